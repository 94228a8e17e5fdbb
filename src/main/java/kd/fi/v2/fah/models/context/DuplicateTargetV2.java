/*
 * Records one row that clashed with a checked row, keyed by that row's serial number. It holds the
 * origin flag, the row's effect and expire dates, and the values shared in each column.
 * transToDbTarget produces a copy seen from a stored row's side, which the checker context
 * attaches to in-memory results.
 */
package kd.fi.v2.fah.models.context;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiConsumer;

import kd.fi.v2.fah.storage.IDataItemKey;

public class DuplicateTargetV2 implements IDataItemKey<Integer> {
    Integer targetSerialNumber;
    boolean fromDB;
    Date effectDate;
    Date expireDate;

    List<Object>[] duplicateValues;

    /**
     * The serial number is boxed into the Integer key returned by getItemKey.
     */
    public DuplicateTargetV2(int serialNumber, boolean fromDB, int checkColumnCnt) {
        reset(serialNumber, fromDB, checkColumnCnt);
    }

    /**
     * Used only by transToDbTarget, which fills every field itself.
     */
    private DuplicateTargetV2() {

    }

    @Override
    public String toString() {
        return "DuplicateTarget{" +
                "targetSerialNumber=" + targetSerialNumber +
                ", fromDB=" + fromDB +
                ", duplicateValues=" + Arrays.toString(duplicateValues) +
                '}';
    }

    /**
     * Returns this so calls can be chained, as ValueSetDuplicateCheckResultV2.addDuplicateTarget
     * does with setDates.
     */
    public DuplicateTargetV2 addDuplicateColumn(final int columnIndex, Object duplicateValue) {
        List<Object> valList;
        if ((valList = duplicateValues[columnIndex]) == null) {
            (duplicateValues[columnIndex] = new LinkedList<>()).add(duplicateValue);
        } else {
            valList.add(duplicateValue);
        }
        return this;
    }

    public void forEachDuplicateColumn(BiConsumer<Integer, List<Object>> consumer) {
        for (int columnIndex = 0; columnIndex < duplicateValues.length; columnIndex++) {
            consumer.accept(columnIndex, duplicateValues[columnIndex]);
        }
    }


    public List<Object>[] getDuplicateValues() {
        return duplicateValues;
    }

    public Integer getTargetSerialNumber() {
        return targetSerialNumber;
    }

    public void reset(Integer targetSerialNumber, boolean fromDB, int checkColumnCnt) {
        this.targetSerialNumber = targetSerialNumber;
        this.fromDB = fromDB;
        this.effectDate = null;
        this.expireDate = null;

        // Keeps the array when the column count matches, emptying its lists instead of dropping
        // them.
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

    @Override
    public Integer getItemKey() {
        return this.targetSerialNumber;
    }

    /**
     * The copy takes the given serial number as its key and is always marked fromDB. It shares the
     * value array rather than copying it, so values added through either object show in both.
     */
    public DuplicateTargetV2 transToDbTarget(Integer targetSerialNumber) {
        DuplicateTargetV2 dbTarget = new DuplicateTargetV2();
        dbTarget.targetSerialNumber = targetSerialNumber;
        dbTarget.fromDB = true;
        dbTarget.duplicateValues = duplicateValues;
        dbTarget.effectDate = this.effectDate;
        dbTarget.expireDate = this.expireDate;
        return dbTarget;
    }

    public Date getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }


    /**
     * Overwrites both dates on each call, so the last recorded range wins.
     */
    protected void setDates(Date effectDate, Date expireDate) {
        this.expireDate = expireDate;
        this.effectDate = effectDate;
    }
}
