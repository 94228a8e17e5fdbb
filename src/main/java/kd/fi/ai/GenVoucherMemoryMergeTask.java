/*
 * Buffers general-ledger vouchers built during one voucher-generation task and keeps a progress
 * figure for that task. addCurrTaskVoucher adds vouchers to the buffer. When the buffered vouchers
 * hold 200000 or more entry rows, it saves the rows of the largest vouchers early, clears those
 * rows and marks each such voucher pre-saved, until fewer than 100000 rows remain.
 * calculation_voucher_entrySeq_and_entryId numbers a voucher's rows, carrying on from a
 * per-voucher counter across calls, and can also fetch entry ids in one batch. Progress follows
 * one of two formulas chosen in the constructor by bill count, and currAcctBookToDone and the
 * currTaskToDone overloads feed it.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DBRoute;
import kd.bos.orm.sequence.SequenceReader;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.mservice.builder.buildresult.GLVoucher;
import kd.fi.ai.mservice.builder.buildresult.GLVoucherEntry;
import kd.fi.ai.mservice.builder.buildresult.IVoucher;
import kd.fi.ai.mservice.builder.buildresult.IVoucherEntry;
import kd.fi.ai.util.VoucherSaveHelper;

/**
 * 生成凭证内存合并任务
 */
public class GenVoucherMemoryMergeTask implements Serializable {
    private static final long serialVersionUID = 5457581315270171371L;

    private String GenerateVoucherTaskProcess;

    private String billtype;

    /**
     * Vouchers waiting to be merged. The two size fields below cache its header and entry counts,
     * so calculationGlvoucherSize must run after every change to this list or the thresholds in
     * addCurrTaskVoucher work on stale numbers.
     */
    private List<GLVoucher> curr_task_needMergeVoucher = new ArrayList<>();

    private int need_mergeVoucher_headerSize = 0;

    private int need_mergeVoucher_entrySize = 0;

    /**
     * Ids reported through currTaskToDone(Set). Only the size of this set enters the progress
     * formula, so an id reported twice counts once.
     */
    private Set<Long> progressTaskHasDone = new HashSet<>();

    /**
     * Starts at 1 and changes only when currProgress runs.
     */
    private int curr_progress = 1;

    /** 本任务全部单据ID集合 **/
    private Set<Long> curr_task_billids = new HashSet<>();

    private String vch_tpl_entry_sort = null;

    private Set<Long> need_del_gl_id = new HashSet<>();

    private List<DynamicObject> trackersNotToSave = new ArrayList<>();

    private boolean oneBill = false;

    /**
     * Next row sequence number per voucher id. Rows added to the same voucher in a later call
     * carry on from here instead of restarting at 1.
     */
    private Map<Long, Integer> glVoucher_seq_entry = new HashMap<>(16);

    private boolean isSingleTask = false;

    private int single_currAcctBookSize = 0;

    private int single_currAcctBookHasDone = 0;

    private int single_currTaskSize = 0;

    private int single_currTaskHasDone = 0;

    private String buildVchTask_contextData = "";

    private Map<Long, Set<Long>> insertedEntryIdMap = new HashMap<>(16);// 记录所有已经插入的凭证id和分录id集合

    /**
     * The bill count picks the progress mode. Up to 1000 ids uses the account-book and task
     * counters; more ids uses the share of done ids in progressTaskHasDone. Exactly one id also
     * sets oneBill. The set is kept by reference, so later changes to it by the caller change the
     * total used by currProgress.
     */
    public GenVoucherMemoryMergeTask(String GenerateVoucherTaskProcess, Set<Long> curr_task_billids,
            String billtype) {
        this.GenerateVoucherTaskProcess = GenerateVoucherTaskProcess;
        this.curr_task_billids = curr_task_billids;
        this.billtype = billtype;
        if (curr_task_billids.size() <= 1000) {
            isSingleTask = true;
        }
        if (curr_task_billids.size() == 1) {
            oneBill = true;
        }
    }

