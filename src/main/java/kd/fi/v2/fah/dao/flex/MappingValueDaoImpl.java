/*
 * Reads and updates value-mapping records: a header table of mapping rows, an entry table of
 * multi-value cells, a temporary editing table, and the organisations assigned to each mapping
 * type. Most query methods assemble SQL in the same order: a select prefix, the value columns
 * described by an IValueSetMeta, a from clause, filters added by the shared private append
 * helpers, then ordering by fserialnumber. Query methods that return a DataSet hand it to the
 * caller still open, while the count and validation queries close theirs in try-with-resources.
 * Status updates move rows between fstatus 'A' and 'C'. The class holds no mutable state, only
 * constant SQL fragments.
 */
package kd.fi.v2.fah.dao.flex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.MappingMultiValueType;
import kd.fi.v2.fah.constant.enums.MappingValueType;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;
import kd.fi.v2.fah.utils.StringUtils;

public class MappingValueDaoImpl implements MappingValueDao {

    /**
     * Query label passed to DB.queryDataSet by every query here except the duplicate-hash query.
     */
    private static final String algoKey = "MappingFlexFieldSearchDaoImpl.queryMappingMultiValues";

    /**
     * Header-only select; unlike the multi-value prefixes it returns fhashcode, which
     * queryMappingSingleValues filters on.
     */
    private static final String singleValueSelectPrefix = "select fid,fserialnumber,fgroupid,fownorgid,fstatus,fhashcode,feffectdate,fexpiredate";

    private static final String multiValueSelectPrefix = "select a.fid fid,fserialnumber,fgroupid,fownorgid,fstatus,feffectdate,fexpiredate,b.fcolindex fcolindex";

    /**
     * Mixed select adds fhasmulvalue so a caller can tell single-value rows from multi-value rows
     * in one result.
     */
    private static final String mixValueSelectPrefix = "select a.fid fid,fserialnumber,fgroupid,fownorgid,fstatus,fhasmulvalue,feffectdate,fexpiredate,b.fcolindex fcolindex";

    /**
     * The #limit# placeholder is replaced by the batch size in queryMappingValues to cap the
     * returned rows.
     */
    private static final String mixValueSelectPrefixWithLimit = "select top #limit# a.fid fid,fserialnumber,fgroupid,fownorgid,fstatus,fhasmulvalue,feffectdate,fexpiredate,b.fcolindex fcolindex";

    private static final String limitRegex = "#limit#";

    private static final String singleValueFromTable = "from t_fah_flex_mapval a where 1=1";

    /**
     * Comma join with a.fid=b.fid keeps only headers that have entry rows, so single-value headers
     * never appear in multi-value results.
     */
    private static final String multiValueFromTable = "from t_fah_flex_mapval a, t_fah_flex_mapval_en b where a.fid=b.fid";

    /**
     * Left join keeps headers with no entry rows; their b.* columns come back null.
     */
    private static final String mixValueFromTable = "from t_fah_flex_mapval a left join t_fah_flex_mapval_en b on a.fid=b.fid where 1=1";

    private static final String orderBy = "order by fserialnumber";

    private static final String mapTypeSelect = "select fid,fenable from t_fah_valmap_type";

    @Override
    public DataSet queryMappingMultiValues(Long mappingType, IValueSetMeta inputParamMeta,
                                           Map<Integer, Set<Object>> multiValueMap, String status) {
        if (null == multiValueMap || multiValueMap.size() == 0) {
            return null;
        }
        // Collapses all input columns onto at most two entry value columns: fidattr for columns
        // whose db field starts with "fidattr", ftxtattr for the rest. Each entry column is then
        // selected once, however many input columns map to it.
        Set<String> entryDbFieldSet = new HashSet<>(2);
        for (int columnIndex = 0; columnIndex < inputParamMeta.columnCnt(); columnIndex++) {
            String fieldValueColumnName = inputParamMeta.getColumnBySeq(columnIndex).getDbFieldNum().startsWith("fidattr") ? "fidattr" : "ftxtattr";
            entryDbFieldSet.add(fieldValueColumnName);
        }
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(multiValueSelectPrefix);
        for (String dbField : entryDbFieldSet) {
            sqlBuilder.append(",").append("b." + dbField).append(dbField);
        }
        sqlBuilder.append(multiValueFromTable);

        appendMultiValueConditions(sqlBuilder, mappingType, status);
        appendMultiValueEntryConditions(sqlBuilder, inputParamMeta, multiValueMap);
        sqlBuilder.append(orderBy);

        return DB.queryDataSet(algoKey, FAHCommonConstant.FI, sqlBuilder);
    }

