/*
 * Static data-access helpers for event generation rules, their dynamic extension field configs and
 * values, and the dimension groups tied to event lines. Some methods go through the ORM service
 * helpers with QFilter conditions; others build raw SQL with SqlBuilder and run it on the
 * FAHCommonConstant.AI route. No method keeps state between calls. Methods that return a DataSet
 * leave it open, so the caller must close it.
 */
package kd.fi.v2.fah.dao.event;

import java.util.Collection;
import java.util.Date;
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
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.fi.ai.util.ContextUtil;
import kd.fi.bd.util.QFBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;

public class FahEventRuleCfgDAO {
    private  static final  String algoKey = "kd.fi.v2.fah.dao.event.FahEventRuleDao";

    public static DynamicObject loadEventRuleDyn(Long id) {
        return BusinessDataServiceHelper.loadSingle(id, "fah_evt_gen_rule");
    }


    /**
     * True when another config has the same sourcepage and number. A null or 0 id, as for a new
     * record, adds no exclusion, so any match counts. Otherwise the record itself is skipped: when
     * editing id 5, only records with other ids conflict.
     */
    public static boolean isExistsSameDynExtFldCfg(Long id, Object sourcepage, String number) {
        QFBuilder qb = new QFBuilder("sourcepage", "=", sourcepage);
        qb.add("number", "=", number);
        if (null != id && id != 0L) {
            qb.add("id", "!=", id);
        }
        return QueryServiceHelper.exists("fah_dyn_extfld", qb.toArray());
    }

    /**
     * Removes every config matching both keys, whatever its enable flag, unlike
     * queryDynExtFieldCfg.
     */
    public static void deleteDynExtFldCfg(String sourcepage, String number) {
        QFBuilder qb = new QFBuilder("sourcepage","=", sourcepage);
        qb.add("number", "=", number);
        DeleteServiceHelper.delete("fah_dyn_extfld", qb.toArray());
    }

    /**
     * Only an enabled config ("1") is returned.
     */
    public static DynamicObject queryDynExtFieldCfg(String sourcePage, String number) {
        QFilter sourcePageF = new QFilter("sourcepage", "=", sourcePage);
        QFilter numberF = new QFilter("number", "=", number);
        QFilter enableF = new QFilter("enable", "=", "1");
        return BusinessDataServiceHelper.loadSingle("fah_dyn_extfld", new QFilter[]{sourcePageF, numberF, enableF});
    }

