/*
 * Records one row that clashed with a checked row: its row ID, whether it came from stored data,
 * an optional reference to its value set, and, for each checked column, the values the two rows
 * shared. Instances can be reused through reset, which keeps the per-column array when the column
 * count is unchanged.
 */
package kd.fi.v2.fah.models.context;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

import kd.fi.v2.fah.models.valueset.IDataValueSet;
import kd.fi.v2.fah.storage.IDataItemKey;

public class DuplicateTarget implements IDataItemKey<Serializable> {
    Serializable rowID;
    boolean fromDB;


    IDataValueSet<Serializable> duplicateTarget;

    /**
     * One slot per checked column, null until a value is recorded for that column.
     */
    List<Object>[] duplicateValues;


    public DuplicateTarget(Serializable rowID, boolean fromDB, IDataValueSet duplicateTarget, int checkColumnCnt) {
        reset(rowID, fromDB, duplicateTarget, checkColumnCnt);
    }


    public DuplicateTarget(Serializable rowID, boolean fromDB, int checkColumnCnt) {
        reset(rowID, fromDB, null, checkColumnCnt);
    }


    @Override
    public String toString() {
        return "DuplicateTarget{" +
                "rowID=" + rowID +
                ", fromDB=" + fromDB +
                ", duplicateValues=" + Arrays.toString(duplicateValues) +
                '}';
    }

    /**
     * Creates the column's list on the first value. The index must be below the column count, or
     * the array access throws.
     */
    public void addDuplicateColumn(final int columnIndex, Object duplicateValue) {
        List<Object> valList;
        if ((valList = duplicateValues[columnIndex]) == null) {
            (duplicateValues[columnIndex] = new LinkedList<>()).add(duplicateValue);
        } else {
            valList.add(duplicateValue);
        }
    }

    /**
     * Visits every column in index order, passing null for columns with no recorded value.
     */
    public void forEachDuplicateColumn(BiConsumer<Integer, List<Object>> consumer) {
        for (int columnIndex = 0; columnIndex < duplicateValues.length; columnIndex++) {
            consumer.accept(columnIndex, duplicateValues[columnIndex]);
        }
    }

    public IDataValueSet getDuplicateTarget() {
        return duplicateTarget;
    }

    public List<Object>[] getDuplicateValues() {
        return duplicateValues;
    }

    public void reset(Serializable rowID, boolean fromDB, IDataValueSet duplicateTarget, int checkColumnCnt) {
        this.rowID = rowID;
        this.fromDB = fromDB;
        this.duplicateTarget = duplicateTarget;
        // Reallocates only when the column count changes; otherwise it empties the existing lists,
        // so those slots hold empty lists rather than null.
        if (duplicateValues == null || checkColumnCnt != duplicateValues.length) {
            duplicateValues = new List[checkColumnCnt];
        } else {
            for (int i = 0; i < checkColumnCnt; i++) {
                if (duplicateValues[i] != null) {
                    duplicateValues[i].clear();
                }
            }
        }
    }

    public void reset(Serializable rowID, boolean fromDB, int checkColumnCnt) {
        reset(rowID, fromDB, null, checkColumnCnt);
    }

    @Override
    public Serializable getItemKey() {
        return this.rowID;
    }
}
