/*
 * Resolves general-ledger voucher numbers and voucher-opening parameters for source bills. Voucher
 * IDs are collected from a voucher ID field on the bill entity, from tracking rows filtered by an
 * operation key, or from all tracking rows of the bill type, and each tracking query unions two
 * tracker tables. getVoucherNumber then reads billno from gl_voucher for the collected IDs and
 * joins several numbers per bill with commas. getFormShowParameter first checks trace-voucher
 * permission, then returns an editable or read-only single-voucher form or a voucher list limited
 * to the found IDs.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.list.column.VoucherNoColumnDesc;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.xdb.ExceedShardingQueryLimit;
import kd.fi.ai.enums.PermissonType;
import kd.fi.v2.fah.constant.FAHCommonConstant;

public class VoucherNoUtil {
    /**
     * Form and entity ID of the general-ledger voucher, used both for queries and for the show
     * parameters built below.
     */
    private static final String GL_VOUCHER = "gl_voucher";
    public static final Log logger = LogFactory.getLog(VoucherNoUtil.class);

    /**
     * 根据单据ID，查询关联的凭证编号
     * 多对多的，取凭证一个字段的多个值
     * @param fids 单据ID
     * @param entityID 单据实体编码
     * @return 单据对应的凭证编号
     */
    public static Map<String, String> getVoucherNumber(List<String> fids,String entityID){
        return getVoucherNumber(fids, entityID, null);
    }

    /**
     * 根据单据ID，查询关联的凭证编号
     * 多对多的，取凭证一个字段的多个值
     * @param fids 单据ID
     * @param entityID 单据实体编码
     * @param vchnoCol 凭证字段描述_取得相应的凭证信息的规则
     * @return 单据对应的凭证编号
     */
    public static Map<String, String> getVoucherNumber(List<String> fids,String entityID,VoucherNoColumnDesc vchnoCol){
        // A null or empty ID list returns null rather than an empty map, so callers have to handle
        // null.
        if (CollectionUtils.isEmpty(fids)) {
            return null;
        }
        // Every ID must parse as a long, so a non-numeric entry throws NumberFormatException here
        // before any query runs.
        List<Long> newFids = fids.stream().map(s-> Long.valueOf(s)).collect(Collectors.toList());
        //根据单据ID，查询凭证ID
        Set<Long> voucherids = new HashSet<>(16);
        // 单对单的
        Map<String,Long> singleBillVchMap = new HashMap<>(16);
        // A bill key sits in at most one of the two maps: it starts in singleBillVchMap and moves
        // into multiBillVchMap when a second voucher row arrives for it.
        Map<String,Set<Long>> multiBillVchMap = new HashMap<>(16);
        // When both a field and an operation key are configured, both lookups run and feed the
        // same maps. A voucher found by both lands in one set, so its number appears once in the
        // joined result.
        if(vchnoCol != null){
            String voucherFieldId = vchnoCol.getListFieldId();
            if(!StringUtils.isEmpty(voucherFieldId)){
                // One IN query reads the voucher ID field directly from the bill entity for all
                // requested bills.
                try (DataSet daptracks = QueryServiceHelper.queryDataSet("VoucherNoUtil.queryVoucherIDField", entityID, "id," + voucherFieldId, new QFilter[]{new QFilter("id", "in", newFids)}, null)) {
                    for(Row row : daptracks){
                        String billid = row.getString("id");
                        long vid = row.getLong(voucherFieldId);
                        // A zero ID means the field is empty, so the row is skipped instead of
                        // being counted as a voucher.
                        if(vid == 0l){
                            continue;
                        }
                        // Example: rows (bill 1, 10), (1, 11), (1, 12). The first row goes to the
                        // single map, the second moves 10 and 11 into a new set, and the third is
                        // added to that set.
                        if(multiBillVchMap.containsKey(billid)){ // 避免重复
                            multiBillVchMap.get(billid).add(vid);
                        }else if(singleBillVchMap.containsKey(billid)){ // 多对多凭证
                            Set<Long> vids = new HashSet<>(2);
                            multiBillVchMap.put(billid, vids);
                            // remove returns the voucher stored earlier, so it moves into the set
                            // in the same step that drops it from the single map.
                            vids.add(singleBillVchMap.remove(billid)); //删除之前的，放到多的vids里
                            vids.add(vid);
                        }else{ //先放入单对单Map
                            singleBillVchMap.put(billid, vid);
                        }
                        voucherids.add(vid);
                    }
                }
            }
            String OpKey = vchnoCol.getOperationKey();
            if(!StringUtils.isEmpty(OpKey)){
                // Tracking rows are limited to the given operation key. Unlike the field query,
                // zero voucher IDs are not filtered out here.
                try (DataSet qd = DB.queryDataSet("VoucherNoUtil.queryDaptracker", FAHCommonConstant.AI, getSqlBuilderByEntityBillIds(entityID,newFids,OpKey))) {
                    Iterator<Row> it = qd.iterator();
                    while (it.hasNext()) {
                        Row row = it.next();
                        String billId = row.getString("sourcebillid");
                        long vid = row.getLong("voucherid");
                        if(multiBillVchMap.containsKey(billId)){ // 避免重复
                            multiBillVchMap.get(billId).add(vid);
                        }else if(singleBillVchMap.containsKey(billId)){ // 多对多凭证
                            Set<Long> vids = new HashSet<>(2);
                            multiBillVchMap.put(billId, vids);
                            vids.add(singleBillVchMap.remove(billId)); //删除之前的，放到多的vids里
                            vids.add(vid);
                        }else{ //先放入单对单Map
                            singleBillVchMap.put(billId, vid);
                        }
                        voucherids.add(vid);
                    }
                }
            }
        }

        //未配置凭证字段和操作时，按单据查询追踪记录
        if (vchnoCol == null || (StringUtils.isEmpty(vchnoCol.getListFieldId()) && StringUtils.isEmpty(vchnoCol.getOperationKey())) ) {
            // This fallback runs only when neither a field nor an operation key is configured. It
            // reads every tracking row of this bill type, with no operation filter.
            try (DataSet qd = DB.queryDataSet("VoucherNoUtil.queryDaptracker", FAHCommonConstant.AI, getSqlBuilderByEntityBillIds(entityID, newFids, null))) {
                Iterator<Row> it = qd.iterator();
                while (it.hasNext()) {
                    Row row = it.next();
                    String billId = row.getString("sourcebillid");
                    long vid = row.getLong("voucherid");
                    if (multiBillVchMap.containsKey(billId)) { // 避免重复
                        multiBillVchMap.get(billId).add(vid);
                    } else if (singleBillVchMap.containsKey(billId)) { // 多对多凭证
                        Set<Long> vids = new HashSet<>(2);
                        multiBillVchMap.put(billId, vids);
                        vids.add(singleBillVchMap.remove(billId)); //删除之前的，放到多的vids里
                        vids.add(vid);
                    } else { //先放入单对单Map
                        singleBillVchMap.put(billId, vid);
                    }
                    voucherids.add(vid);
                }
            }
        }
        Map<Long, String> vnos = new HashMap<>(voucherids.size());
        if(voucherids.size()>0){
            // Keeps the sharding query limit from failing this IN lookup on gl_voucher while the
            // try block is open.
            try (ExceedShardingQueryLimit es =  ExceedShardingQueryLimit.create()) {
                es.setSkipExceedLimit(true);
                try (DataSet vouchers = QueryServiceHelper.queryDataSet("VoucherNoUtil.queryGLVoucher", "gl_voucher", "id,billno", new QFilter[]{new QFilter("id", "in", voucherids)}, null)) {
                    for (Row row : vouchers) {
                        long id = row.getLong("id");
                        String vchno = row.getString("billno");
                        vnos.put(id, vchno);
                    }
                }
            }
        }
        // Only bills with at least one voucher ID get an entry. A single-voucher bill whose
        // voucher is absent from gl_voucher maps to null, while multi-voucher bills skip missing
        // numbers: with {10:"V1"} and set {10,11} the value is "V1". The joined order follows
        // HashSet iteration.
        Map<String, String> result = new HashMap<>(fids.size());
        Set<Map.Entry<String,Long>> sSet = singleBillVchMap.entrySet();
        for (Map.Entry<String,Long> se : sSet) {
            result.put(se.getKey(), vnos.get(se.getValue()));
        }
        Set<Map.Entry<String,Set<Long>>> mSet = multiBillVchMap.entrySet();
        for (Map.Entry<String,Set<Long>> me : mSet) {
            Set<Long> vids = me.getValue();
            List<String> vnoList = new ArrayList<String>(vids.size());
            for (Long vid : vids) {
                String vno = vnos.get(vid);
                if(vno != null){
                    vnoList.add(vno);
                }
            }
            result.put(me.getKey(), String.join(",",vnoList));
        }
        return result;
    }

    /**
     * Both halves of the union alias their columns to sourcebillid and voucherid, so one row loop
     * reads either table. The operation-key filter applies only to t_ai_daptracker. Event-tracker
     * rows are limited to fstatus "4".
     */
    private static SqlBuilder getSqlBuilderByEntityBillIds(String entityID,List<Long> newFids,String opKey){
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fsourcebillid sourcebillid,fvoucherid voucherid from t_ai_daptracker where ");
        sqlBuilder.appendIn(" fsourcebillid", newFids.toArray()).append(" and fbilltype = ?", new Object[]{entityID});
        if (StringUtils.isNotEmpty(opKey)) {
            sqlBuilder.append(" and foper = ?", new Object[]{opKey});
        }
        sqlBuilder.append(" union all");// 合并业务事件追踪的凭证
        sqlBuilder.append(" select FSRC_BILLID sourcebillid,FGL_HEADER_ID voucherid from t_fah_evt_tracker where ");
        sqlBuilder.appendIn(" FSRC_BILLID ",  newFids.toArray()).append(" and fsrc_billtype = ?", new Object[]{entityID})
                .append(" and fstatus = ?", new Object[]{"4"});
        return sqlBuilder;
    }

    /**
     * Reads the org-scoped isbizvoucher parameter of the gl app. A missing value counts as false.
     */
    private static boolean getEnableBizVoucherBySysParam (Long org){
        String appId = AppMetadataCache.getAppInfo("gl").getId();
        AppParam param = new AppParam(appId, "10", org, 0L);
        Object bizvoucher = SystemParamServiceHelper.loadAppParameterFromCache(param, "isbizvoucher");
        Boolean isbizvoucher = bizvoucher == null ? Boolean.FALSE : (Boolean)bizvoucher;
        return isbizvoucher.booleanValue();
    }

    /**
     * Throws KDBizException when the user lacks trace-voucher permission on the entity, and
     * returns null when no voucher ID is found.
     */
    public static FormShowParameter getFormShowParameter(final String billId,final String entityId,String operationKey,String voucherFieldId){
        if(!checkTraceVoucherPermission(entityId)){
            throw new KDBizException(String.format(ResManager.loadKDString("无“%1$s”的“联查凭证”权限，请联系管理员。","TraceVoucher_6", "fi-ai-common", new Object[0]),EntityMetadataCache.getDataEntityType(entityId).getDisplayName()));
        }
        // A bill ID that cannot be parsed is only logged, and billidLong stays 0 for the queries
        // below.
        long billidLong = 0l;
        Set<Long> voucherids = null;
        try {
            billidLong = Long.parseLong(billId);
        }catch (NumberFormatException e){
            logger.error(e);
        }
        if(!StringUtils.isEmpty(voucherFieldId)){
            try (DataSet daptracks = QueryServiceHelper.queryDataSet("VoucherNoUtil.queryVoucherIDField", entityId, "id," + voucherFieldId, new QFilter[]{new QFilter("id", "=", billidLong)}, null)) {
                for (Row row : daptracks) {
                    long vid = row.getLong(voucherFieldId);
                    if (vid == 0l) {
                        continue;
                    } else {
                        voucherids = voucherids == null ? new HashSet<Long>(16) : voucherids;
                        voucherids.add(vid);
                    }
                }
            }
        }
        // The operation-key tracker lookup runs only if the field gave no voucher, so field values
        // take precedence over tracking records.
        if((voucherids == null || voucherids.isEmpty()) && !StringUtils.isEmpty(operationKey)){
            try (DataSet qd = DB.queryDataSet("VoucherNoUtil.queryDaptracker", FAHCommonConstant.AI,
                    getSqlBuilder(entityId, operationKey, billidLong))) {
                Iterator<Row> it = qd.iterator();
                voucherids = new HashSet<Long>();
                while (it.hasNext()) {
                    Row row = it.next();
                    voucherids.add(row.getLong("voucherid"));
                }
            }
        }
        // With neither source configured, getSqlBuilder adds no foper filter, so all tracking rows
        // for this bill and type count.
        if (StringUtils.isEmpty(voucherFieldId) && StringUtils.isEmpty(operationKey)) {
            try (DataSet qd = DB.queryDataSet("VoucherNoUtil.queryDaptracker", FAHCommonConstant.AI,
                    getSqlBuilder(entityId, operationKey, billidLong))) {
                Iterator<Row> it = qd.iterator();
                voucherids = new HashSet<Long>();
                while (it.hasNext()) {
                    Row row = it.next();
                    voucherids.add(row.getLong("voucherid"));
                }
            }
        }
        if(voucherids == null || voucherids.size() == 0){
            return null;
        }
        // 跳转处理
        if(voucherids.size() == 1){
            // With exactly one voucher, that voucher opens as a bill form in a new main tab.
            long billId1 = voucherids.iterator().next();
            // ①vocherid进行单据view 显示处理
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setPkId(billId1);
            showParameter.setFormId(GL_VOUCHER);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // 查询凭证所属组织，校验凭证录入权限
            long orgId = 0L;
            // orgId stays 0 if the voucher row is not found. It feeds both the permission check
            // and the business-voucher parameter lookup.
            try (DataSet ds = QueryServiceHelper.queryDataSet("TraceVoucher_queryvoucher", GL_VOUCHER, "org", new QFilter[]{new QFilter("id", "=", billId1)}, null)) {
                for (Row row : ds) {
                    orgId = row.getLong("org");
                }
            }

            long userId = Long.parseLong(RequestContext.get().getUserId());
            // The int result is compared with 1 below to decide whether edit mode is allowed.
            int checkResult = PermissionServiceHelper.checkPermission(userId, "DIM_ORG", orgId, "83bfebc8000017ac",
                    GL_VOUCHER, "4715a0df000000ac");

            //有修改权限且未启用业务凭证时以编辑状态打开，否则只读
            StringBuilder sbNotMatchTips = new StringBuilder();
            // Fetches the user's rule filter for the modify operation on gl_voucher.
            // hasSpecialDataPermission then tests this voucher against it.
            QFilter qf = PermissionServiceHelper.getOperationRuleFilter(userId, "83bfebc8000017ac", GL_VOUCHER,
                    "modify", sbNotMatchTips);
            // Edit mode needs all three conditions: the check returns 1, the voucher passes the
            // modify rule filter (or no filter exists), and business vouchers are not enabled for
            // the voucher's org.
            boolean ifpcCommonHasDisabl = (checkResult == 1)  && hasSpecialDataPermission(billId1,qf);
            if (ifpcCommonHasDisabl && !getEnableBizVoucherBySysParam(orgId)) {
                showParameter.setStatus(OperationStatus.EDIT);
            } else {
                showParameter.setStatus(OperationStatus.VIEW);

            }

            showParameter.setHasRight(true);
            showParameter.setHasRight(true);
            return showParameter;
        }else{
            // ②voucherid大于1条时候，使用列表显示
            ListShowParameter showParameter = new ListShowParameter();
            // With several vouchers, a gl_voucher list opens limited to exactly those IDs through
            // link-query primary keys.
            showParameter.setBillFormId(GL_VOUCHER);
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // 不显示过滤条
            showParameter.setShowFilter(false);
            showParameter.setShowQuickFilter(false);
            for (Long pkid : voucherids) {
                showParameter.addLinkQueryPkId(pkid);
            }
            // 清空组织和账簿类型参数
            showParameter.getCustomParams().put("org","");
            showParameter.getCustomParams().put("booktype","");

            return showParameter;
        }
    }

    /**
     * A null filter means no modify rule restricts the user, so it returns true. Otherwise the
     * voucher must match the filter in gl_voucher.
     */
    private static boolean hasSpecialDataPermission(final long billId,final QFilter qf){
        if(qf != null){
            return QueryServiceHelper.exists(GL_VOUCHER, new QFilter[]{qf,new QFilter("id","=",billId)});
        }else{
            return true;
        }
    }

    /**
     * Single-bill form of getSqlBuilderByEntityBillIds. It uses the same two tracker tables and
     * filters but returns only voucherid.
     */
    private static SqlBuilder getSqlBuilder(String entityId, String operationKey, long billIdLong){
        //根据单据ID，查询凭证ID
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fvoucherid voucherid from t_ai_daptracker where ");
        sqlBuilder.append(" fsourcebillid = ?", new Object[]{billIdLong}).append(" and fbilltype = ?", new Object[]{entityId});
        if (StringUtils.isNotEmpty(operationKey)) {
            sqlBuilder.append(" and foper=?", new Object[]{operationKey});
        }
        sqlBuilder.append(" union all");
        sqlBuilder.append(" select FGL_HEADER_ID voucherid from t_fah_evt_tracker where ");
        sqlBuilder.append(" FSRC_BILLID = ?", new Object[]{billIdLong}).append(" and fsrc_billtype = ?", new Object[]{entityId})
                .append(" and fstatus = ?", new Object[]{"4"});
        return sqlBuilder;
    }

    /**
     * If the entity declares no trace-voucher permission item, access is granted without checking.
     * Otherwise the user's permission is checked with no org dimension.
     */
    public static boolean  checkTraceVoucherPermission(final String entityId){
        Set<String> permissionSet = EntityMetadataCache.getPermissionItems(entityId);
        if(permissionSet.contains(PermissonType.TRACE_VOUCHER.getPermId())){
            return PermissionServiceHelper.checkPermission(Long.parseLong(RequestContext.get().getUserId()), null, null, entityId, PermissonType.TRACE_VOUCHER.getPermId());
        }else{
            return true;
        }
    }

}
