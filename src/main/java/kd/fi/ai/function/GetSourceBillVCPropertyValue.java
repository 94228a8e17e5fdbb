/*
 * Reads a field from the voucher generated from the upstream bill, rather than from the upstream
 * bill itself. Finding the upstream bill is inherited; only the two query hooks are overridden.
 * ai_daptracker links a source bill and book type to a voucher id. gl_voucher is then queried for
 * that id, optionally narrowed to one entry by sequence number and debit/credit direction. Asking
 * for the account returns a two-element array of account and assistant group.
 */
package kd.fi.ai.function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;

/**
 * 获取上游单据生成的凭证属性
 */
public class GetSourceBillVCPropertyValue extends GetSourceBillPropertyValue {

    public GetSourceBillVCPropertyValue() {
    }

    public GetSourceBillVCPropertyValue(ExpressionContext expContext) {
        super(expContext);
    }

    /**
     * 获取指定函数实例。
     * Get instance of specified function.
     *
     * @param expContext 公式上下文。The context for expression.
     * @return 返回函数实例。Return instance of this function.
     */
    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetSourceBillVCPropertyValue(expContext );
    }


    /**
     * 获取自定义函数的名称。
     * Gets the name of the user-defined function.
     *
     * @return 用户自定义函数名称。The name of the user-defined function.
     */
    @Override
    public String getName() {
        return "GetSourceBillVCPropertyValue";
    }

    /**
     * 按上游单据对应的凭证查询凭证字段值。
     *
     * @param id 上游单据id
     * @param entityName 上游单据实体
     * @param select 凭证字段
     * @param arg arg-5:账簿类型，arg-6:凭证行号，arg-7:分录借贷方向
     * @return 凭证字段值；取科目时返回科目和辅助核算项
     */
    @Override
    protected Object queryResult(Object id, String entityName, String select, Object... arg) {

        // At least seven arguments are required, and arg[6] must be an Integer.
        Object bookTypeId = arg[5];
        int rownum = (int) arg[6];
        String entrydc = null;
        if (arg.length > 7) { //有借贷方向参数时才按借贷方向过滤
            entrydc = (String) arg[7];
        }
        // Only the first tracker row is used, so if a bill has several vouchers for the book type,
        // just one is read.
        DynamicObjectCollection daps = QueryServiceHelper.query("ai_daptracker", "voucherid",
                new QFilter[]{new QFilter("sourcebillid", "=", id),
                        new QFilter("booktype", "=", bookTypeId)});
        if (daps.size() > 0) {
            Object voucherId = daps.get(0).get("voucherId");

            List<QFilter> filterList = new ArrayList<>(10);
            filterList.add(new QFilter("id", "=", voucherId));

            // A row number of 0 or less leaves entries unfiltered, and queryOne returns a single
            // matching row.
            if (rownum > 0) {
                filterList.add(new QFilter("entries.seq", "=", rownum));
            }
            if (entrydc != null) {
                filterList.add(new QFilter("entries.entrydc", "=", entrydc));
            }

            //取科目时同时取辅助核算项
            String vchAcctId = "entries.account.id";
            String vchAcct = "entries.account";
            DynamicObject voucherObj = null;
            // Both "entries.account" and "entries.account.id" switch to this branch. For example,
            // "entries.account.id" queries "entries.account, entries.assgrp" and returns [account,
            // assgrp].
            if (vchAcct.equals(select) || vchAcctId.equals(select)) {
                select = vchAcct + ", entries.assgrp";
                voucherObj = QueryServiceHelper.queryOne("gl_voucher", select,
                        filterList.toArray(new QFilter[0]));
                if (voucherObj == null) {
                    return null;
                }
                Object[] value = new Object[2];
                value[0] = voucherObj.get(vchAcct);
                value[1] = voucherObj.get("entries.assgrp");
                return value;
            } else {
                voucherObj = QueryServiceHelper.queryOne("gl_voucher", select,
                        filterList.toArray(new QFilter[0]));
                return voucherObj == null ? null : voucherObj.get(select);
            }

        }

        return null;
    }

    @SuppressWarnings({"unchecked", "unused"})
    @Override
    protected Map<Function, Object> queryBatchResult(Map<Object, Collection<Long>> billRelation,
                                                     Map<String, Function> functionMap, String key) {
        Map<Function, Object> result = new HashMap<>(100);

        // Key segments are: current entity, upstream entity, field, plugin id, book type, row
        // number, direction. At least six segments are needed, so this hook expects keys built
        // from eight-parameter calls.
        String[] keyvalues = key.split("\\@");
        String select = keyvalues[2];
        Object bookTypeId = keyvalues[4];
        int rownum = 0;
        // An empty row segment leaves rownum at 0, meaning no entry filter.
        if (!StringUtils.isEmpty(keyvalues[5])){
            rownum = Integer.parseInt(keyvalues[5] + "");
        }
        String entrydc = null;
        // 借贷方向为空时在键中写成了 "null"
        if (keyvalues.length > 6 && !"null".equals(keyvalues[6])) {
            entrydc = keyvalues[6];
        }

        // All upstream ids are flattened for the tracker query, although only the first per bill
        // is mapped back below.
        List<Long> sourceBillIds = billRelation.values().stream().flatMap(Collection::stream)
                .collect(Collectors.toList());
        Map<Long, Long> sourcebillAndVoucher = new HashMap<>();
        // The book type segment must parse as a long. Tracker rows are also limited to the
        // upstream entity through billtype.
        DataSet dapDataSet = QueryServiceHelper.queryDataSet(
                GetSourceBillVCPropertyValue.class.getName() + ".queryBatchResult1", "ai_daptracker",
                "sourcebillid,voucherid",
                new QFilter[]{new QFilter("sourcebillid", "in", sourceBillIds),
                        new QFilter("booktype",
                                "=", Long.parseLong(bookTypeId + "")),
                        new QFilter("billtype",
                                "=", keyvalues[1])},
                null);
        // If one source bill has several tracker rows, the last row read decides its voucher.
        for (Row row : dapDataSet) {
            sourcebillAndVoucher.put(row.getLong("sourcebillid"), row.getLong("voucherid"));
        }

        Map<Long, Object> voucheridAndResult = new HashMap<>();

        // With no tracker rows the voucher query is skipped, and every Function in the group gets
        // null.
        if (sourcebillAndVoucher.size() > 0) {


            List<QFilter> filterList = new ArrayList<>(10);
            filterList.add(new QFilter("id", "in", sourcebillAndVoucher.values()));

            if (rownum > 0) {
                filterList.add(new QFilter("entries.seq", "=", rownum));
            }
            if (entrydc != null) {
                filterList.add(new QFilter("entries.entrydc", "=", entrydc));
            }

            //取科目时同时取辅助核算项
            String vchAcctId = "entries.account.id";
            String vchAcct = "entries.account";
            if (vchAcct.equals(select) || vchAcctId.equals(select)) {
                select = vchAcct + ", entries.assgrp";
            }

            // A comma in the select list marks the account case, whose value becomes [account,
            // assgrp].
            boolean isMultiValue = select.contains(",");
            String selectField = select;
            // id is prepended so each row can be keyed by voucher id. When the field is id itself,
            // it is not repeated.
            if(!select.equals("id")){
                selectField = "id," + select;
            }

            DataSet voucherDataSet = QueryServiceHelper.queryDataSet(
                    GetSourceBillVCPropertyValue.class.getName() + ".queryBatchResult1", "gl_voucher",
                    selectField, filterList.toArray(new QFilter[0]),
                    null);

            // One row comes back per matching entry. Without a sequence filter, the last row read
            // for a voucher is kept.
            for (Row row : voucherDataSet) {
                Long voucherId = row.getLong("id");
                if(isMultiValue){
                  Object[] values = new Object[2];
                  values[0] = row.get(vchAcct);
                  values[1] = row.get("entries.assgrp");
                  voucheridAndResult.put(voucherId, values);
                }else {
                    voucheridAndResult.put(voucherId,row.get(select));
                }
            }

        }


        Map<Long, Long> targetBillAndSrcBillMap = new HashMap<>();
        for (Map.Entry<Object, Collection<Long>> entry : billRelation.entrySet()) {
            Long targetBillid = Long.parseLong(entry.getKey() + "");
            Collection<Long> srcBillIds = entry.getValue();
            if (srcBillIds != null && !srcBillIds.isEmpty()) {
                targetBillAndSrcBillMap.put(targetBillid, srcBillIds.iterator().next());
            }
        }
        for (Map.Entry<String, Function> entry : functionMap.entrySet()) {
            String[] arg = entry.getKey().split("\\@");
            Long id = Long.parseLong(arg[arg.length - 1]);

            // A null at any step of this chain yields null, because every map here is a HashMap.
            Long srcBillId = targetBillAndSrcBillMap.get(id);

            // Unlike the parent, Functions with no voucher are still added, mapped to null.
            if (entry.getKey().startsWith(key + "@")) {
                result.put(entry.getValue(),
                        voucheridAndResult.get(sourcebillAndVoucher.get(srcBillId)));
            }
        }

        return result;
    }


}
