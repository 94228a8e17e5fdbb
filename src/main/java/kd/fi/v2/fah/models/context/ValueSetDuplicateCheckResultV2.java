/*
 * Collects the outcome of checking one row, identified by srcId and its serial number. Targets are
 * keyed by the other row's serial number, and the scratch and running bitsets are filled by the
 * checker context for each column. After pruning, addDBDuplicateTarget can attach clashes with
 * stored rows that never went through the bitsets.
 */
package kd.fi.v2.fah.models.context;

import java.util.BitSet;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.models.valueset.IDataValueSet;
import kd.fi.v2.fah.storage.IDataItemKey;

public class ValueSetDuplicateCheckResultV2 implements IDataItemKey<Long> {
    private Long srcId;
    /**
     * Serial number of the checked row; it becomes the key of the copies made by transToDbTarget.
     */
    private int srcSerialNumber;

    private int checkColumnCnt;

    /**
     * Replaced by a new map in clearNotDuplicateRows, so a reference obtained earlier can go
     * stale.
     */
    private Map<Integer, DuplicateTargetV2> duplicateTargets;

    /**
     * Scratch set for one column, cleared by the caller before each column.
     */
    transient BitSet columnCheckBitSetBuffer;

    /**
     * 重复的数据行
     */
    private final BitSet duplicateRowBitSetBuffer;

    public ValueSetDuplicateCheckResultV2(Long srcId, int serialNumber, int checkColumnCnt) {
        this.srcId = srcId;
        this.srcSerialNumber = serialNumber;
        this.checkColumnCnt = checkColumnCnt;
        duplicateTargets = new HashMap<>(4);
        duplicateRowBitSetBuffer = new BitSet(0);
        columnCheckBitSetBuffer = new BitSet(0);
    }

    public int getSrcSerialNumber() {
        return srcSerialNumber;
    }

    public void setSrcSerialNumber(int srcSerialNumber) {
        this.srcSerialNumber = srcSerialNumber;
    }

    @Override
    public Long getItemKey() {
        return srcId;
    }

    /**
     * Stored-row targets make this true even when the bitset is empty.
     */
    public boolean hasDuplicate() {
        return !duplicateRowBitSetBuffer.isEmpty() || !duplicateTargets.isEmpty();
    }

    @Override
    public String toString() {
        return "ValueSetDuplicateCheckResult{" +
                ", srcId=" + srcId +
                "srcSerialNumber=" + srcSerialNumber +
                ", checkColumnCnt=" + checkColumnCnt +
                ", duplicateTargets=" + duplicateTargets +
                ", columnCheckBitSetBuffer=" + columnCheckBitSetBuffer +
                ", duplicateRowBitSetBuffer=" + duplicateRowBitSetBuffer +
                '}';
    }

    /**
     * Example: the first hit on serial 3 creates its target, and a later hit in column 1 appends a
     * value to the same target. Each call writes row 3's dates again.
     */
    public void addDuplicateTarget(int targetSerialNumber, boolean fromDB, int duplicateColumnIndex, Object duplicateValue, Date effectDate, Date expireDate) {
        duplicateTargets.computeIfAbsent(targetSerialNumber, v -> new DuplicateTargetV2(targetSerialNumber, fromDB, checkColumnCnt))
                .addDuplicateColumn(duplicateColumnIndex, duplicateValue)
                .setDates(effectDate, expireDate);
    }


    /**
     * Example: bits {2, 7} produce a new map holding only the targets for serial numbers 2 and 7;
     * candidates whose bit was never set are discarded.
     */
    public boolean clearNotDuplicateRows() {
        if (duplicateRowBitSetBuffer.isEmpty()) {
            duplicateTargets.clear();
        }
        int rowIndex = -1;
        List<Integer> rowIds = new LinkedList<>();
        while ((rowIndex = duplicateRowBitSetBuffer.nextSetBit(rowIndex + 1)) >= 0) {
            rowIds.add(rowIndex);
        }
        Map<Integer, DuplicateTargetV2> _keepRows = new HashMap<>(rowIds.size());
        for (Integer rowId : rowIds) {
            _keepRows.put(rowId, duplicateTargets.get(rowId));
        }
        this.duplicateTargets = _keepRows;
        return !_keepRows.isEmpty();
    }

    public void clear() {
        this.duplicateTargets.clear();
        this.columnCheckBitSetBuffer.clear();
        this.duplicateRowBitSetBuffer.clear();
    }


    /**
     * The serial number is left unchanged; only the id, the column count, the targets and both
     * bitsets are reset.
     */
    public void reset(Long id, IDataValueSet sourceData, int checkColumnCnt) {
        this.srcId = id;
        this.checkColumnCnt = checkColumnCnt;
        this.duplicateTargets.clear();
        this.columnCheckBitSetBuffer.clear();
        this.duplicateRowBitSetBuffer.clear();
    }

    public int getCheckColumnCnt() {
        return checkColumnCnt;
    }

    public void setCheckColumnCnt(int checkColumnCnt) {
        this.checkColumnCnt = checkColumnCnt;
    }

    public BitSet getColumnCheckBitSetBuffer() {
        return columnCheckBitSetBuffer;
    }

    public BitSet getDuplicateRowBitSetBuffer() {
        return duplicateRowBitSetBuffer;
    }


    public Map<Integer, DuplicateTargetV2> getDuplicateTargets() {
        return duplicateTargets;
    }

    public void setDuplicateTargets(Map<Integer, DuplicateTargetV2> duplicateTargets) {
        this.duplicateTargets = duplicateTargets;
    }

    /**
     * 和数据库的数据重复
     */
    public void addDBDuplicateTarget(DuplicateTargetV2 dbTarget) {
        // Adding a second target with the same serial number replaces the first.
        this.duplicateTargets.put(dbTarget.targetSerialNumber, dbTarget);
    }
}
