/*
 * Rewrites the filter conditions of a voucher template so that a row comparing a multilingual text
 * field of referenced master data becomes a comparison on that master data's primary key.
 * processTemplateLang walks the header filter sets and every filter set of each entry, and passes
 * each FilterCondition to processFilterConditionLang. That method makes two passes over the rows.
 * The first records, by row index, the master data types named in rows whose path ends in an
 * item-class type field. The second resolves each supported row's target entity, queries matching
 * ids and replaces the row's field, compare type and values in place. A per-thread cached switch
 * gates the whole pass, and when it is off the template comes back untouched.
 */
package kd.fi.ai.dap;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.fi.ai.AbstractVchTplItemMap;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchExpireDate;
import kd.fi.ai.VchFormulaFilterSetRow;
import kd.fi.ai.VchFormulaFilterset;
import kd.fi.ai.VchTplAcccounts;
import kd.fi.ai.VchTplAccount;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplAgrs;
import kd.fi.ai.VchTplAgrss;
import kd.fi.ai.VchTplAsst;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplCashflow;
import kd.fi.ai.VchTplCashflowConst;
import kd.fi.ai.VchTplDc;
import kd.fi.ai.VchTplDcs;
import kd.fi.ai.VchTplEntry;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplMainAsst;
import kd.fi.ai.VchTplSuppcfitem;
import kd.fi.ai.VchTplVoucherType;
import kd.fi.ai.VchTplVoucherTypes;
import kd.fi.bd.util.DebugTrace;
import kd.fi.v2.fah.optimizor.FahOptimizeControlPanel;

/**
 * @description 凭证规则（新）支持多语言字段过滤
 */
public class DapCacheMultiLangProcessUtil {

    private static final Log log = LogFactory.getLog(DapCacheMultiLangProcessUtil.class);

    /**
     * Mutates the given template in place and returns the same instance. The "before" log line is
     * written even when the feature switch is off. When debug tracing is disabled, both log lines
     * carry a fixed message instead of the serialized template.
     */
    public static VCHTemplate processTemplateLang(VCHTemplate tp) {
        log.info("before processTemplateLang, billNo: {}, VCHTemplate: {}", tp.getBillNo(), toJsonStringWithTryCatch(tp));
        if (!supportMultiLangForVchTemplateFilter()) {
            return tp;
        }
        final long start = System.currentTimeMillis();
        /**表头处理*/
        processVchTplHeadLang(tp);
        final String entityNumber = tp.getSourceBill();
        /**分录处理*/
        final List<VchTplBizGroup> bizGroups = tp.getBizGroups();
        for (VchTplBizGroup vbg : bizGroups) {
            final List<VchTplEntry> vtes = vbg.getVchEntrys();
            for (VchTplEntry vt : vtes) {
                // An entry whose belongSources is set is filtered against that entity instead of
                // the template's source bill; a blank value (null, empty or whitespace) falls back
                // to the source bill.
                String entryBillEntity = entityNumber;
                if (StringUtils.isNotBlank(vt.getBelongSources())) {
                    entryBillEntity = vt.getBelongSources();
                }
                processVchTplEntryLang(entryBillEntity, vt);
            }
        }
        final long end = System.currentTimeMillis();
        log.info("after processTemplateLang, billNo: {}, cost: {} ms, VCHTemplate: {}", tp.getBillNo(), end - start, toJsonStringWithTryCatch(tp));
        return tp;
    }