    /**
     * Returns the accounting rule numbers, joined with semicolons, whose extension values point at
     * any of the ids, or null when none do. The header condition needs a reference-field type, a
     * textvalue in ids and a config sourcepage other than fah_evt_gen_rule. The entry condition
     * (mgetvaluetype and mtextvalue) is OR'd onto it.
     */
    public static String checkReferenceFieldIsReferenced(Set<String> ids) {
        QFilter filter = new QFilter("getvaluetype", "=", String.valueOf(ExtractTypeEnum.REFERENCE_FIELD.getCode()));
        filter.and(new QFilter("textvalue", "in",ids)).and("dynextfldid.sourcepage","!=","fah_evt_gen_rule");
        filter.or(new QFilter("entryentity.mgetvaluetype","=",String.valueOf(ExtractTypeEnum.REFERENCE_FIELD.getCode())).and(new QFilter("entryentity.mtextvalue","in",ids)));
        // A set, so a rule matched by several value rows is counted once.
        Set<Long> ruleIds = new HashSet<>(2);
        try
        (DataSet dataSet = QueryServiceHelper.queryDataSet(FahEventRuleCfgDAO.class.getName(),"fah_dyn_extfld_val","ruleid", filter.toArray(), null)){
            for (Row row : dataSet) {
                ruleIds.add(row.getLong("ruleid"));
            }
        }
        if(!ruleIds.isEmpty()){
            StringBuilder builder = new StringBuilder();
            // Rule ids with no fah_acctrule row add nothing; numbers R01 and R02 give "R01;R02".
            DynamicObjectCollection rules = QueryServiceHelper.query("fah_acctrule","number,name",new QFilter("id", "in",ruleIds).toArray());
            for (DynamicObject rule: rules) {
                if(builder.length() > 0){
                    builder.append(";");
                }
                builder.append(rule.getString("number"));
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Loads every value record of the branch through the cache, keyed by primary key.
     */
    public static Map<Object, DynamicObject> queryDynExtFieldValueSet(Long branchId) {
        QFilter filter = new QFilter("branchid", "=", branchId);
        return BusinessDataServiceHelper.loadFromCache("fah_dyn_extfld_val", filter.toArray());
    }

    /**
     * Deletes all value records belonging to the rule.
     */
    public static void deleteDynExtFieldValueSet(Long ruleId) {
        QFilter filter = new QFilter("ruleId", "=", ruleId);
        DeleteServiceHelper.delete("fah_dyn_extfld_val", filter.toArray());
    }

    /**
     * Builds one UPDATE over all ids. For "0" it stamps the disabling user and time, for "1" the
     * enabling user and time, and any other value only sets fenable. For example, "1" with ids
     * [10,11] sets fenable, fenabledbyid and fenabledtime where fid is 10 or 11.
     */
    public static void switchEnable(List<Object> ids, String enable) {
        SqlBuilder sb = new SqlBuilder();
        sb.append("update t_fah_evt_gen_rule set fenable = ? ", new Object[]{enable});
        if ("0".equals(enable)) {
            sb.append(", fdisabledbyid = ? ", new Object[]{ContextUtil.getUserId()});
            sb.append(", fdisabledtime = ? ", new Object[]{new Date()});
        } else if ("1".equals(enable)) {
            sb.append(", fenabledbyid = ? ", new Object[]{ContextUtil.getUserId()});
            sb.append(", fenabledtime = ? ", new Object[]{new Date()});
        }

        sb.appendIn("where fid ", ids);
        DB.execute(FAHCommonConstant.AI, sb);
    }

    /**
     * Returns the subset of ids whose stored enable equals the given value; ids with no row are
     * dropped.
     */
    public static List<Object> getUpdateablePKs(List<Object> ids, String enable) {
        DynamicObjectCollection query = QueryServiceHelper.query("fah_evt_gen_rule", "id", new QFilter[] { new QFilter("enable", "=", enable), new QFilter("id", "in", ids) });
        return query.stream().map(o -> o.get("id")).collect(Collectors.toList());
    }

    /**
     * Deletes the rules by primary key through the entity's metadata type.
     */
    public static void deleteRuleByIds(List<Object> ids) {
        DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("fah_evt_gen_rule"), ids.toArray());
    }

    /**
     * One number per rule found, so unknown ids yield nothing.
     */
    public static List<String> getModelNumberById(List<Object> ids) {
        DynamicObjectCollection query = QueryServiceHelper.query("fah_evt_gen_rule", "number", new QFilter[] { new QFilter("id", "in", ids) });
        return query.stream().map(o -> o.getString("number")).collect(Collectors.toList());
    }

    /**
     * One element per referencing accounting rule, returned as Longs. An event rule id repeats
     * when several accounting rules share it.
     */
    public static  List<Object> getReferredPKs(List<Object> ids) {
        DynamicObjectCollection query = QueryServiceHelper.query("fah_acctrule", "eventrule", new QFilter[] { new QFilter("eventrule", "in", ids)});
        return query.stream().map(o -> o.getLong("eventrule")).collect(Collectors.toList());
    }

    /**
     * Resolves an event line type to the id of its dimension group link row. It takes only the
     * first row, returns null when there is none, and the try closes the DataSet either way.
     */
    public static Long getBizGimId(Long evtLineTypeId) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("select fid from t_fah_dimgrp_type_evtlnk where fbaseDataId=?",
                new Object[] { evtLineTypeId });
        try (DataSet dataSet = DB.queryDataSet(
                "FahEventRuleCfgDAO.getBizGimId", FAHCommonConstant.AI, sql)) {
            if (dataSet.hasNext()) {
                return dataSet.next().getLong("fid");
            }
            return null;
        }
    }

    /**
     * Loads the group's entries with custom group id 0, in ascending fseq.
     */
    public static DynamicObject[] getDimGrpEntry(Long bizGimId) {
        return BusinessDataServiceHelper.load("fah_biz_dimgrp_en",
                "fid,fseq,fbizdimtypeid,fisenabled,fisrequired,fissysreserved,fDimInnerId",
                new QFilter[] {new QFilter("fid", "=", bizGimId).and("fCustGrpID", "=", 0)},
                "fseq asc");
    }

    /**
     * A null or empty set returns null rather than an empty DataSet, so callers must null-check.
     * Otherwise the query joins header, entries and assistant type to return entry numbers, type
     * names and inner ids. headname repeats fnumber.
     */
    public static DataSet getAllDimGrp(Set<Long> dimGrpIds) {
        if (dimGrpIds == null || dimGrpIds.isEmpty()) {
            return null;
        }
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT dimgrp.fid headid,dimgrp.fnumber headnumber,dimgrp.fnumber headname,dimgrpen.fBizDimTypeNum BizDimTypeNum,asstacttype.fname BizDimTypeName,dimgrpen.fDimInnerId DimInnerId FROM t_fah_dimgrp_type dimgrp \n");
        sql.append("INNER JOIN t_fah_dimgrp_type_en dimgrpen ON dimgrp.fid = dimgrpen.fid \n");
        sql.append("INNER JOIN t_ai_asstacttype asstacttype ON asstacttype.fid = dimgrpen.fBizDimTypeid \n");
        sql.appendIn("where dimgrp.fid ", dimGrpIds.toArray());
        // Keeps only entries with no custom group (fCustGrpID 0).
        sql.append("and dimgrpen.fCustGrpID  =?",new Object[]{0});
        sql.append("order by dimgrpen.fseq asc");
        return DB.queryDataSet("FahEventRuleCfgDAO.getAllDimGrp", FAHCommonConstant.AI, sql);
    }

    /**
     * Returns the dimension inner ids configured for the event lines. evtLineIds must not be null
     * because toArray is called on it.
     */
    public static DataSet getAllEvtLineDimGrp(Set<Long> evtLineIds) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT fdiminnerid diminnerid FROM t_fah_evtline_dimgrp_cfg  ");
        sql.appendIn("WHERE fEntryId ",evtLineIds.toArray());
        return DB.queryDataSet("FahEventRuleCfgDAO.getAllEvtLineDimGrp", FAHCommonConstant.AI, sql);
    }

