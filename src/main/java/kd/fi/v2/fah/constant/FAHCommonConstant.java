/*
 * Shared settings: the path separator, cache defaults, database routes, region names, base-data
 * entity keys, description lengths and two fixed group ids.
 */
package kd.fi.v2.fah.constant;

import kd.bos.db.DBRoute;

/**
 * Group_Splitter escapes the pipe because String.split takes a regex, where a bare "|" matches the
 * empty string and splits between every character. Units differ: the refresh interval of 6_000 ms
 * is 6 seconds, and the timeout of 3600 s is 1 hour.
 */
public class FAHCommonConstant {
	/** 路径符:管理员组/职员  必须是英文输入状态的|*/
    public static final char Path_Splitter = '|';
    /** 通过管理员分割组的表达式*/
    public static final String Group_Splitter = "\\|";
    /** 默认缓存刷新时间间隔, 单位 ms*/
    public static final long Default_Cache_Refresh_Interval = 6_000;
    /** 默认分布式缓存超时时间为1小时, 单位 s*/
    public static final int Default_DistCache_Timeout = 3600;
    /** 默认缓存最大数量*/
    public static final int Default_Max_Cache_Item_Cnt = 2000;
    /** 默认类初始化大小*/
    public static final int Class_Default_Init_Size = 4;
    /** 缓存Region key */
    public static final String Cache_Region_Key = "fah";


    /** ai 库路由*/
    public static final DBRoute AI = DBRoute.of("ai");
    /**
     * Route for the "fi" database, beside the AI route above.
     */
    public static final DBRoute FI = DBRoute.of("fi");
    /** 数据库缓存Region*/
    public static final String Cache_Region = "ai";
    /**
     * Same value as Cache_Region_Key, while Cache_Region holds "ai".
     */
    public static final String Cache_Region_v2 = "fah";
    /** 辅助属性结构*/
    public static final String FLEX_STRUC = "struc";
    /** 基础数据，组织*/
    public static final String BOS_ORG = "bos_org";
    /** 基础数据，行政组织*/
    public static final String BOS_ADMINORG = "bos_adminorg";
    /** 描述的长度*/
    public static final String DESCRIPTION_LENGTH="255";
    /**
     * A separate Integer 2000, not a numeric form of the String "255" above.
     */
    public static final Integer DESCRIPTION_LENGTH_DATA=2000;

    /** 组编码之 限定场景*/
    public static final Long GROUP_ACCOUNTING_PURPOSES = 1757871734993993728L;
    /** 组编码之 模板组*/
    public static final Long GROUP_VCH_TEMPLATE = 1757871734993993729L;
}
