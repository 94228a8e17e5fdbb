/*
 * Registers each known cache type with its group, an index, a default maximum item count and a
 * default refresh interval, so cache setup can read defaults per type. Indexes restart at 0 inside
 * each group, so a type is identified by its group plus index rather than by index alone.
 * getCacheTypeCnts walks all constants to tally how many types each group holds.
 */
package kd.fi.v2.fah.constant.enums.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 已注册的缓存类型，用于配置各类缓存项的默认属性
 * （范围、类型、缓存最大数目、默认的刷新周期）
 */
public enum FahRegisteredCacheTypeEnum {

    /**
     * 业务单据类注册规则 BillType_Registered_Rule
     */
    BillType_Registered_Rule(0,  FahCacheGroupTypeEnum.Fah_Config_Model, 2000, null),

    /**
     * 业务分流规则 Bill_Dispatch_Rule
     */
    Bill_Dispatch_Rule(1,  FahCacheGroupTypeEnum.Fah_Config_Model, 2000, null),

    /**
     * 业务生成事件规则 Bill_Generate_Event_Rule
     */
    Bill_Generate_Event_Rule(2,  FahCacheGroupTypeEnum.Fah_Config_Model, 2000, null),

    /**
     * 会计主题规则 Acct_Purpose_Rule
     */
    Acct_Purpose_Rule(3,  FahCacheGroupTypeEnum.Fah_Config_Model, 2000, null),

    /**
     * 生成分录规则 Generate_XLA_Rule
     */
    Generate_XLA_Rule(4,  FahCacheGroupTypeEnum.Fah_Config_Model, 2000, null),

    /**
     * 合并会计事件规则 XLA_Merge_Rule
     */
    XLA_Merge_Rule(5,  FahCacheGroupTypeEnum.Fah_Config_Model, 2000, null),

    /**
     * 会计分录校验规则 XLA_Validation_Rule
     */
    XLA_Validation_Rule(6,  FahCacheGroupTypeEnum.Fah_Config_Model, 2000, null),

    /**
     * 固定映射值 CommonValue_Mapping_OrgGroup
     */
    CommonValue_Mapping_OrgGroup(0,  FahCacheGroupTypeEnum.Fah_BaseProp, 2000, null),

    /**
     * 固定映射值 CommonValue_Mapping_Values
     */
    CommonValue_Mapping_Values(1,  FahCacheGroupTypeEnum.Fah_BaseProp, 2000, null),


    /**
     * 会计期间
     */
    Acct_Periods(0,  FahCacheGroupTypeEnum.Reference_BaseProp, 2000, null),

    /**
     * 币别
     */
    Currencies(1,  FahCacheGroupTypeEnum.Reference_BaseProp, 2000, null),

    /**
     * 凭证字
     */
    GL_Voucher_Types(2,  FahCacheGroupTypeEnum.Reference_BaseProp, 2000, null),

    /**
     * 核算组织
     */
    Acct_Orgs(3,  FahCacheGroupTypeEnum.Reference_BaseProp, 2000, null),

    /**
     * 账簿
     */
    Acct_Books(4,  FahCacheGroupTypeEnum.Reference_BaseProp, 2000, null),

    /**
     * 核算辅助分类
     */
    Acct_Assist_DimTypes(5,  FahCacheGroupTypeEnum.Reference_BaseProp, 2000, null),

    /**
     * This lone semicolon ends the constant list and lets every constant above keep a trailing
     * comma; new types go above it.
     */
    ;

    final int index;
    final int defaultMaxCacheItemCnt;
    /**
     * Not a constructor argument: the constructor sets 6000 for every type.
     */
    final long defaultRefreshInterval;
    final FahCacheGroupTypeEnum groupType;

    /**
     * Passed as null by every constant declared here.
     */
    final Class<?> cacheModelClassType;

    /**
     * The third argument becomes defaultMaxCacheItemCnt, 2000 for every constant here; there is no
     * parameter for the refresh interval.
     */
    FahRegisteredCacheTypeEnum(int index, FahCacheGroupTypeEnum groupType, int defaultMaxCacheItemCnt, Class<?> cacheModelClassType) {
        this.index = index;
        this.defaultRefreshInterval = 6000;
        this.defaultMaxCacheItemCnt = defaultMaxCacheItemCnt;
        this.groupType = groupType;
        this.cacheModelClassType = cacheModelClassType;
    }

    public int getIndex() {
        return index;
    }

    public int getDefaultMaxCacheItemCnt() {
        return defaultMaxCacheItemCnt;
    }

    public long getDefaultRefreshInterval() {
        return defaultRefreshInterval;
    }

    public FahCacheGroupTypeEnum getGroupType() {
        return groupType;
    }

    public Class<?> getCacheModelClassType() {
        return cacheModelClassType;
    }



    /**
     * Counts constants per group; with the list above this yields Fah_Config_Model 7, Fah_BaseProp
     * 2 and Reference_BaseProp 6. Groups with no registered type, such as Ext_Config_Model and
     * Thread_Cache, get no entry, so a get on them returns null. The map's initial capacity is the
     * group count.
     */
    public static Map<FahCacheGroupTypeEnum, Integer> getCacheTypeCnts(){
        Map<FahCacheGroupTypeEnum, Integer> result = new HashMap<>(FahCacheGroupTypeEnum.values().length);

        for (FahRegisteredCacheTypeEnum v : FahRegisteredCacheTypeEnum.values()) {
            result.put(v.groupType, result.getOrDefault(v.groupType, 0) + 1);
        }

        return result;
    }
}