    /**
     * endSize is an absolute count of finished account books, not an increment. Progress is
     * recomputed at once, and the method always returns true.
     */
    public boolean currAcctBookToDone(int endSize) {
        this.single_currAcctBookHasDone = endSize;
        currProgress();
        return true;
    }

    /**
     * Sets the absolute count of finished tasks in the current account book, then recomputes
     * progress. Always returns true.
     */
    public boolean currTaskToDone(int endSize) {
        this.single_currTaskHasDone = endSize;
        currProgress();
        return true;
    }

    /**
     * Adds the ids to the done set, then recomputes progress. Always returns true.
     */
    public boolean currTaskToDone(Set<Long> ids) {
        progressTaskHasDone.addAll(ids);
        currProgress();
        return true;
    }

    /**
     * Single mode, traced: with 3 account books each book is worth 90 / 3 = 30. With 1 book done
     * and 2 of 4 tasks done, the result is 1 * 30 + 2 * 30 / 4 = 45, because the multiplication
     * runs before the integer division. Zero account books gives 90 at once, and so do all books
     * and all tasks done.
     */
    private void currProgress() {
        if (isSingleTask) {
            if (single_currAcctBookSize == 0) {
                curr_progress = 90;
                return;
            }
            int singleAcctBookProgress = 90 / single_currAcctBookSize;
            int curr_all_acctBook_progress = single_currAcctBookHasDone * singleAcctBookProgress;
            if (single_currAcctBookHasDone >= single_currAcctBookSize
                    && single_currTaskHasDone >= single_currTaskSize) {
                curr_progress = 90;
            } else {
                if (single_currTaskSize != 0) {
                    curr_progress =
                            (curr_all_acctBook_progress + single_currTaskHasDone * singleAcctBookProgress
                                    / single_currTaskSize);
                } else {
                    curr_progress = curr_all_acctBook_progress;
                }

            }
        } else {
            // Multi mode, traced: 500 of 2000 ids done gives 500 * 90 / 2000 = 22 after integer
            // division. A done count at or above the total gives 90.
            int currHasDone = progressTaskHasDone.size();
            int allTask = curr_task_billids.size();
            if (currHasDone >= allTask) {
                curr_progress = 90;
            } else {
                curr_progress = (currHasDone * 90 / allTask);
            }
        }
    }

    public int getCurr_progress() {
        return curr_progress;
    }

    /**
     * Returns the input list itself, without buffering it, when it is empty or the buffer already
     * holds 100000 or more vouchers. Otherwise the vouchers move into the buffer and a new empty
     * list is returned.
     */
    public List<GLVoucher> addCurrTaskVoucher(List<GLVoucher> currVoucher,
            ISingleTaskContext taskContext) {
        if (currVoucher.isEmpty() || need_mergeVoucher_headerSize >= 100000) {
        } else {
            List<GLVoucher> result = new ArrayList<>();
            this.curr_task_needMergeVoucher.addAll(currVoucher);
            calculationGlvoucherSize();
            // Sorting by row count in descending order means the loop below reaches the largest
            // vouchers first, so few vouchers need to be saved to bring the row total under
            // 100000.
            if (need_mergeVoucher_entrySize >= 200000) {
                // 分录多的凭证排在前面，优先提前保存
                curr_task_needMergeVoucher.sort(new Comparator<GLVoucher>() {
                    @Override
                    public int compare(GLVoucher o1, GLVoucher o2) {
                        int firstSize = o1.getEntryRows().size();
                        int secondSize = o2.getEntryRows().size();
                        if (firstSize > secondSize) {
                            return -1;
                        }
                        if (secondSize > firstSize) {
                            return 1;
                        }
                        return 0;
                    }
                });
                // At least one voucher is saved. The loop stops once the recounted row total falls
                // below 100000. For example, 250000 rows whose two largest vouchers hold 120000
                // and 90000 rows drop to 130000 after the first pass and to 40000 after the
                // second, where the loop ends.
                int i = 0;
                do {
                    GLVoucher glVoucher = curr_task_needMergeVoucher.get(i);
                    // With onlySeq true, the rows get sequence numbers and the voucher id but no
                    // fetched entry ids. Numbering carries on from glVoucher_seq_entry, so a
                    // voucher whose rows are saved in several passes keeps increasing sequence
                    // numbers.
                    calculation_voucher_entrySeq_and_entryId(glVoucher, glVoucher.getId(), true,
                            "fi", "t_gl_voucher");

                    // 生成凭证动态对象，提前保存分录
                    DynamicObject glD = glVoucher.toDynamicObjectVoucher(taskContext);
                    DynamicObjectCollection entries = glD.getDynamicObjectCollection("entries");
                    // 保存分录
                    VoucherSaveHelper.saveGLVoucherEntries(glVoucher.getOrgId(),
                            glVoucher.getPeriodId(), entries);
                    // For budget books, the entry ids just saved are recorded per voucher in
                    // insertedEntryIdMap.
                    if (taskContext.getBookInfo().isBudget()) {
                        List<GLVoucherEntry> entryRows = glVoucher.getEntryRows();
                        Set<Long> entryIdSet = new HashSet<>(entryRows.size());
                        for (GLVoucherEntry entry : entryRows) {
                            entryIdSet.add(entry.getEntryId());
                        }
                        addInsertedEntryIdMap(glVoucher.getId(), entryIdSet);
                    }
                    // After the save the voucher's rows are cleared, so they are no longer counted
                    // toward the thresholds. The voucher header itself stays in the buffer.
                    curr_task_needMergeVoucher.get(i).getEntryRows().clear();
                    // 标记分录已提前保存
                    glVoucher.setPreSaveEntry(true);
                    calculationGlvoucherSize();
                    i++;
                } while (need_mergeVoucher_entrySize >= 100000);
            }

            return result;
        }
        return currVoucher;
    }

