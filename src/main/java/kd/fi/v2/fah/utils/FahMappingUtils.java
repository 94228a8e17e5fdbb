/*
 * Validates mapping numbers, checks them for duplicates, treats boundary dates as unset and reads
 * mapping values for editing. queryMapVal merges saved rows with a page's unsaved edits. Saved
 * pairs come from t_fah_flex_mapval and edited pairs from t_fah_flex_mapval_tmp, and a serial
 * number edited on the page hides its saved version. Each pair joins an input row (value type '1')
 * with an output row (value type '0') of the same serial number and group.
 */
package kd.fi.v2.fah.utils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.FahMappingConstant;

public class FahMappingUtils {

    /**
     * 名称校验正则
     */
    private final static Pattern NumberMatch_Pattern = Pattern
            .compile("^[a-zA-Z0-9_]+$");

    /**
     * 比较名称是否只包含，字母 数字 下划线
     *
     * @param name
     * @return
     */
    public static boolean isNumberMatch(String name) {
        // The whole name must be ASCII letters, digits or underscores, so an empty string fails
        // and a null name throws.
        return NumberMatch_Pattern.matcher(name).matches();
    }

    /**
     * 重复校验
     * @param entityName    实体编码
     * @param number 编号
     * @param id id
     * @return 是否重复
     */
    public static boolean isNumberRepeat(String entityName, String number, Object id) {
        // A non-zero id marks an existing record, which is left out of the duplicate check. The id
        // must then be a Long because of the cast. An id of null or 0 counts as new, so any row
        // with this number is a duplicate.
        if (id != null && (long)id != 0L) {
            return QueryServiceHelper.exists(entityName, new QFilter[]{(new QFilter("number", "=", number)).and(new QFilter("id", "!=", id))});
        } else {
            return QueryServiceHelper.exists(entityName, new QFilter[]{new QFilter("number", "=", number)});
        }
    }

    /**
     * <pre>
     *  日期为正无穷或负无穷的标识日期时给null，否则返回原日期
     * </pre>
     *
     * @param dateTmp       待处理的日期
     * @param isEffectDate  是否是生效日期
     * @return date
     */
    public static Date dateIsEquals(Date dateTmp, boolean isEffectDate) {
        // The effective date is compared with effectDate and the expiry date with expireDate. Only
        // an exact match becomes null, and a null input stays null.
        if (isEffectDate) {
            if (dateTmp != null && 0 == dateTmp.compareTo(FahMappingConstant.effectDate)) {
                return null;
            } else {
                return dateTmp;
            }
        } else {
            if (dateTmp != null && 0 == dateTmp.compareTo(FahMappingConstant.expireDate)) {
                return null;
            } else {
                return dateTmp;
            }
        }
    }

    /**
     * 查询凭证映射数据
     *
     * @param mapTypeId  映射方案ID
     * @param groupIds   可用映射分组列表
     * @param serialNums 要查询映射序号列表
     * @param needExSerialNums 过滤映射序号列表
     * @param flexFieldNum 字段列表
     * @return
     */
    public static DataSet queryMapVal(Long mapTypeId, Collection<Long> groupIds,
                                      Set<Integer> serialNums, Set<Integer> needExSerialNums,HashMap<String, String>[] flexFieldNum,String pageId, SqlBuilder searchSql) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT mapvalin.fid inputentryid,mapvalin.fownorgid fownorgid,mapvalout.fid outputentryid,mapvalin.feffectdate effectdate,mapvalin.fstatus status,mapvalin.fexpiredate expiredate,mapvalin.fenable enable_en,mapvalin.fserialnumber serialnumber, mapvalin.fgroupid groupid ");
        // flexFieldNum[0] lists output columns and [1] lists input columns. Only the map values
        // are used, written as raw column names and each selected under an alias carrying its
        // table prefix, e.g. "mapvalout.x".
        for (Map.Entry<String, String> entry : flexFieldNum[0].entrySet()) {
            sql.append(", mapvalout."+entry.getValue());
            sql.append("\"mapvalout."+entry.getValue()+"\"");
        }
        for (Map.Entry<String, String> entry : flexFieldNum[1].entrySet()) {
            sql.append(", mapvalin."+entry.getValue());
            sql.append("\"mapvalin."+entry.getValue()+"\"");
        }
        // groupIds must be non-null, as it becomes an IN list in both halves.
        sql.append("FROM t_fah_flex_mapval mapvalin,t_fah_flex_mapval mapvalout ")
           .append("WHERE mapvalin.fmaptypeid = ? ", mapTypeId)
           .append("AND mapvalout.fmaptypeid = ?", mapTypeId)
           .append("AND mapvalin.fserialnumber = mapvalout.fserialnumber AND mapvalout.fmapvaluetype ='0' AND mapvalin.fmapvaluetype ='1' AND mapvalin.fgroupid = mapvalout.fgroupid AND ")
           .appendIn("mapvalin.fgroupid ",groupIds.toArray());
        // Optional include and exclude filters on serial numbers; a null or empty set adds no
        // condition.
        if (serialNums != null && !serialNums.isEmpty()) {
            sql.appendIn(" AND mapvalin.fserialnumber ", serialNums.toArray());
        }
        if (needExSerialNums != null && !needExSerialNums.isEmpty()) {
            sql.appendIn(" AND mapvalin.fserialnumber not ",needExSerialNums.toArray());
        }
        // Leaves out saved rows whose serial number has a temporary row for this map type, page
        // and groups, so the edited version from the second half takes their place.
        sql.append(" AND mapvalin.fserialnumber NOT IN ")
           .append("(SELECT maptemp.fserialnumber FROM t_fah_flex_mapval_tmp maptemp WHERE maptemp.fmaptypeid = ? ", mapTypeId)
           .append("and maptemp.fpageid = ? ", pageId)
           .appendIn("and maptemp.fgroupid ", groupIds.toArray())
           .append(")");