    /**
     * Header sections all resolve fields against the template's source bill: the main filter set,
     * each custom voucher-date row, each business-date row and each voucher-type row.
     */
    private static void processVchTplHeadLang(VCHTemplate tp) {
        final String entityNumber = tp.getSourceBill();
        /**过滤条件*/
        VchTplExpression vte = tp.getFilterSet();
        processVchTplExpressionLang(entityNumber, vte);
        /**凭证日期*/
        VchExpireDate vchDateSet2 = tp.getVchDateSet2();
        // A null date setting, or one whose item list is null, yields an empty list, so the loop
        // simply does nothing.
        List<VchFormulaFilterSetRow> vchDateItems = checkNullObject(vchDateSet2, VchFormulaFilterset::getItems);
        for (VchFormulaFilterSetRow vchDateItem : vchDateItems) {
            VchTplExpression filterSet = vchDateItem.getFilterSet();
            /**自定义凭证日期，过滤条件*/
            processVchTplExpressionLang(entityNumber, filterSet);
        }
        /**业务日期*/
        VchExpireDate bizDateSet2 = tp.getBizDateSet2();
        List<VchFormulaFilterSetRow> bizDateItems = checkNullObject(bizDateSet2, VchFormulaFilterset::getItems);
        for (VchFormulaFilterSetRow bizDateItem : bizDateItems) {
            VchTplExpression filterSet = bizDateItem.getFilterSet();
            /**自定义业务，过滤条件*/
            processVchTplExpressionLang(entityNumber, filterSet);
        }
        /**凭证字*/
        VchTplVoucherTypes vchTypesSet = tp.getVchTypesSet();
        List<VchTplVoucherType> vchTypesSetItems = checkNullObject(vchTypesSet, VchTplVoucherTypes::getItems);
        for (VchTplVoucherType vchTypeItem : vchTypesSetItems) {
            VchTplExpression filterSet = vchTypeItem.getFilterSet();
            /**凭证字，过滤条件*/
            processVchTplExpressionLang(entityNumber, filterSet);
        }
    }

    /**
     * Visits every filter set an entry can carry, resolving all of them against the same entity
     * number. The sections are data scope, account rows, assist item maps, expiry dates, cash flow
     * and its supplementary items, main assist item maps, and debit/credit merge rows.
     */
    private static void processVchTplEntryLang(String entryBillEntity, VchTplEntry vchTplEntry) {
        /**分录 -> 数据范围*/
        VchTplExpression veFilter = vchTplEntry.getDataScope();
        processVchTplExpressionLang(entryBillEntity, veFilter);
        /**分录 -> 贷项*/
        VchTplAccts acctsSet = vchTplEntry.getAcctsSet();
        // The null default here flows into the next call, which turns a missing account container
        // into an empty list.
        VchTplAcccounts vchTplAcccounts = checkNullObject1(acctsSet, VchTplAccts::getVchTplAcccounts, null);
        List<VchTplAccount> acctItems = checkNullObject(vchTplAcccounts, VchTplAcccounts::getItems);
        for (VchTplAccount acctItem : acctItems) {
            VchTplExpression filterSet = acctItem.getFilterSet();
            /**分录 -> 贷项 -> 贷项过滤条件*/
            processVchTplExpressionLang(entryBillEntity, filterSet);
        }
        /**分录 -> 单据辅助属性*/
        VchTplAsst asst = vchTplEntry.getAsst();
        List<AbstractVchTplItemMap> asstItemClassMaps = checkNullObject(asst, VchTplAsst::getItemClassMaps);
        for (AbstractVchTplItemMap asstItemClassMap : asstItemClassMaps) {
            VchTplAgrss vchTplAgrss = asstItemClassMap.getVchTplAgrss();
            List<VchTplAgrs> asstItems = checkNullObject(vchTplAgrss, VchTplAgrss::getItems);
            for (VchTplAgrs asstItem : asstItems) {
                VchTplExpression filterSet = asstItem.getFilterSet();
                /**分录 -> 单据辅助属性 -> 单据辅助属性过滤条件*/
                processVchTplExpressionLang(entryBillEntity, filterSet);
            }
        }
        /**分录 -> 到期日设置*/
        VchExpireDate expireDate = vchTplEntry.getExpireDate();
        List<VchFormulaFilterSetRow> expireDateItems = checkNullObject(expireDate, VchFormulaFilterset::getItems);
        for (VchFormulaFilterSetRow expireDateItem : expireDateItems) {
            VchTplExpression filterSet = expireDateItem.getFilterSet();
            /**分录 -> 到期日设置 -> 到期日设置过滤条件*/
            processVchTplExpressionLang(entryBillEntity, filterSet);
        }
        /**分录 -> 现金流量*/
        VchTplCashflow cashFlow = vchTplEntry.getCashflow();
        List<VchTplCashflowConst> cashFlowItems = checkNullObject(cashFlow, VchTplCashflow::getVchFixData);
        for (VchTplCashflowConst cashFlowItem : cashFlowItems) {
            VchTplExpression filterSet = cashFlowItem.getFilterSet();
            /**分录 -> 现金流量 -> 现金流过滤条件*/
            processVchTplExpressionLang(entryBillEntity, filterSet);
        }
        /**分录 -> 现金流量 -> 现金流量补充项*/
        List<VchTplSuppcfitem> suppCashFlowItems = checkNullObject(cashFlow, VchTplCashflow::getVchFixSuppcfData);
        for (VchTplSuppcfitem suppCashFlowItem : suppCashFlowItems) {
            VchTplExpression filterSet = suppCashFlowItem.getFilterSet();
            /**分录 -> 现金流量 -> 现金流量补充项 -> 补充现金流过滤条件*/
            processVchTplExpressionLang(entryBillEntity, filterSet);
        }
        /**分录 -> 主观核算项*/
        VchTplMainAsst mainAsst = vchTplEntry.getMainAsst();
        List<AbstractVchTplItemMap> mainAsstItemClassMaps = checkNullObject(mainAsst, VchTplMainAsst::getItemClassMaps);
        for (AbstractVchTplItemMap mainAsstItemClassMap : mainAsstItemClassMaps) {
            VchTplAgrss vchTplAgrss = mainAsstItemClassMap.getVchTplAgrss();
            List<VchTplAgrs> mainAsstItems = checkNullObject(vchTplAgrss, VchTplAgrss::getItems);
            for (VchTplAgrs mainAsstItem : mainAsstItems) {
                VchTplExpression filterSet = mainAsstItem.getFilterSet();
                /**分录 -> 主观核算项 -> 主观核算项过滤条件*/
                processVchTplExpressionLang(entryBillEntity, filterSet);
            }
        }
        /**分录 -> 借贷合并项*/
        VchTplDcs dcs = vchTplEntry.getDcs();
        List<VchTplDc> dcItems = checkNullObject(dcs, VchTplDcs::getItems);
        for (VchTplDc dcItem : dcItems) {
            VchTplExpression filterSet = dcItem.getFilterSet();
            /**分录 -> 借贷合并项 -> 借贷合并项过滤条件*/
            processVchTplExpressionLang(entryBillEntity, filterSet);
        }
    }