    @Override
    public DataSet queryAllMappingMultiValues(Long mappingType, IValueSetMeta inputParamMeta, String status) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(multiValueSelectPrefix);
        Set<String> entryDbFieldSet = new HashSet<>(2);
        for (int columnIndex = 0; columnIndex < inputParamMeta.columnCnt(); columnIndex++) {
            String fieldValueColumnName = inputParamMeta.getColumnBySeq(columnIndex).getDbFieldNum().startsWith("fidattr") ? "fidattr" : "ftxtattr";
            entryDbFieldSet.add(fieldValueColumnName);
        }
        for (String dbField : entryDbFieldSet) {
            sqlBuilder.append(",").append("b." + dbField).append(dbField);
        }
        sqlBuilder.append(multiValueFromTable);

        appendMultiValueConditions(sqlBuilder, mappingType, status);
        sqlBuilder.append(orderBy);

        return DB.queryDataSet(algoKey, FAHCommonConstant.FI, sqlBuilder);
    }

    @Override
    public DataSet queryAllMappingSingleValues(Long mappingType, IValueSetMeta inputParamMeta, String status) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(singleValueSelectPrefix);

        // Single values sit directly on the header row, so each input column's own db field is
        // selected from alias a and no entry join is needed.
        for (int columnIndex = 0; columnIndex < inputParamMeta.columnCnt(); columnIndex++) {
            sqlBuilder.append(",").append(inputParamMeta.getColumnBySeq(columnIndex).getDbFieldNum());
        }
        sqlBuilder.append(singleValueFromTable);

        appendMappingConditions(sqlBuilder, mappingType, status);
        sqlBuilder.append(orderBy);

        return DB.queryDataSet(algoKey, FAHCommonConstant.FI, sqlBuilder);
    }

    @Override
    public DataSet queryMappingSingleValues(Long mappingType, IValueSetMeta inputParamMeta, String status,
                                            Long hashCode) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(singleValueSelectPrefix);

        for (int columnIndex = 0; columnIndex < inputParamMeta.columnCnt(); columnIndex++) {
            sqlBuilder.append(",").append(inputParamMeta.getColumnBySeq(columnIndex).getDbFieldNum());
        }
        sqlBuilder.append(singleValueFromTable);

        appendMappingConditions(sqlBuilder, mappingType, status);
        // Narrows the single-value rows to those whose stored hash equals the caller's hash of the
        // input values; the caller must still compare the actual column values.
        sqlBuilder.append("and a.fhashcode = ?", hashCode);
        sqlBuilder.append(orderBy);

        return DB.queryDataSet(algoKey, FAHCommonConstant.FI, sqlBuilder);
    }

    @Override
    public DataSet queryMappingValues(IValueSetMeta inputParamMeta, String status, String enable, int startSN, int batchSize,
                                      Map<Integer, Set<Object>> multiValueMap) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        if (batchSize > 0) {
            sqlBuilder.append(mixValueSelectPrefixWithLimit.replaceFirst(limitRegex, String.valueOf(batchSize)));
        } else {
            sqlBuilder.append(mixValueSelectPrefix);
        }
        Set<String> entryDbFieldSet = new HashSet<>(2);
        for (int columnIndex = 0; columnIndex < inputParamMeta.columnCnt(); columnIndex++) {
            // Selects both the header's own column and, through entryDbFieldSet, the matching
            // entry column. A caller gets single values from the header fields and multi values
            // from b.fidattr / b.ftxtattr.
            sqlBuilder.append(",").append(inputParamMeta.getColumnBySeq(columnIndex).getDbFieldNum());
            String fieldValueColumnName = inputParamMeta.getColumnBySeq(columnIndex).getDbFieldNum().startsWith("fidattr") ? "fidattr" : "ftxtattr";
            entryDbFieldSet.add(fieldValueColumnName);
        }
        for (String dbField : entryDbFieldSet) {
            sqlBuilder.append(",").append("b." + dbField).append(dbField);
        }
        sqlBuilder.append(mixValueFromTable);
        sqlBuilder.append("and fserialnumber > ?", startSN);

        appendMixMappingConditions(sqlBuilder, inputParamMeta.getTypeId(), status, enable);
        appendMultiValueEntryConditions(sqlBuilder, inputParamMeta, multiValueMap);
        sqlBuilder.append(orderBy);

        return DB.queryDataSet(algoKey, FAHCommonConstant.FI, sqlBuilder);
    }

    /**
     * Unlike appendMappingConditions, the enable flag is optional here and fhasmulvalue is not
     * filtered, so both single-value and multi-value rows pass.
     */
    private void appendMixMappingConditions(SqlBuilder sqlBuilder, Long mappingType, String status, String enable) {
        sqlBuilder.append("and a.fmaptypeid = ?", mappingType);
        if (null != enable) {
            sqlBuilder.append("and a.fenable = ?", enable);
        }
        sqlBuilder.append("and a.fmapvaluetype = ?", MappingValueType.INPUT.getValue());
        if (null != status) {
            sqlBuilder.append("and a.fstatus = ?", status);
        }
    }

    /**
     * Builds " and ((fhashcode = ? and fgroupid = ?) or ...)" with one bracketed pair per tuple,
     * putting " or " between pairs only while index < size. Example: two tuples give "( (h1,g1) or
     * (h2,g2) )" with no trailing or. An empty set would give "and ()".
     */
    private void appendHashcodeAndGroupdiCondition(SqlBuilder sql, Set<PairTuple<Long, Long>> params) {
        sql.append(" and (");
        int index = 1;
        for (PairTuple<Long, Long> param : params) {
            sql.append("(fhashcode = ? and ", param.getKey());
            sql.append("fgroupid = ?)", param.getValue());
            if (index < params.size()) {
                sql.append(" or ");
            }
            index++;
        }
        sql.append(")");
    }

    @Override
    public DataSet queryMapType(Long mappingType) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append(mapTypeSelect);
        sqlBuilder.append("where fid = ?", mappingType);
        return DB.queryDataSet(algoKey, FAHCommonConstant.FI, sqlBuilder);
    }

    @Override
    public void saveValMapOrg(List<MappingValueTypeOrg> orgList, Long typeId, String baseProp) {
        // All existing organisation rows of the type are deleted first, so the list passed in
        // fully replaces the assignment. An empty list leaves the type with no organisations.
        DeleteServiceHelper.delete("fah_valmap_type_org", new QFilter[]{new QFilter("maptype", QCP.equals, typeId)});
        List<DynamicObject> saveList = new ArrayList<>(orgList.size());
        for (MappingValueTypeOrg org : orgList) {
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("fah_valmap_type_org");
            obj.set("maptype", typeId);
            obj.set("ownorg", org.getId());
            obj.set("orgtype", org.getOrgtype());
            obj.set("description", org.getDescription());
            obj.set("iscustom", org.isCustom());
            // With an empty baseProp, targetbaseprop is not set and keeps the new object's
            // default.
            if (StringUtils.isNotEmpty(baseProp)){
                obj.set("targetbaseprop", baseProp);
            }
            saveList.add(obj);
        }
        SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));
    }

    /**
     * 判断相同组织内是否存在不同映射数据类型维护了同一组织的情况，有则返回相关信息
     *
     * @param pkid    当前选中的映射数据类型的主键id
     */
    @Override
    public DynamicObjectCollection queryDuplicateRecord(List<MappingValueTypeOrg> orgList, Long groupId, Long pkid) {
        DynamicObjectCollection types = QueryServiceHelper.query("fah_valmap_typenew", "id",
                new QFilter[]{new QFilter("group", QCP.equals, groupId)});
        List<Long> typeids = types.stream().map(o -> o.getLong("id")).collect(Collectors.toList());
        // pkid is a Long, so List.remove(Object) drops the matching id rather than an index,
        // excluding the type being edited from the clash check.
        typeids.remove(pkid);
        List<Long> orgids = orgList.stream().map(o -> o.getId()).collect(Collectors.toList());
        return QueryServiceHelper.query("fah_valmap_type_org", "maptype, ownorg.name, ownorg.number",
                new QFilter[]{new QFilter("maptype", QCP.in, typeids), new QFilter("ownorg", QCP.in, orgids)});
    }

    @Override
    public List<MappingValueTypeOrg> queryOrgRecordsByTypeId(Long typeID) {
        // Rows are sorted by organisation number, and the result list keeps that order.
        DynamicObjectCollection orgRecords = QueryServiceHelper.query("fah_valmap_type_org",
                "maptype,ownorg,ownorg.number,orgtype,iscustom,description",
                new QFilter[]{new QFilter("maptype", QCP.equals, typeID)}, "ownorg.number");
        List<MappingValueTypeOrg> result = new ArrayList<>(orgRecords.size());
        if (!orgRecords.isEmpty()) {
            // Number and name are read in one bos_org query for all organisations rather than per
            // row. The tuple holds the number as key and the name as value.
            Map<Long, PairTuple<String, String>> idNumberNameMap = new HashMap<>(orgRecords.size());
            List<Long> orgIdList = orgRecords.stream().map(o -> o.getLong("ownorg")).collect(Collectors.toList());
            DynamicObjectCollection orgObjs = QueryServiceHelper.query("bos_org",
                    "id,number,name", new QFilter[]{new QFilter("id", QCP.in, orgIdList)});
            orgObjs.forEach(o -> idNumberNameMap.put(o.getLong("id"), new PairTuple<>(o.getString("number"), o.getString("name"))));
            for (DynamicObject row : orgRecords) {
                long orgId = row.getLong("ownorg");
                MappingValueTypeOrg org = new MappingValueTypeOrg(orgId, idNumberNameMap.get(orgId).getKey(), idNumberNameMap.get(orgId).getValue(),
                        row.getString("description"), row.getString("orgtype"), row.getBoolean("iscustom"));
                result.add(org);
            }
        }
        return result;
    }

    /**
     * 判断映射数据类型维护的某行组织所维护的数据是否存在
     **/
    @Override
    public boolean isExistDataByOrgId(Long pkId, Long orgId) {
        // Checks the saved header table first and returns true on the first hit, so the temporary
        // table is only queried when no saved row exists for the organisation.
        SqlBuilder sql = new SqlBuilder();
        sql.append("select count(1) as cnt from t_fah_flex_mapval where fmaptypeid = ?", pkId);
        sql.append(" and fgroupid = ?", orgId);
        try (DataSet dataSet = DB.queryDataSet(algoKey, FAHCommonConstant.FI, sql)) {
            if (dataSet.hasNext()) {
                int count = dataSet.next().getInteger("cnt");
                if (count > 0) {
                    return true;
                }
            }
        }
        //追加查询临时表中是否有新增数据，有则返回存在该组织
        SqlBuilder sql2 = new SqlBuilder();
        sql2.append("select count(1) as cnt from t_fah_flex_mapval_tmp where fmaptypeid = ?", pkId);
        sql2.append(" and fgroupid = ?", orgId);
        try (DataSet dataSet = DB.queryDataSet(algoKey, FAHCommonConstant.FI, sql2)) {
            if (dataSet.hasNext()) {
                int count = dataSet.next().getInteger("cnt");
                if (count > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 通过组织集合查询组织ID与组织名称、组织号的映射关系
     */
    @Override
    public Map<Long, PairTuple<String, String>> queryOrgNameNumberMap(Set<Long> orgs) {
        // Organisations not found in bos_org are simply absent from the map. The tuple key is the
        // number and the value is the name.
        QFilter qf = new QFilter("id", QCP.in, orgs);
        DynamicObjectCollection org = QueryServiceHelper.query("bos_org", "id,name,number", new QFilter[]{qf});
        Map<Long, PairTuple<String, String>> result = new HashMap<>();
        org.stream().forEach(o -> result.put(o.getLong("id"), new PairTuple<>(o.getString("number"), o.getString("name"))));
        return result;
    }

    /**
     * 查询有效期设置不正确的行数据
     *
     * @param pkId 映射数据类型ID
     * @return 组织号与行号的集合
     */
    @Override
    public Map<Long, Set<Integer>> queryTimeIllegalTempData(Long pkId, String pageId) {
        // Reports temporary rows of one page whose effective date is after their expiry date. Rows
        // marked deleted ('D'), rows with fmapvaluetype '1', and rows missing either date are
        // skipped.
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fgroupid, fserialnumber from t_fah_flex_mapval_tmp where fmaptypeid = ? ", pkId);
        sql.append("and fchangetype != 'D' ");
        sql.append("and fmapvaluetype != '1' ");
        sql.append("and feffectdate is not null ");
        sql.append("and fexpiredate is not null ");
        sql.append("and feffectdate > fexpiredate ");
        sql.append("and fpageId = ?", pageId);
        Map<Long, Set<Integer>> result = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet(algoKey, FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // Groups serial numbers by organisation. Example: rows (g=10,sn=3), (g=10,sn=5),
                // (g=20,sn=1) give {10=[3,5], 20=[1]}.
                result.computeIfAbsent(row.getLong("fgroupid"), k -> new HashSet<>()).add(row.getInteger("fserialnumber"));
            }
        }
        return result;
    }

    /**
     * 查询必录项为空的行数据
     *
     * @param pkId          映射数据类型ID
     * @return 组织号与行号的集合
     */
    @Override
    public Map<Long, Set<Integer>> queryNullIllegalTempData(Long pkId, List<String> outputDBFields, String pageId) {
        SqlBuilder sql = new SqlBuilder();
        // Only fmapvaluetype '0' rows of the given page that are not marked deleted are checked.
        sql.append("select fgroupid, fserialnumber from t_fah_flex_mapval_tmp where fmaptypeid = ? ", pkId);
        sql.append("and fchangetype != 'D' ");
        sql.append("and fmapvaluetype = '0' and fpageId = ?", pageId);
        //查询必录项是否为空，或者为0，其中文本类型字段应为空' '
        for (String outputDBField : outputDBFields) {
            // Any field name containing "txt" is treated as text and compared with a single space;
            // all others are compared with 0.
            if (outputDBField.contains("txt")) {
                sql.append(" and ").append(outputDBField).append(" = ' '");
            } else {
                sql.append(" and ").append(outputDBField).append(" = ?", 0L);
            }
        }
        Map<Long, Set<Integer>> result = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet(algoKey, FAHCommonConstant.AI, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                result.computeIfAbsent(row.getLong("fgroupid"), k -> new HashSet<>()).add(row.getInteger("fserialnumber"));
            }
        }
        return result;
    }

    @Override
    public void updateValMapTypeStatus(Long pkId, String checkstatus) {
        // Loads the whole type object through the ORM and saves it back, so the check status goes
        // through the standard save path rather than a direct SQL update.
        DynamicObject obj = BusinessDataServiceHelper.loadSingle(pkId, "fah_valmap_typenew");
        obj.set("checkstatus", checkstatus);
        SaveServiceHelper.save(new DynamicObject[]{obj});
    }

    @Override
    public void updateValMapValueStatusByTypeId(Long typeId, List<Long> ids) {
        SqlBuilder sql = new SqlBuilder();
        // Moves active 'A' rows of the type to 'C'. A null ids list applies the change to every
        // active row of the type; otherwise only the listed fids change.
        sql.append("update t_fah_flex_mapval set fstatus = 'C' where fmaptypeid = ? and fstatus = 'A' ", typeId);
        if (ids != null) {
            sql.appendIn("and fid ", ids.toArray());
        }
        DB.execute(FAHCommonConstant.AI, sql);
    }

    @Override
    public void updateValMapValueStatus(Long pkid, Long orgId, Set<Integer> set, List<Long> ids) {
        //该组织下行号不在给定集合中的数据，状态置成C
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("update t_fah_flex_mapval set fstatus = 'C' where fstatus = 'A' and fmaptypeid = ?"
                , pkid);
        // appendIn with the prefix "fserialnumber not " produces a NOT IN filter over the set.
        sqlBuilder.appendIn(" and fserialnumber not ", set.toArray());
        if (ids != null) {
            sqlBuilder.appendIn(" and fid ", ids.toArray());
        }
        sqlBuilder.append(" and fgroupid = ?", orgId);
        DB.execute(FAHCommonConstant.AI, sqlBuilder);
        // 该组织下行号在给定集合中且状态为C的数据，状态置成A
        SqlBuilder sqlBuilder2 = new SqlBuilder();
        sqlBuilder2.append("update t_fah_flex_mapval set fstatus = 'A' where fstatus = 'C' and fmaptypeid = ?"
                , pkid);
        sqlBuilder2.appendIn(" and fserialnumber ", set.toArray());
        if (ids != null) {
            sqlBuilder2.appendIn(" and fid ", ids.toArray());
        }
        sqlBuilder2.append(" and fgroupid = ?", orgId);
        DB.execute(FAHCommonConstant.AI, sqlBuilder2);
    }

    @Override
    public void updateValMapValueStatusByOrgId(Long pkid, Set<Long> passOrgs) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Every active row of the listed organisations under the type becomes 'C'. Rows of other
        // organisations keep their status.
        sqlBuilder.append("update t_fah_flex_mapval set fstatus = 'C' where fstatus = 'A' and fmaptypeid = ?"
                , pkid);
        sqlBuilder.appendIn(" and fgroupid ", passOrgs.toArray());
        DB.execute(FAHCommonConstant.AI, sqlBuilder);
    }

    /**
     * Restricts to enabled, input-type, single-value rows. The status filter is added only when
     * status is non-null, so null means any status.
     */
    private void appendMappingConditions(SqlBuilder sqlBuilder, Long mappingType, String status) {
        sqlBuilder.append("and a.fmaptypeid = ?", mappingType);
        sqlBuilder.append("and a.fenable = ?", "1");
        sqlBuilder.append("and a.fmapvaluetype = ?", MappingValueType.INPUT.getValue());
        sqlBuilder.append("and a.fhasmulvalue = ?", MappingMultiValueType.SINGLE.getValue());
        if (null != status) {
            sqlBuilder.append("and a.fstatus = ?", status);
        }
    }

    /**
     * Type id is matched on both header and entry so entry rows of other types cannot join. Unlike
     * appendMappingConditions, the status condition is always appended, even when status is null.
     */
    private void appendMultiValueConditions(SqlBuilder sqlBuilder, Long mappingType, String status) {
        sqlBuilder.append("and a.fmaptypeid = ?", mappingType);
        sqlBuilder.append("and b.fmaptypeid = ?", mappingType);
        sqlBuilder.append("and a.fenable = ?", "1");
        sqlBuilder.append("and a.fmapvaluetype = ?", MappingValueType.INPUT.getValue());
        sqlBuilder.append("and a.fhasmulvalue = ?", MappingMultiValueType.MULTI.getValue());
        sqlBuilder.append("and a.fstatus = ?", status);
    }

    private void appendMultiValueEntryConditions(SqlBuilder sqlBuilder, IValueSetMeta inputParamMeta,
                                                 Map<Integer, Set<Object>> multiValueMap) {
        // An empty filter map adds no condition, leaving the query unfiltered by entry values.
        if (null == multiValueMap || multiValueMap.size() == 0) {
            return;
        }

        // The per-column conditions are built in a separate builder so they can be wrapped in one
        // "and ( ... )" group together with their parameters. Without the brackets the "or" terms
        // would escape the header conditions before them.
        SqlBuilder multiValueConditionSqlBuilder = new SqlBuilder();
        boolean first = true;

        for (Map.Entry<Integer, Set<Object>> entry : multiValueMap.entrySet()) {
            String fieldValueColumnName = inputParamMeta.getColumnBySeq(entry.getKey()).getDbFieldNum().startsWith(
                    "fidattr") ? "fidattr" : "ftxtattr";
            if (first) {
                first = false;
            } else {
                multiValueConditionSqlBuilder.append("or");
            }
            // Each term reads "b.fcolindex = ? and b.<col> in (...)", and SQL binds and before or.
            // Example: {0:{5,6}, 2:{x}} becomes "(fcolindex=0 and col in (5,6) or fcolindex=2 and
            // col in (x))", where col is fidattr or ftxtattr per column.
            multiValueConditionSqlBuilder.append("b.fcolindex = ? ", entry.getKey());

            multiValueConditionSqlBuilder.appendIn("and b." + fieldValueColumnName, entry.getValue().toArray());
        }
        sqlBuilder.append("and (");
        sqlBuilder.appendSqlBuilder(multiValueConditionSqlBuilder);
        sqlBuilder.append(")");
    }

    @Override
    public int getCount(Long mapTypeId) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Counts every input-type row of the type regardless of status or enable flag, and returns
        // 0 when the query yields no row.
        sqlBuilder.append("select count(1) cnt from t_fah_flex_mapval ");
        sqlBuilder.append("where fmapvaluetype = ? ", MappingValueType.INPUT.getValue());
        sqlBuilder.append("and fmaptypeid = ? ", mapTypeId);
        return DB.query(FAHCommonConstant.FI, sqlBuilder, resultSet -> {
            if (resultSet.next()) {
                return resultSet.getInt("cnt");
            }
            return 0;
        });
    }

    /**
     * 查询在相同组织和相同哈希值下重复的数据
     */
    @Override
    public DataSet queryRepeatedRecordsByHashcodeAndGroupId(Long mapTypeId, IValueSetMeta inputParamMeta) {
        // Returns every fmapvaluetype '1' row of the type that shares both hash and organisation
        // with another such row, along with its input column values. Ordering by organisation then
        // hash places duplicates next to each other.
        SqlBuilder sql = new SqlBuilder();
        sql.append("select t2.fid,t2.fgroupid, t2.fhashcode, t2.fserialnumber, t2.feffectdate, t2.fexpiredate");
        for (int columnIndex = 0; columnIndex < inputParamMeta.columnCnt(); columnIndex++) {
            sql.append(", ").append("t2.").append(inputParamMeta.getColumnBySeq(columnIndex).getDbFieldNum());
        }
        sql.append("from t_fah_flex_mapval t2 ")
                .append("inner join ")
                .append("   (select t1.fhashcode, t1.fgroupid") //此处通过子查询的方式挑选出fhashcode和fgroupid重复的组合
                .append("       from t_fah_flex_mapval t1")
                .append("       where t1.fmaptypeid = ? and t1.fmapvaluetype = '1' ", mapTypeId)
                //此处挑选出的hashcode在表中状态都是有效然后挑选出重复的组合
                .append("and t1.fhashcode in (select th.fhashcode from t_fah_flex_mapval th where th.fstatus = 'A' and th.fmapvaluetype = '1' and th.fmaptypeid = ?) ", mapTypeId)
                .append("group by t1.fhashcode, t1.fgroupid ")
                .append("having count(1) > 1 ")
                .append(") tp ")
                .append("on t2.fgroupid = tp.fgroupid and t2.fhashcode = tp.fhashcode ")
                .append("where t2.fmaptypeid = ? and t2.fmapvaluetype = '1' ", mapTypeId)
                .append("order by t2.fgroupid, t2.fhashcode");
        return DB.queryDataSet("MappingFlexFieldSearchDao.queryRepeatedHashcodeAndGroupId",
                FAHCommonConstant.AI, sql);
    }

}