    /**
     * For each event line, matches each config row to the line's dimension group entry with the
     * same fseq. Only enabled entries count, and only config rows whose custom and system preset
     * config ids are both 0. Each row gives the line id, the line seq and the entry seq.
     */
    public static DataSet getAllDimGrpForCheck(Set<Long> evtLineIds) {
        SqlBuilder sql = new SqlBuilder();
        sql.append("SELECT eventline.fentryid  id,eventline.fseq lineseq,dimgrp_en.fseq dimgrpseq FROM t_fah_evtline_dimgrp_cfg dimgrpcfg ");
        sql.append("INNER JOIN t_fah_evtline_gen_rule eventline ON eventline.fentryid = dimgrpcfg.fentryid ");
        sql.append("INNER JOIN t_fah_dimgrp_type_en dimgrp_en ON dimgrp_en.fid = eventline.fDimGrpTypeId AND dimgrp_en.fseq=dimgrpcfg.fseq ");
        sql.appendIn("WHERE eventline.fentryid ",evtLineIds.toArray());
        sql.append("AND dimgrp_en.fIsEnabled='1' AND dimgrpcfg.fCustomCfgId=0 AND dimgrpcfg.fSysPresetCfgId=0");
        return DB.queryDataSet("FahEventRuleCfgDAO.getAllDimGrpForCheck", FAHCommonConstant.AI, sql);
    }

    /**
     * Collects the distinct group values of event rules whose group is among srcBillTypes; a type
     * with no rule is absent.
     */
    public static Set<String> queryExistBySrcBill(Collection<String> srcBillTypes){
        Set<String> hasSchemeSet=new HashSet<>();
        QFilter qFilter = new QFilter("group", QCP.in, srcBillTypes);
        DataSet rows = QueryServiceHelper.queryDataSet("kd.fi.v2.fah.dao.event.FahEventRuleDao", "fah_evt_gen_rule", "group", qFilter.toArray(), null);
        // Closes the DataSet after iteration, even if a row throws.
        try (rows) {
            rows.distinct().forEach( row -> hasSchemeSet.add( row.getString("group") ));
        }
        return hasSchemeSet;
    }
}
