/*
 * Gathers the outcome of generating vouchers for one split account book and its bills. The
 * constructor records the start time, reads the multibookvocher parameter for the book's
 * accounting org and notes the build type. taskToEnd then reads the lists of bills with saved
 * vouchers, bills with vouchers waiting to merge and bills with saved business vouchers, plus the
 * saved temp vouchers and task context. It looks all of these up in DapLocalCache under this
 * object's random key and joins the three bill-id lists into hasDaptrackerBillCol. When every bill
 * must succeed in all books, it lists the bills missing from that set as failures.
 */
package kd.fi.ai;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import kd.bos.entity.param.AppParam;
import kd.bos.ext.fi.ai.dap.cache.CacheKeyPrefix;
import kd.bos.ext.fi.ai.dap.cache.DapLocalCache;
import kd.bos.ext.fi.ai.dap.cache.LocalCacheKey;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.util.AiCommonFieldUtils;

/**
 * 生成凭证结果
 */
public class GenerateVoucherResult {
    private SingleSplitAcctBook acctBook = null;// 账簿
    private String acctBookErrorMessage = null;// 账簿对应的异常消息
    private List<Long> billIds = new ArrayList<>(8);// 单据
    /**
     * Starts false and changes only through setThisBookBuildStatus.
     */
    private Boolean thisBookBuildStatus = false;// 生凭失败标识
    private Set<Long> hasDaptrackerBillCol = new HashSet<>(8);// 生凭成功的单据IDs
    private String billType = null;// 单据类型名称
    private Set<Long> multiBookNeedSuccessIds = new HashSet<>(8);// 多账簿要求成功的单据IDs(参数设置要求按单据都成功生凭证）
    private Set<Long> multiFailsBillIds = new HashSet<>(8);// 多账簿要求成功的单据单个账簿生凭失败结果
    private Boolean isJustBuildBizvoucher = false; // 只生成整单对应的业务凭证
    private List<Object> savedTempVoucher = null;
    private Date start;
    private ISingleTaskContext taskContext;

    /**
     * A fresh random UUID per instance, so each result reads only its own cache entry in
     * taskToEnd.
     */
    private String curr_succIds_cacheKey = UUID.randomUUID().toString();// 不同的生凭信息key
    private Set<Long> has_save_voucher_col = new HashSet<>(8);// 已保存凭证关联的单据id list
    private Set<Long> wait_merge_voucher_col = new HashSet<>(8);// 待合并凭证关联单据id list
    private Set<Long> has_save_bizvoucher_col = new HashSet<>(8);// 已保存业务凭证关联单据id list

    public GenerateVoucherResult(SingleSplitAcctBook acctBook, List<Long> billIds, String billType,
            String buildVoucherType) {
        super();
        this.acctBook = acctBook;
        this.billIds = billIds;
        this.billType = billType;
        this.start = new Date();
        // The parameter is read from cache for this book's accounting org. A missing value counts
        // as false; any other value is cast to Boolean.
        Object loadAppParameterFromCache = SystemParamServiceHelper.loadAppParameterFromCache(
                new AppParam("83bfebc8000017ac", "10", acctBook.getAcctOrgID(), 0L),
                "multibookvocher");
        boolean multibookvocher =
                (loadAppParameterFromCache != null ? (Boolean) loadAppParameterFromCache : false);
        if (multibookvocher) {// 要求参数不为空，且为真
            // A copy of the bill ids. Being non-empty is what turns on the failure check at the
            // end of taskToEnd.
            multiBookNeedSuccessIds = new HashSet<>(billIds);// 多账簿同步
        }

        // Only the string "1" turns on business-voucher-only mode. Any other value, null included,
        // leaves it false.
        if ("1".equals(buildVoucherType)) {
            isJustBuildBizvoucher = true;
        }
    }

    public SingleSplitAcctBook getAcctBook() {
        return acctBook;
    }

    public void setAcctBook(SingleSplitAcctBook acctBook) {
        this.acctBook = acctBook;
    }

    public String getAcctBookErrorMessage() {
        return acctBookErrorMessage;
    }

    public void setAcctBookErrorMessage(String acctBookErrorMessage) {
        this.acctBookErrorMessage = acctBookErrorMessage;
    }

    public List<Long> getBillIds() {
        return billIds;
    }

    public void setBillIds(List<Long> billIds) {
        this.billIds = billIds;
    }

    public Boolean getThisBookBuildStatus() {
        return thisBookBuildStatus;
    }

    public void setThisBookBuildStatus(Boolean thisBookBuildStatus) {
        this.thisBookBuildStatus = thisBookBuildStatus;
    }