        // searchSql is appended after the conditions of both halves, so it must be a condition
        // fragment that fits either one.
        sql.appendSqlBuilder(searchSql);
        // UNION also drops rows that are identical in both halves.
        sql.append(" UNION ");
        sql.append("SELECT mapvalin.fid inputentryid,mapvalin.fownorgid fownorgid,mapvalout.fid outputentryid,mapvalin.feffectdate effectdate,mapvalin.fstatus status,mapvalin.fexpiredate expiredate,mapvalin.fenable enable_en,mapvalin.fserialnumber serialnumber, mapvalin.fgroupid groupid ");
        for (Map.Entry<String, String> entry : flexFieldNum[0].entrySet()) {
            sql.append(", mapvalout."+entry.getValue());
            sql.append("\"mapvalout."+entry.getValue()+"\"");
        }
        for (Map.Entry<String, String> entry : flexFieldNum[1].entrySet()) {
            sql.append(", mapvalin."+entry.getValue());
            sql.append("\"mapvalin."+entry.getValue()+"\"");
        }
        // Temporary rows are limited to this page and must have the same change type on input and
        // output. Rows marked 'D' are excluded, so a serial number deleted on the page appears in
        // neither half.
        sql.append("FROM t_fah_flex_mapval_tmp mapvalin,t_fah_flex_mapval_tmp mapvalout ")
           .append("WHERE mapvalin.fmaptypeid = ? ", mapTypeId)
           .append("AND mapvalout.fmaptypeid = ?", mapTypeId)
           .append("AND mapvalin.fserialnumber = mapvalout.fserialnumber AND mapvalout.fmapvaluetype ='0' AND mapvalin.fmapvaluetype ='1' AND mapvalin.fgroupid = mapvalout.fgroupid AND ")
           .append("mapvalin.fpageid = ? ", pageId)
           .append(" AND mapvalin.fpageid =mapvalout.fpageid ")
           .appendIn("and mapvalin.fgroupid ", groupIds.toArray())
           .append("and mapvalin.fchangetype <> 'D' AND mapvalin.fchangetype = mapvalout.fchangetype");
        if (serialNums != null && !serialNums.isEmpty()) {
            sql.appendIn(" AND mapvalin.fserialnumber ", serialNums.toArray());
        }
        if (needExSerialNums != null && !needExSerialNums.isEmpty()) {
            sql.appendIn(" AND mapvalin.fserialnumber not ",needExSerialNums.toArray());
        }
        sql.appendSqlBuilder(searchSql);
        // The ordering applies to the whole union and uses the aliases groupid and serialnumber.
        sql.append(" order by groupid, serialnumber");
        return DB.queryDataSet("FahValMapEdit", FAHCommonConstant.AI, sql);
    }

    /**
     * 查询凭证映射数据
     *
     * @param id 映射方案ID
     * @param groupIds   可用映射分组列表
     * @param serialNums 要查询映射序号列表
     * @param needExSerialNums 过滤映射序号列表
     * @param flexFieldNum 字段列表
     * @return
     */
    public static DataSet queryMapVal(long id, Collection<Long> groupIds,
                                      Set<Integer> serialNums, Set<Integer> needExSerialNums,HashMap<String, String>[] flexFieldNum,String pageId) {
        // Runs the same query with an empty extra condition.
        return queryMapVal(id,groupIds,serialNums,needExSerialNums,flexFieldNum,pageId, new SqlBuilder());
    }
}