    /**
     * 是否存在待合并的凭证
     */
    public boolean checkCanMerge() {
        if (curr_task_needMergeVoucher.isEmpty()) {
            return false;
        }
        return true;
    }

    public String toMerge() {
        if (checkCanMerge()) {

        }
        return null;
    }

    public String getGenerateVoucherTaskProcess() {
        return GenerateVoucherTaskProcess;
    }

    /**
     * The header count is the list size, and the entry count is the sum of each voucher's row
     * count. Always returns true.
     */
    private boolean calculationGlvoucherSize() {
        List<GLVoucher> ctVoucher = curr_task_needMergeVoucher;
        this.need_mergeVoucher_headerSize = ctVoucher.size();
        this.need_mergeVoucher_entrySize = 0;
        for (GLVoucher g : ctVoucher) {
            this.need_mergeVoucher_entrySize += g.getEntryRows().size();
        }
        return true;
    }

    public String getVch_tpl_entry_sort() {
        return vch_tpl_entry_sort;
    }

    public void setVch_tpl_entry_sort(String vch_tpl_entry_sort) {
        this.vch_tpl_entry_sort = vch_tpl_entry_sort;
    }

    public Set<Long> getProgressTaskHasDone() {
        return progressTaskHasDone;
    }

    public List<GLVoucher> getCurr_task_needMergeVoucher() {
        return curr_task_needMergeVoucher;
    }

    public int getNeed_mergeVoucher_headerSize() {
        return need_mergeVoucher_headerSize;
    }

    public String getBilltype() {
        return billtype;
    }

    public void setBilltype(String billtype) {
        this.billtype = billtype;
    }

    public int getSingle_currAcctBookSize() {
        return single_currAcctBookSize;
    }

    public void setSingle_currAcctBookSize(int single_currAcctBookSize) {
        this.single_currAcctBookSize = single_currAcctBookSize;
    }

    public int getSingle_currTaskSize() {
        return single_currTaskSize;
    }

    public void setSingle_currTaskSize(int single_currTaskSize) {
        this.single_currTaskSize = single_currTaskSize;
    }

    public boolean isSingleTask() {
        return isSingleTask;
    }

    public int getSingle_currAcctBookHasDone() {
        return single_currAcctBookHasDone;
    }

    public int getSingle_currTaskHasDone() {
        return single_currTaskHasDone;
    }

    public Set<Long> getNeed_del_gl_id() {
        return need_del_gl_id;
    }