    public Set<Long> getHasDaptrackerBillCol() {
        return hasDaptrackerBillCol;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Set<Long> getMultiBookNeedSuccessIds() {
        return multiBookNeedSuccessIds;
    }

    public void setMultiBookNeedSuccessIds(Set<Long> multiBookNeedSuccessIds) {
        this.multiBookNeedSuccessIds = multiBookNeedSuccessIds;
    }

    public Set<Long> getMultiFailsBillIds() {
        return multiFailsBillIds;
    }

    public void setMultiFailsBillIds(Set<Long> multiFailsBillIds) {
        this.multiFailsBillIds = multiFailsBillIds;
    }

    /**
     * 任务结束，从dap缓存中拿生凭&关联结果
     */
    @SuppressWarnings("unchecked")
    public void taskToEnd() {
        // When no map is cached, the code goes straight to the failure check. With the all-books
        // requirement on, every bill is then recorded as failed.
        LocalCacheKey cacheKey =
                LocalCacheKey.getCacheKey(CacheKeyPrefix.GENERATE_VOUCHER_INFO, curr_succIds_cacheKey);
        Map<String, List<Object>> cacheMapData = (Map<String, List<Object>>) DapLocalCache
                .get(cacheKey, Map.class);
        if (cacheMapData != null) {
            List<Object> has_save_voucher = cacheMapData.get(AiCommonFieldUtils.has_save_voucher);
            List<Object> wait_merge_voucher = cacheMapData.get(AiCommonFieldUtils.wait_merge_voucher);
            List<Object> has_save_bizvoucher =
                    cacheMapData.get(AiCommonFieldUtils.has_save_bizvoucher);
            List<Object> savedTempVoucher = cacheMapData.get("SavedTempVoucher");
            if (has_save_voucher != null) {
                // Each value is converted through toString and Long.parseLong, so numeric values
                // and numeric strings both work. Anything else throws NumberFormatException.
                this.has_save_voucher_col.addAll(has_save_voucher.stream()
                        .map(w -> Long.parseLong(w.toString())).collect(Collectors.toList()));
            }
            if (wait_merge_voucher != null) {
                this.wait_merge_voucher_col.addAll(wait_merge_voucher.stream()
                        .map(w -> Long.parseLong(w.toString())).collect(Collectors.toList()));
            }
            if (has_save_bizvoucher != null) {
                this.has_save_bizvoucher_col.addAll(has_save_bizvoucher.stream()
                        .map(w -> Long.parseLong(w.toString())).collect(Collectors.toList()));
            }
            // A bill counts as tracked if it appears in any of the three lists.
            this.hasDaptrackerBillCol.addAll(has_save_voucher_col);
            this.hasDaptrackerBillCol.addAll(wait_merge_voucher_col);
            this.hasDaptrackerBillCol.addAll(has_save_bizvoucher_col);

            setSavedTempVoucher(savedTempVoucher);
            List<Object> taskContexts = cacheMapData.get("TaskContext");
            // Only the first context in the list is kept.
            if (taskContexts != null && taskContexts.size() > 0) {
                this.setTaskContext((ISingleTaskContext) taskContexts.get(0));
            }

            // Removing the entry means a second call finds no map and adds nothing more from the
            // cache.
            DapLocalCache.remove(cacheKey);
        }
        // 多账簿要求全部成功时，要找出全部失败单据
        if (!multiBookNeedSuccessIds.isEmpty()) {
            // Example: bills 1, 2 and 3 with 1 and 3 tracked adds 2 to multiFailsBillIds. Without
            // the parameter the required set is empty, and no failures are recorded here.
            for (Long id : this.billIds) {
                if (!this.hasDaptrackerBillCol.contains(id)) {
                    this.multiFailsBillIds.add(id);
                }
            }
        }
    }

    public Boolean getIsJustBuildBizvoucher() {
        return isJustBuildBizvoucher;
    }

    public void setIsJustBuildBizvoucher(Boolean isJustBuildBizvoucher) {
        this.isJustBuildBizvoucher = isJustBuildBizvoucher;
    }

    public String getCurr_succIds_cacheKey() {
        return curr_succIds_cacheKey;
    }

    public Set<Long> getHas_save_voucher_col() {
        return has_save_voucher_col;
    }

    public Set<Long> getWait_merge_voucher_col() {
        return wait_merge_voucher_col;
    }

    public Set<Long> getHas_save_bizvoucher_col() {
        return has_save_bizvoucher_col;
    }

    public Date getStart() {
        return start;
    }

    public List<Object> getSavedTempVoucher() {
        return savedTempVoucher;
    }

    public void setSavedTempVoucher(List<Object> savedTempVoucher) {
        this.savedTempVoucher = savedTempVoucher;
    }

    public ISingleTaskContext getTaskContext() {
        return this.taskContext;
    }

    public void setTaskContext(ISingleTaskContext taskContext) {
        this.taskContext = taskContext;
    }
}