    /**
     * Returns an empty list for a null container or a null list, so callers can iterate without
     * checks. The empty list is the immutable shared instance, so callers must only read it.
     */
    private static <P, T> List<T> checkNullObject(P src1, Function<P, List<T>> src2Func) {
        return checkNullObject1(src1, src2Func, Collections.emptyList());
    }

    /**
     * Applies the getter only to a non-null source and substitutes the default both when the
     * source is null and when the getter returns null.
     */
    private static <P, R> R checkNullObject1(P src1, Function<P, R> src2Func, R defaultValue) {
        if (src1 == null) {
            return defaultValue;
        }
        R result = src2Func.apply(src1);
        if (null == result) {
            return defaultValue;
        }
        return result;
    }

    /**
     * Silently skips a missing entity number, expression or condition, because template sections
     * are often left unset.
     */
    private static void processVchTplExpressionLang(String entityNumber, VchTplExpression vte) {
        if (entityNumber == null) {
            return;
        }
        if (vte == null) {
            return;
        }
        FilterCondition fc = vte.getFilterCondition();
        if (fc == null) {
            return;
        }
        /**查询主数据字段，具体类型，进行处理*/
        processFilterConditionLang(entityNumber, fc);
    }

    /**
     * Serializes an object for logging only when debug tracing is enabled, so the JSON cost is
     * avoided otherwise. Output is cut to the first 10,000 characters. A serialization failure
     * returns the exception message instead of propagating.
     */
    private static String toJsonStringWithTryCatch(Object obj) {
        if (!DebugTrace.enable()) {
            return "log big object close, DebugTrace.enable=false";
        }
        try {
            String jsonString = JSON.toJSONString(obj);
            /**限制一下长度，避免过长打印导致大对象溢出*/
            return (jsonString.length() > 10 * 1000) ? jsonString.substring(0, 10 * 1000) : jsonString;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    private static void processFilterConditionLang(String entityNumber, FilterCondition fc) {
        log.info("before processFilterConditionLang, entityNumber: {}, FilterCondition: {}", entityNumber, toJsonStringWithTryCatch(fc));
        /**凭证类实体统一使用 gl_voucher 的元数据*/
        if (entityNumber.endsWith("-voucher")) {
            entityNumber = "gl_voucher";
        }
        // An entity number with no metadata leaves the condition unchanged.
        MainEntityType entityType = (MainEntityType) EntityMetadataCache.getDataEntityType(entityNumber);
        if (entityType == null) {
            /**找不到实体数据，不处理*/
            return;
        }
        List<SimpleFilterRow> filterRows = fc.getFilterRow();
        // Filled only by the first pass and read only by the second. The second pass reads it
        // through matchBaseDataType, which looks only at indices lower than the current row.
        Map<Integer/**filterRows index*/, List<BasedataEntityType>> baseEntityTypeListInFilterMap = new HashMap<>(8);
        int index1 = -1;
        // The first pass must finish before any row is rewritten, because a row in the second pass
        // may need the master data types recorded from an earlier row.
        for (SimpleFilterRow sfw : filterRows) {
            ++index1;
            CompareTypeEnum ct = CompareTypeEnum.createCompareTypeEnum(sfw.getCompareType());
            String fieldName = sfw.getFieldName();
            String[] propArray = fieldName.split("\\.");
            // Both the plain/org/item-class family and the checkbox family are inspected here, but
            // collectBaseDataType records only rows whose path ends in an item-class type field.
            if (!isSupportCompareType(ct) && !isSupportCompareTypeBaseDataType(ct)) {
                /**只会收集 基础资料类型 的主数据*/
                continue;
            }
            collectBaseDataType(baseEntityTypeListInFilterMap, entityType, propArray, sfw, index1);
        }
        // The index is advanced before any continue, so it stays aligned with the indices used in
        // the first pass.
        int index2 = -1;
        for (SimpleFilterRow sfw : filterRows) {
            ++index2;
            CompareTypeEnum ct = CompareTypeEnum.createCompareTypeEnum(sfw.getCompareType());
            /**过滤条件的 值*/
            List<FilterValue> values = sfw.getValue();
            // A row without values has nothing to translate into ids.
            if (CollectionUtils.isEmpty(values)) {
                continue;
            }
            String fieldName = sfw.getFieldName();
            String[] propArray = fieldName.split("\\.");
            // A single-segment field such as "billno" is not a reference path; at least
            // "ref.field" is needed to reach a master data field.
            if (propArray.length <= 1) {
                continue;
            }
            String lastFieldName = propArray[propArray.length - 1];
            // Checkbox compare types stop here: they only contribute master data types in the
            // first pass and are never rewritten themselves.
            if (isSupportCompareType(ct)) {
                /**读取最后是基础资料，具体的主数据的 收集保存的基类中有多语言的字段*/
                BasedataEntityType baseEntityType = readBaseDataEntity(entityType, propArray, baseEntityTypeListInFilterMap, index2);
                /**过滤出具有多语言字段的 基础资料主数据*/
                baseEntityType = filterMultiLangProp(baseEntityType, lastFieldName);
                // Null means the path does not end in a master data reference, or the last field
                // is not a multilingual text property.
                if (null == baseEntityType) {
                    continue;
                }
                /**根据多语言的字段的查询条件，查询 基础资料主数据pkList*/
                Collection<Object> baseDataPkList = queryBaseDataPkList(baseEntityType, lastFieldName, values);
                // When no master data matches the text values, the row keeps its original field,
                // compare type and values.
                if (CollectionUtils.isEmpty(baseDataPkList)) {
                    continue;
                }
                /**替换 后的过滤的字段名为 基础资料id的字段*/
                String newFieldName = getNewFieldName(propArray, baseEntityType.getPrimaryKey().getName());
                sfw.setFieldName(newFieldName);
                /**替换 比较类型*/
                replaceCompareType(sfw, ct);
                /**替换 FilterValue对象*/
                replaceFilterValueToId(values, baseDataPkList);
            }
        }
        log.info("after processFilterConditionLang, entityNumber: {}, FilterCondition: {}", entityNumber, toJsonStringWithTryCatch(fc));
    }

    /**
     * One text value can match several records, so each equality form is widened to its IN form
     * and each inequality form to its NOT IN form. Any other type, including the IN forms
     * themselves, keeps the row's current compare type id.
     */
    private static void replaceCompareType(SimpleFilterRow sfw, CompareTypeEnum ct) {
        String newTypeId = sfw.getCompareType();
        switch (ct) {
            case EQUAL:
                newTypeId = CompareTypeEnum.IN.getId();
                break;
            case NOTEQUAL:
                newTypeId = CompareTypeEnum.NOTIN.getId();
                break;
            case ORGEQUAL:
                newTypeId = CompareTypeEnum.ORGIN.getId();
                break;
            case ORGNOTEQUAL:
                newTypeId = CompareTypeEnum.ORGNOTIN.getId();
                break;
            case ITEMCLASSEQUALS:
                newTypeId = CompareTypeEnum.ITEMCLASSIN.getId();
                break;
            case ITEMCLASSNOTEQUALS:
                newTypeId = CompareTypeEnum.ITEMCLASSNOTIN.getId();
                break;
        }
        sfw.setCompareType(newTypeId);
    }

    /**
     * Clears and refills the row's own value list, so the row object sees the change directly.
     * Each primary key becomes a new FilterValue with a freshly generated Uuid16 id and the key's
     * string form as its value. An empty key collection leaves the list untouched.
     */
    private static void replaceFilterValueToId(List<FilterValue> values, Collection<Object> baseDataPkList) {
        if (CollectionUtils.isNotEmpty(baseDataPkList)) {
            values.clear();
            for (Object pk : baseDataPkList) {
                FilterValue idFilterValue = new FilterValue();
                idFilterValue.setId(Uuid16.create().toString());
                idFilterValue.setValue(pk.toString());
                values.add(idFilterValue);
            }
        }
        log.info("after replaceFilterValueToId, baseDataPkList.size: {}, values.size: {}, values: {}",
                baseDataPkList.size(), values.size(), toJsonStringWithTryCatch(values));
    }

    /**
     * Keeps every segment except the last and appends the primary key name. For example,
     * ["a","b","c"] with "fid" gives "a.b.fid".
     */
    private static String getNewFieldName(String[] propArray, String pkField) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < propArray.length - 1; i++) {
            stringBuilder.append(propArray[i]).append(".");
        }
        stringBuilder.append(pkField);
        return stringBuilder.toString();
    }