    /**
     * Ids from each call are added to need_del_gl_id. The parameter shadows the field, so the
     * buffer filter uses only this call's ids, and an empty set leaves the buffer and counts
     * unchanged. The filter builds a new list, so a list obtained earlier from
     * getCurr_task_needMergeVoucher no longer reflects the buffer.
     */
    public void addNeed_del_gl_id(Set<Long> need_del_gl_id) {
        this.need_del_gl_id.addAll(need_del_gl_id);
        // 移除需要删除的凭证后，重新计算已缓存凭证的大小
        if (need_del_gl_id.size() > 0) {
            curr_task_needMergeVoucher =
                    curr_task_needMergeVoucher.stream().filter(v -> !need_del_gl_id.contains(v.getId()))
                            .collect(Collectors.toList());
            calculationGlvoucherSize();
        }
    }

    public List<DynamicObject> getTrackersNotToSave() {
        return trackersNotToSave;
    }

    /**
     * Appends to the existing list instead of replacing it.
     */
    public void setTrackersNotToSave(List<DynamicObject> trackersNotToSave) {
        this.trackersNotToSave.addAll(trackersNotToSave);
    }

    public boolean isOneBill() {
        return oneBill;
    }

    public void setOneBill(boolean oneBill) {
        this.oneBill = oneBill;
    }

    public Map<Long, Integer> getGlVoucher_seq_entry() {
        return glVoucher_seq_entry;
    }

    public Map<Long, Set<Long>> getInsertedEntryIdMap() {
        return insertedEntryIdMap;
    }

    /**
     * An unknown id gets an empty set, which is stored in insertedEntryIdMap and returned, so
     * entries added to the result stay in the map.
     */
    public Set<Long> getInsertedEntryIdSet(Long id) {
        return insertedEntryIdMap.computeIfAbsent(id, k -> new HashSet<>());
    }

    // 计算分录id，序号，凭证id
    public void calculation_voucher_entrySeq_and_entryId(IVoucher<?> voucher, Long voucherId,
            boolean onlySeq, String dbRouteKey, String entryTableName) {
        // Example: a voucher with no stored counter and 3 rows gets sequence numbers 1, 2 and 3,
        // and 4 is stored. A later call for the same voucher id with 2 rows numbers them 4 and 5
        // and stores 6.
        Integer storedSeq = glVoucher_seq_entry.get(voucherId);
        int seq = (storedSeq != null ? storedSeq : 1);
        for (IVoucherEntry row : voucher.getEntryRows()) {
            row.setSeq(seq);
            row.setId(voucherId);
            seq++;
        }
        glVoucher_seq_entry.put(voucherId, seq);
        // In sequence-only mode the method stops here, and entry ids are left as they were.
        if (onlySeq) {
            return;
        }
        List<IVoucherEntry> allRows = new ArrayList<>();
        allRows.addAll(voucher.getEntryRows());
        // A voucher without rows returns before any SequenceReader is created.
        if (allRows.size() == 0) {
            return;
        }
        /* 批量获取entry id */
        SequenceReader sReader = new SequenceReader(new DBRoute(dbRouteKey));
        // One request fetches as many ids as there are rows, from entryTableName's sequence on the
        // dbRouteKey route. The ids are assigned to the rows in row order.
        Long[] entryIds = sReader.getSequences(new Long[allRows.size()], entryTableName, allRows.size());
        for (int i = 0; i < entryIds.length; i++) {
            allRows.get(i).setEntryId(entryIds[i]);
        }
    }

    public String getBuildVchTask_contextData() {
        return buildVchTask_contextData;
    }

    public void setBuildVchTask_contextData(String buildVchTask_contextData) {
        this.buildVchTask_contextData = buildVchTask_contextData;
    }

    /**
     * Adds to any set already stored for this voucher id instead of replacing it.
     */
    public void addInsertedEntryIdMap(Long id, Set<Long> entryIdSet) {
        Set<Long> set = insertedEntryIdMap.computeIfAbsent(id, k -> new HashSet<>());
        set.addAll(entryIdSet);
    }

}
