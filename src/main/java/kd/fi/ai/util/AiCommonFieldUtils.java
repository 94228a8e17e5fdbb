/*
 * Static helpers used around voucher generation. They turn base-data entries into combo options,
 * find bill form numbers that have no entity row, and narrow groups of source bill ids to those
 * still eligible for a voucher. They also split ids by the bill forms that contain them, look up
 * tracker voucher ids per source bill, and load an account table's common assist items through a
 * per-thread cache. Entity keys and voucher names follow a dash convention: getRebillEntityKey
 * appends "-voucher", and the two getRebill name methods both act on the dash. Each dataset is
 * closed once it has been read.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.fi.ai.CommonAssistItem;

import org.apache.commons.collections4.ListUtils;

public class AiCommonFieldUtils {

    /**
     * Algo key passed to the dataset queries below so that they are attributed to this class.
     */
    private static final String algoKey = AiCommonFieldUtils.class.getName();

    private static Log logger = LogFactory.getLog(AiCommonFieldUtils.class);

    public static String wait_merge_voucher = "waitMergeVoucher";//待合并凭证的key
    public static String has_save_voucher = "hasSaveVoucher";//保存凭证结果的key
    public static String has_save_bizvoucher = "hasSaveBizVoucher";//保存业务凭证的key

    /**
     * 根据基础分录转换为下拉选项
     *
     * @param datas FBASEDATAID
     * @return List<ComboItem>
     */
    public static List<ComboItem> returnComboItem(DynamicObjectCollection datas, String propValue) {
        List<ComboItem> result = new ArrayList<>();
        DynamicObject data;
        ComboItem item;

        // Rows whose fbasedataid is empty are skipped. The option value is the text of propValue,
        // so that property must be set on every referenced row.
        for (DynamicObject tar : datas) {
            item = new ComboItem();
            data = tar.getDynamicObject("fbasedataid");

            if (data == null) {
                continue;
            }

            item.setValue(data.get(propValue).toString());
            item.setCaption(new LocaleString(data.getString("name")));
            result.add(item);
        }
        return result;
    }

    /**
     * 根据基础分录转换为下拉选项，并为每个选项添加对应的凭证选项
     *
     * @param datas     FBASEDATAID
     * @param propValue 作为选项值的属性
     * @return List<ComboItem>
     */
    public static List<ComboItem> returnComboItemWithVoucher(DynamicObjectCollection datas, String propValue) {
        ComboItem item;
        DynamicObject data;
        List<ComboItem> result = new ArrayList<>();
        for (DynamicObject tar : datas) {
            item = new ComboItem();
            data = tar.getDynamicObject("fbasedataid");

            if (data == null) {
                continue;
            }

            item.setValue(data.get(propValue).toString());
            item.setCaption(new LocaleString(data.getString("name")));
            result.add(item);

            //为该选项添加对应的凭证选项
            ComboItem itema = new ComboItem();
            itema.setValue(getRebillEntityKey(data.get(propValue).toString()));
            //凭证
            String name = ResManager.loadKDString("凭证", "AiCommonFieldUtils_0", "fi-ai-common");
            itema.setCaption(new LocaleString(data.getString("name") + "." + name));
            result.add(itema);
        }
        return result;
    }

    /**
     * 获取没有实体的单据标识
     *
     * @param isext 是否已经扩展
     * @return List<String>
     */
    public static List<String> getNotEntityBillId(Boolean isext) {
        // Lists every bill form model; when isext is true, only rows whose fmasterid is a single
        // space are kept.
        String qs = "select fnumber from t_meta_formdesign where fmodeltype = 'BillFormModel'";
        if (isext) {
            qs += " and fmasterid = ' '";
        }
        List<String> allEntityNumber = new ArrayList<>(16);

        try (
                DataSet dataSet1 = DB.queryDataSet(algoKey, DBRoute.of("sys.meta"), qs)
        ) {
            Iterator<Row> iterator = dataSet1.iterator();

            while (iterator.hasNext()) {
                Row next = iterator.next();
                allEntityNumber.add(next.getString("fnumber"));
            }

        }
        //每批1000条分批查询
        List<List<String>> partition = ListUtils.partition(allEntityNumber, 1000);
        Set<String> needDelEntityName = new HashSet<>(16);
        SqlBuilder sbd;
        for (List<String> ename : partition) {
            sbd = new SqlBuilder();
            sbd.append("select fnumber from t_meta_entity where", new Object[0]).appendIn("fnumber", ename.toArray());
            ai_query(sbd, needDelEntityName);
        }
        allEntityNumber.removeAll(needDelEntityName);
        return allEntityNumber;
    }

    /**
     * Adds each fnumber returned by the built query to the caller's set; try-with-resources closes
     * the dataset.
     */
    private static void ai_query(SqlBuilder sbd, Set<String> needDelEntityName) {
        try (
                DataSet queryDataSet = DB.queryDataSet(algoKey, DBRoute.of("sys.meta"), sbd);) {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                needDelEntityName.add(iterator.next().getString("fnumber"));
            }
        }
    }

    /**
     * 判断原始单据是否可以生成凭证
     *
     * @param batchSecondCol 第二列根据表分组后的数据
     * @param billtypes      不同的单据类型
     */
    public static Map<Long, List<Long>> checkNeedBuildVoucherBillStatus(Map<Long, Set<Long>> batchSecondCol, List<String> billtypes) {
        // Uses book type 0 and removes ids that have already been vouchered.
        return checkNeedBuildVoucherBillStatus(batchSecondCol, billtypes, 0L);
    }

    /**
     * 判断原始单据是否可以生成凭证
     *
     * @param batchSecondCol 第二列根据表分组后的数据
     * @param billtypes      不同的单据类型
     */
    public static Map<Long, List<Long>> checkNeedBuildVoucherBillStatus(Map<Long, Set<Long>> batchSecondCol, List<String> billtypes, Long booktype) {
        return checkNeedBuildVoucherBillStatus(batchSecondCol, billtypes, booktype, true);
    }

    /**
     * 判断原始单据是否可以生成凭证
     *
     * @param batchSecondCol 第二列根据表分组后的数据
     * @param billtypes      不同的单据类型
     */
    public static Map<Long, List<Long>> checkNeedBuildVoucherBillStatus(
            Map<Long, Set<Long>> batchSecondCol,
            List<String> billtypes, Long booktype, boolean filterVouchered) {
        // Works on the caller's sets in place, removing ids from the values of batchSecondCol, and
        // returns list copies of whatever remains. Null or empty input returns an empty map and
        // changes nothing.
        if (batchSecondCol == null || billtypes == null || batchSecondCol.isEmpty() || billtypes.isEmpty())
            return new HashMap<>();

        QFilter typeQF = new QFilter("billtype", QCP.in, billtypes);
        Set<Long> qfcol = new HashSet<>();
        // With filterVouchered set, any id that has a tracker row for these bill types and this
        // book type is removed from every group, whichever group it sits in.
        if (filterVouchered) {
            //拿到当前所有id，过滤出来已经生成过凭证的单据id removeall出去，避免生成多套凭证
            batchSecondCol.values().forEach(v -> {
                if (v != null)
                    qfcol.addAll(v);
            });
            QFilter sourcebillidsQF = new QFilter("sourcebillid", QCP.in, qfcol);
            QFilter bookTypeQF = new QFilter("booktype", QCP.equals, booktype);
            DataSet queryDataSet = QueryServiceHelper.queryDataSet(algoKey, "ai_daptracker", "sourcebillid",
                    new QFilter[]{sourcebillidsQF, typeQF, bookTypeQF}, null);
            try {
                Iterator<Row> iterator = queryDataSet.iterator();
                Row next;
                while (iterator.hasNext()) {
                    next = iterator.next();
                    //做一个过滤，过滤掉那些生成过凭证的单据，通过id
                    Object object = next.get("sourcebillid");
                    batchSecondCol.entrySet().stream().forEach(v -> {
                        if (v.getValue() != null) {
                            v.getValue().remove(object);
                        }
                    });
                }
            } finally {
                queryDataSet.close();
            }
        }
        // The id set is rebuilt after the tracker pass, so the status queries only ask about ids
        // that are still left.
        qfcol.clear();
        //第一步先拿到所有id，过滤出来有效数据
        batchSecondCol.values().forEach(v -> {
            if (v != null)
                qfcol.addAll(v);
        });
        QFilter idsQF = new QFilter("id", QCP.in, qfcol);
        List<String> billstatuscol = new ArrayList<>(2);
        billstatuscol.add("A");
        billstatuscol.add("B");
        QFilter statusQF = new QFilter("billstatus", QCP.in, billstatuscol);
        //不同表进行单据状态筛选，状态均为A和B
        for (String billtype : billtypes) {
            QFilter billStatusQF = statusQF;
            // Lease contract bill types store their state in a field named status rather than
            // billstatus.
            if (billtype.contains("fa_lease_contract")) {
                billStatusQF = new QFilter("status", QCP.in, billstatuscol);
            }
            Set<Long> checkbills = checkbills(new QFilter[]{idsQF, billStatusQF}, billtype);
            batchSecondCol.entrySet().stream().forEach(v -> {
                if (v.getValue() != null)
                    v.getValue().removeAll(checkbills);
            });
        }
        //最后包装结果
        Map<Long, List<Long>> result = new HashMap<>(batchSecondCol.size());
        // Every key is kept, and a null group becomes an empty list.
        result = batchSecondCol.entrySet().stream()
                .collect(Collectors.toMap(v -> v.getKey(), v -> v.getValue() != null ? new ArrayList<>(v.getValue()) : new ArrayList<>()));
        return result;
    }

    /**
     * 查询满足过滤条件的单据id
     *
     * @param QFCol    过滤条件
     * @param billtype 单据类型
     */
    private static Set<Long> checkbills(QFilter[] QFCol, String billtype) {
        Set<Long> result = new HashSet<>();
        // A blank bill type returns an empty set without running a query.
        if (StringUtils.isBlank(billtype))
            return result;
        DataSet queryDataSet = QueryServiceHelper.queryDataSet(algoKey,
                billtype, "id", QFCol, null);
        Row next;
        try {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                next = iterator.next();
                result.add(next.getLong("id"));
            }
        } finally {
            queryDataSet.close();
        }
        return result;
    }

    /**
     * 把同一个表单共存关系进行归类
     *
     * @param secondBillId           同一个表单id分类
     * @param relationshipSourcebillcol 存在共存关系的表单
     */
    public static Map<String, Set<Long>> multiRelationGroupMap(Map<Object, List<Long>> secondBillId, List<String> relationshipSourcebillcol) {
        // Gathers all ids from every group, ignoring the group keys. For each listed bill form it
        // then keeps the subset of ids found in that form; a form listed twice is queried again
        // and overwrites its earlier entry.
        if (secondBillId == null || relationshipSourcebillcol == null || secondBillId.isEmpty() || relationshipSourcebillcol.isEmpty())
            return new HashMap<>();

        List<Long> ids = new ArrayList<>(16);
        secondBillId.entrySet().stream().forEach(v -> {
            if (v.getValue() != null)
                ids.addAll(v.getValue());
        });
        Map<String, Set<Long>> result = new HashMap<>(16);
        relationshipSourcebillcol.stream().forEach(v -> {
            Set set = result.put(v, parseHasBillId(v, ids));
        });
        return result;
    }

    /**
     * 拆分原始单据中存在共存关系的id
     *
     * @param billname 单据标识
     * @param ids         存在共存关系的id
     */
    private static Set<Long> parseHasBillId(String billname, List<Long> ids) {
        Set<Long> result = new HashSet<>();
        // This query runs under a fixed algo key string instead of this class's key.
        DataSet queryDataSet = QueryServiceHelper.queryDataSet("kd.fi.ai.mservice.builder.singletaskaction.SaveBookTasksResult",
                billname, "id", new QFilter("id", QCP.in, ids).toArray(), null);
        Row row;
        try {
            Iterator<Row> iterator = queryDataSet.iterator();
            while (iterator.hasNext()) {
                row = iterator.next();
                result.add(row.getLong("id"));
            }
        } finally {
            queryDataSet.close();
        }
        return result;
    }

    public static Long getRootOrgId() {
        return OrgUnitServiceHelper.getRootOrgId();
    }

    /**
     * 获取实体的名字
     */
    public static String getRebillEntityName(String rebillEntityName) {
        // Returns the text before the first dash, so "abc-voucher" gives "abc"; a name without a
        // dash is returned unchanged.
        String billtype = rebillEntityName;
        if (rebillEntityName.contains("-")) {
            String[] split = rebillEntityName.split("-");
            billtype = split[0];
        }
        return billtype;
    }

    /**
     * 获取凭证
     */
    public static String getRebillVoucherName(String rebillEntityName) {
        String billtype = rebillEntityName;
        // Any name that contains a dash maps to gl_voucher, which matches the keys built by
        // getRebillEntityKey; other names come back unchanged.
        if (rebillEntityName.contains("-")) {
            billtype = "gl_voucher";
        }
        return billtype;
    }

    /**
     * 获取凭证存储key
     *
     * @param entityName 实体名称
     * @return String
     */
    public static String getRebillEntityKey(String entityName) {
        String billtype = entityName + "-voucher";
        return billtype;
    }

    /**
     * 根据原始单据id获取总账单据对应的凭证id
     *
     * @param billtype 共通原始单据实体id
     * @param sids     原始单据id
     * @return Map<Long, List<Long>>
     */
    public static Map<Long, List<Long>> getBuildVchIds(String billtype, List<Long> sids) {
        Map<Long, List<Long>> result = new HashMap<>();
        Long sid;
        Long vid;
        // Groups tracker voucher ids by source bill id. A bill with several tracker rows collects
        // several voucher ids in row order, and bills with no rows are absent from the map.
        DataSet queryDataSet = QueryServiceHelper.queryDataSet(AiCommonFieldUtils.class.getName(),
                "ai_daptracker", "sourcebillid,voucherid",
                new QFilter[]{new QFilter("billtype", QCP.equals, billtype),
                        new QFilter("sourcebillid", QCP.in, sids)}, null);
        try {
            Iterator<Row> iterator = queryDataSet.iterator();
            Row row;
            while (iterator.hasNext()) {
                row = iterator.next();
                sid = row.getLong("sourcebillid");
                vid = row.getLong("voucherid");
                result.computeIfAbsent(sid, m -> new ArrayList<>()).add(vid);
            }
        } finally {
            queryDataSet.close();
        }
        return result;
    }

    /**
     * 获取对应科目表的核算项
     */

    public static List<CommonAssistItem> getComAssist(Long accttableId) {
        // The key appends the table id, so id 5 gives "DAPGetComAssist5"; the list stored under it
        // is returned on later calls in the same thread.
        String key = "DAPGetComAssist" + accttableId;
        List<CommonAssistItem> result = new LinkedList<>();
        if (ThreadCache.exists(key)) {
            result = (List<CommonAssistItem>) ThreadCache.get(key);
        } else {
            DynamicObject acctTable = BusinessDataServiceHelper.loadSingleFromCache(accttableId, "bd_accounttable");
            // A missing account table returns an empty list and nothing is cached, so a later call
            // loads the table again.
            if (acctTable == null) {
                return result;
            }
            DynamicObjectCollection comassistentry = acctTable.getDynamicObjectCollection("comassistentry");
            for (DynamicObject cas : comassistentry) {
                String number = cas.getString("comassistnumber");
                String name = cas.getString("comassistname");
                String valuesourcetype = cas.getString("valuesourcetype");
                Boolean isbalance = cas.getBoolean("isbalance");
                Boolean isrequire = cas.getBoolean("isrequire");
                int seq = cas.getInt("seq");
                String entrityName = "";
                // Value source type "1" takes the entity id from valuesource; any other type takes
                // it from assistantvaluesource.
                if (valuesourcetype.equals("1")) {
                    DynamicObject valuesource = cas.getDynamicObject("valuesource");
                    entrityName = valuesource.getPkValue().toString();
                } else {
                    DynamicObject assistantvaluesource = cas.getDynamicObject("assistantvaluesource");
                    entrityName = assistantvaluesource.getPkValue().toString();
                }
                CommonAssistItem data = new CommonAssistItem(valuesourcetype, number, name, entrityName, isbalance, isrequire, seq);
                result.add(data);
            }
            ThreadCache.put(key, result);
        }
        return result;
    }
}