    /**
     * The checkbox compare types, which take part only in collecting master data types.
     */
    private static boolean isSupportCompareTypeBaseDataType(CompareTypeEnum ct) {
        return CompareTypeEnum.CHECKBOXIN.equals(ct) || CompareTypeEnum.CHECKBOXNOTIN.equals(ct) ||
                CompareTypeEnum.CHECKBOXEQUAL.equals(ct) || CompareTypeEnum.CHECKBOXNOTEQUAL.equals(ct);
    }

    /**
     * The compare types whose rows can be rewritten to primary key comparisons. The equality forms
     * among them are widened by replaceCompareType.
     */
    private static boolean isSupportCompareType(CompareTypeEnum ct) {
        return CompareTypeEnum.IN.equals(ct)
                || CompareTypeEnum.NOTIN.equals(ct)
                || CompareTypeEnum.EQUAL.equals(ct)
                || CompareTypeEnum.NOTEQUAL.equals(ct)
                || CompareTypeEnum.ORGIN.equals(ct)
                || CompareTypeEnum.ORGNOTIN.equals(ct)
                || CompareTypeEnum.ORGEQUAL.equals(ct)
                || CompareTypeEnum.ORGNOTEQUAL.equals(ct)
                || CompareTypeEnum.ITEMCLASSIN.equals(ct)
                || CompareTypeEnum.ITEMCLASSNOTIN.equals(ct)
                || CompareTypeEnum.ITEMCLASSEQUALS.equals(ct)
                || CompareTypeEnum.ITEMCLASSNOTEQUALS.equals(ct);
    }

