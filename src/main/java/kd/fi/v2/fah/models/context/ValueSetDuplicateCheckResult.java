/*
 * Collects the outcome of checking one source row: candidate targets keyed by row ID, a per-column
 * scratch bitset, and a running bitset of rows that matched in every column so far.
 * clearNotDuplicateRows prunes the candidates to the rows whose bits survived, and clear or reset
 * empty the object so it can be reused.
 */
package kd.fi.v2.fah.models.context;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.models.valueset.IDataValueSet;
import kd.fi.v2.fah.storage.IDataItemKey;

public class ValueSetDuplicateCheckResult implements IDataItemKey<Object> {
    int innerRowId;
    Object rowID;
    IDataValueSet sourceData;

    int checkColumnCnt;

    Map<Object, DuplicateTarget> duplicateTargets;

    /**
     * Scratch set for a single column, filled and cleared by the caller for each column.
     */
    transient BitSet columnCheckBitSetBuffer;
    /**
     * Bits are row indexes that have matched in every column checked so far.
     */
    BitSet duplicateRowBitSetBuffer;

    public ValueSetDuplicateCheckResult(Object rowID, IDataValueSet sourceData, int checkColumnCnt) {
        this.rowID = rowID;
        this.sourceData = sourceData;
        this.checkColumnCnt = checkColumnCnt;
        duplicateTargets = new HashMap<>(4);
        duplicateRowBitSetBuffer = new BitSet(0);
        columnCheckBitSetBuffer = new BitSet(0);
    }

    public int getInnerRowId() {
        return innerRowId;
    }

    public void setInnerRowId(int innerRowId) {
        this.innerRowId = innerRowId;
    }

    @Override
    public Object getItemKey() {
        return rowID;
    }

    /**
     * True when either structure is non-empty; targets registered after pruning count even when no
     * bit is set.
     */
    public boolean hasDuplicate() {
        return !duplicateRowBitSetBuffer.isEmpty() || !duplicateTargets.isEmpty();
    }

    @Override
    public String toString() {
        return "ValueSetDuplicateCheckResult{" +
                "innerRowId=" + innerRowId +
                ", rowID=" + rowID +
                ", checkColumnCnt=" + checkColumnCnt +
                ", duplicateTargets=" + duplicateTargets +
                ", columnCheckBitSetBuffer=" + columnCheckBitSetBuffer.isEmpty() +
                ", duplicateRowBitSetBuffer=" + duplicateRowBitSetBuffer.isEmpty() +
                '}';
    }

    /**
     * The first call for a row ID creates the target with the given fromDB and value set; later
     * calls keep those and only append the column value.
     */
    public void addDuplicateTarget(Serializable targetRowID, boolean fromDB, IDataValueSet duplicateTarget, int duplicateColumnIndex, Object duplicateValue) {
        duplicateTargets.computeIfAbsent(targetRowID, v -> new DuplicateTarget(targetRowID, fromDB, duplicateTarget, checkColumnCnt)).addDuplicateColumn(duplicateColumnIndex, duplicateValue);
    }

    public void addDuplicateTarget(Serializable targetRowID, boolean fromDB, int duplicateColumnIndex, Object duplicateValue) {
        addDuplicateTarget(targetRowID, fromDB, null, duplicateColumnIndex, duplicateValue);
    }

    /**
     * Registers a target without recording any column value.
     */
    public void addDuplicateTarget(Serializable targetRowID, boolean fromDB) {
        duplicateTargets.computeIfAbsent(targetRowID, v -> new DuplicateTarget(targetRowID, fromDB, null, checkColumnCnt));
    }


    /**
     * Rebuilds the target map from the set bits, using each bit index boxed as an Integer as the
     * key. Targets are carried over only when their key equals that Integer. Returns whether any
     * row was kept.
     */
    public boolean clearNotDuplicateRows() {
        // With no set bits, every candidate is dropped.
        if (duplicateRowBitSetBuffer.isEmpty()) {
            duplicateTargets.clear();
        }

        int rowIndex = -1;

        List<Integer> rowIds = new LinkedList<>();
        while ((rowIndex = duplicateRowBitSetBuffer.nextSetBit(rowIndex + 1)) >= 0) {
            rowIds.add(rowIndex);
        }

        Map<Object, DuplicateTarget> _keepRows = new HashMap<>(rowIds.size());

        for (Integer rowId : rowIds) {
            _keepRows.put(rowId, duplicateTargets.get(rowId));
        }

        this.duplicateTargets = _keepRows;

        return !_keepRows.isEmpty();
    }


    /**
     * Empties the targets and both bitsets but leaves rowID, sourceData and the column count as
     * they are.
     */
    public void clear() {
        this.duplicateTargets.clear();
        this.columnCheckBitSetBuffer.clear();
        this.duplicateRowBitSetBuffer.clear();
    }


    /**
     * Prepares the object for another source row, then empties it through clear.
     */
    public void reset(Serializable rowID, IDataValueSet sourceData, int checkColumnCnt) {
        this.rowID = rowID;
        this.sourceData = sourceData;
        this.checkColumnCnt = checkColumnCnt;
        clear();
    }

    public Object getRowID() {
        return rowID;
    }

    public void setRowID(Object rowID) {
        this.rowID = rowID;
    }

    public IDataValueSet getSourceData() {
        return sourceData;
    }

    public void setSourceData(IDataValueSet sourceData) {
        this.sourceData = sourceData;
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


    public Map<Object, DuplicateTarget> getDuplicateTargets() {
        return duplicateTargets;
    }
}