    /**
     * For a row whose path ends in an item-class type field, each string value is treated as an
     * entity number and resolved through the metadata cache. A failed lookup or cast is logged and
     * skipped. The map entry is created as soon as the path qualifies, so it can stay empty, and
     * matchBaseDataType ignores empty lists.
     */
    private static void collectBaseDataType(Map<Integer, List<BasedataEntityType>> baseEntityTypeListInFilterMap,
                                            MainEntityType entityType, String[] propArray, SimpleFilterRow sfw, int index1) {
        if (isBaseDataTypeFilter(entityType, propArray)) {
            List<FilterValue> values = sfw.getValue();
            List<BasedataEntityType> baseDataTypeList = baseEntityTypeListInFilterMap.computeIfAbsent(index1, k -> new ArrayList<>(8));
            for (FilterValue fv : values) {
                Object value = fv.getValue();
                if (value instanceof String) {
                    try {
                        BasedataEntityType baseDataType = (BasedataEntityType) EntityMetadataCache.getDataEntityType((String) value);
                        baseDataTypeList.add(baseDataType);
                    } catch (Exception e) {
                        log.error("processFilterConditionLang EntityMetadataCache.getDataEntityType baseDataType: {}, err: ", value, e);
                    }
                }
            }
        }
    }

    /**
     * Every segment but the last must be a BasedataProp; each one moves the walk to its referenced
     * entity. The result is true only when the final segment is an ItemClassTypeProp. Any other
     * segment type stops with false, and so does a path whose last segment is itself a
     * BasedataProp.
     */
    private static boolean isBaseDataTypeFilter(MainEntityType entityType, String[] propArray) {
        MainEntityType entity = entityType;
        for (int i = 0; i < propArray.length; i++) {
            IDataEntityProperty p = entity.getAllFields().get(propArray[i]);
            if (p instanceof BasedataProp) {
                BasedataProp bp = (BasedataProp) p;
                entity = EntityMetadataCache.getDataEntityType(bp.getBaseEntityId());
            } else if ((p instanceof ItemClassTypeProp) && (i == propArray.length - 1)) {
                /**结尾是基础资料类型的属性*/
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Collects the "fid" values of rows in the table named by the entity alias plus "_L" whose
     * column for the last field matches any filter value. For example, values "6" and "7" on field
     * alias flongnumber give "where flongnumber in ('6','7')". The HashSet drops duplicate keys
     * when several rows share one id.
     */
    private static Collection<Object> queryBaseDataPkList(BasedataEntityType baseEntityType, String lastFieldName, List<FilterValue> values) {
        Collection<Object> pkList = new HashSet<>(values.size());
        // The raw value objects of the filter values, passed to the IN clause as they are.
        Object[] valuesArray = values.stream().map(FilterValue::getValue).toArray();
        String tableName_L = baseEntityType.getAlias() + "_L";
        String fieldName = baseEntityType.getProperty(lastFieldName).getAlias();
        /**
         * 具体sql针对查询条件是 某个字段等于某些值
         * select fid from bd_bankpage_account_l where flongnumber in ('6', '7');
         */
        SqlBuilder sqlBuilder = new SqlBuilder();
        // The query runs on the database route the master data entity declares, not on the route
        // of the bill being filtered.
        final String dbRouteKey = baseEntityType.getDBRouteKey();
        sqlBuilder.append(" select fid from ").append(tableName_L);
        sqlBuilder.append(" where ").appendIn(fieldName, valuesArray);
        // The try-with-resources closes the DataSet even if reading a row fails.
        try (DataSet dataSet = DB.queryDataSet("DapCache.queryBaseDataPkList", DBRoute.of(dbRouteKey), sqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                pkList.add(row.get("fid"));
            }
        }
        return pkList;
    }

    /**
     * Walks all segments but the last. A BasedataProp segment moves to its referenced entity, and
     * any other segment type is passed over without changing the current entity. The result is
     * decided only at the second-to-last segment: if it is a BasedataProp, its referenced type is
     * returned. Otherwise the result is null.
     */
    private static BasedataEntityType readBaseDataEntity(MainEntityType entityType, String[] propArray,
                                                         Map<Integer/**filterRows index*/, List<BasedataEntityType>> baseEntityTypeListInFilterMap, int index2) {
        MainEntityType entity = entityType;
        for (int i = 0; i < propArray.length - 1; i++) {
            IDataEntityProperty p = entity.getAllFields().get(propArray[i]);
            if (p instanceof BasedataProp) {
                BasedataProp bp = (BasedataProp) p;
                if (i == propArray.length - 2) {
                    /**直达属性不一定是基础资料类型*/
                    BasedataEntityType baseEntityType;
                    // For an item-class reference, the type used is the one recorded from the
                    // nearest earlier item-class type row, falling back to the property's declared
                    // base entity when none was recorded.
                    if (p instanceof ItemClassProp) {
                        /**{"fieldName":"payapply_entry.e_project.materialgroup.number","compareType":"in",
                         * "value":[{"value":"calGs"}],"id":"0000O1YM8Z3WYXSW","isMustInput":"false"} id存储的是主数据id*/
                        baseEntityType = matchBaseDataType(baseEntityTypeListInFilterMap, index2);
                        if (null == baseEntityType) {
                            baseEntityType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(bp.getBaseEntityId());
                        }
                    } else {
                        /**普通的基础资料主数据直达属性*/
                        baseEntityType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(bp.getBaseEntityId());
                    }
                    return baseEntityType;
                }
                entity = EntityMetadataCache.getDataEntityType(bp.getBaseEntityId());
            }
        }
        return null;
    }

    /**
     * Scans from index2 - 1 down to 0 and returns the first element of the first non-empty list.
     * For example, if row 2 recorded nothing and row 1 recorded [X, Y], then row 3 gets X.
     */
    private static BasedataEntityType matchBaseDataType(Map<Integer/**filterRows index*/, List<BasedataEntityType>> baseEntityTypeListInFilterMap, int index2) {
        for (int i = index2 - 1; i >= 0; i--) {
            List<BasedataEntityType> baseDataEntityTypes = baseEntityTypeListInFilterMap.get(i);
            if (CollectionUtils.isNotEmpty(baseDataEntityTypes)) {
                /**简化处理直接取第一个*/
                return baseDataEntityTypes.get(0);
            }
        }
        return null;
    }

    /**
     * Passes the entity through only when its property named by the last path segment is a
     * multilingual text property. Otherwise it returns null, which makes the caller skip the row.
     */
    private static BasedataEntityType filterMultiLangProp(BasedataEntityType baseEntityType, String lastFieldName) {
        if (null == baseEntityType) {
            return null;
        }
        if (baseEntityType.getProperty(lastFieldName) instanceof MuliLangTextProp) {
            return baseEntityType;
        }
        return null;
    }

    /**
     * Reads the switch through ThreadCache under a fixed key. The supplier computes it when the
     * key is not already cached for the thread, and the result is unboxed to a primitive boolean.
     */
    private static boolean supportMultiLangForVchTemplateFilter() {
        boolean supportMultiLangFilter = (boolean) ThreadCache.get("supportMultiLangForVchTemplateFilter",
                FahOptimizeControlPanel::supportMultiLangForVchTemplateFilter);
        log.info("supportMultiLangForVchTemplateFilter: {}", supportMultiLangFilter);
        return supportMultiLangFilter;
    }
}
