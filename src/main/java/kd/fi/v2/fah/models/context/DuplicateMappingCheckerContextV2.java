/*
 * Finds rows of a mapping value set that clash with each other or with stored rows, one column at
 * a time. Each column keeps an index from cell value to the serial numbers of the rows added so
 * far. addAndCheckSingleValue checks a new row against that index, stores its result and then
 * registers the row and its date range. checkSingleFromDBValue checks a stored row without
 * registering it and attaches each hit to the in-memory row it clashes with. Two rows clash only
 * when they share a value in every column and, where dates are checked, their date ranges overlap.
 */
package kd.fi.v2.fah.models.context;

import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.StatusEnum;
import kd.fi.v2.fah.models.mapping.IMapInput;
import kd.fi.v2.fah.models.valueset.IDataValueSet;

public class DuplicateMappingCheckerContextV2 {

    /**
     * Serial number of the most recently added row, which checkSingleFromDBValue compares against.
     */
    private int serialNumber;
    /**
     * Check result for each added row, keyed by that row's serial number; updateResultMap relies
     * on every indexed serial number having an entry here.
     */
    private final Map<Integer, ValueSetDuplicateCheckResultV2> resultMap;

    /**
     * Effect and expire dates of each added row by serial number, read while scanning index hits.
     */
    private final Map<Integer, PairTuple<Date, Date>> toBeCheckRowsMap;
    /**
     * One index per column from cell value to the serial numbers holding it, in the order the rows
     * were added.
     */
    private final Map<Object, List<Integer>>[] _columnCheckMaps;
    private final int _columnCnt;
    /**
     * Stands in for null cell values, so rows with null in the same column match each other.
     */
    private static final Object EmptyObjectRef = new Object();


    public DuplicateMappingCheckerContextV2(int columnCnt) {
        // A count of zero is rejected as well as negative counts.
        if (columnCnt <= 0) {
            throw new IllegalArgumentException("Column Count cannot less than zero!");
        }
        this._columnCnt = columnCnt;
        this._columnCheckMaps = new Map[columnCnt];
        for (int i = 0; i < _columnCnt; i++) {
            _columnCheckMaps[i] = new HashMap<>(16);
        }
        toBeCheckRowsMap = new LinkedHashMap<>(64);
        this.resultMap = new HashMap<>(1024);
    }


    /**
     * Builds a new map each call, keeping only results that have duplicates and keying them by
     * item key; if two results share an item key, only one of them remains.
     */
    public Map<Long, ValueSetDuplicateCheckResultV2> getDuplicateResultMap() {
        Map<Long, ValueSetDuplicateCheckResultV2> duplicateResultMap = new HashMap<>(8);
        for (ValueSetDuplicateCheckResultV2 result : resultMap.values()) {
            if (result.hasDuplicate()) {
                Long mapDataId = (result.getItemKey());
                duplicateResultMap.put(mapDataId, result);
            }
        }
        return duplicateResultMap;
    }


    /**
     * The check runs before registration so the row is not reported as a duplicate of itself.
     */
    public void addAndCheckSingleValue(IDataValueSet<Long> checkTargetValueSet) {
        ValueSetDuplicateCheckResultV2 outputResultBuffer = checkValue(checkTargetValueSet, false);
        resultMap.put(checkTargetValueSet.getSerialNumber(), outputResultBuffer);
        addToBeCheckValue(checkTargetValueSet);
    }


    private void addToBeCheckValue(IDataValueSet<Long> checkTargetValueSet) {
        toBeCheckRowsMap.put(
                checkTargetValueSet.getSerialNumber(),
                new PairTuple<>(
                        checkTargetValueSet.getEffectDate(),
                        checkTargetValueSet.getExpireDate()
                )
        );
        this.serialNumber = checkTargetValueSet.getSerialNumber();
    }


    /**
     * Returns early for unpublished rows whose serial number is not above the last added one.
     * Other rows are checked with fromDB set, which leaves the index unchanged.
     */
    public void checkSingleFromDBValue(IMapInput checkTargetValueSet) {
        if (checkTargetValueSet.getSerialNumber() <= serialNumber
                && StatusEnum.UNPUBLISHED.getCode().equals(checkTargetValueSet.getStatus())) {
            return;
        }
        ValueSetDuplicateCheckResultV2 outputResultBuffer = checkValue(checkTargetValueSet, true);
        if (outputResultBuffer.hasDuplicate()) {
            updateResultMap(outputResultBuffer);
        }
    }


    /**
     * For each in-memory row the stored row hit, adds a copy of the target re-keyed by the stored
     * row's serial number to that row's own result.
     */
    private void updateResultMap(ValueSetDuplicateCheckResultV2 dbDataDuplicateResult) {
        Map<Integer, DuplicateTargetV2> duplicateTargets = dbDataDuplicateResult.getDuplicateTargets();
        for (Map.Entry<Integer, DuplicateTargetV2> entry : duplicateTargets.entrySet()) {
            Integer targetSerialNumber = entry.getKey();
            DuplicateTargetV2 target = entry.getValue();
            DuplicateTargetV2 dbTarget = target.transToDbTarget(dbDataDuplicateResult.getSrcSerialNumber());
            ValueSetDuplicateCheckResultV2 duplicateCheckResult = resultMap.get(targetSerialNumber);
            duplicateCheckResult.addDBDuplicateTarget(dbTarget);
        }
    }


    /**
     * Example with 2 columns: row 5 is (A, X), and the added rows are 1 (A, Y) and 2 (A, X).
     * Column 0 sets bits {1, 2}, which are ORed into the empty buffer. Column 1 sets {2}, and the
     * AND leaves {2}. clearNotDuplicateRows then keeps only the target for row 2.
     */
    protected ValueSetDuplicateCheckResultV2 checkValue(IDataValueSet<Long> checkTargetValueSet, boolean fromDB) {

        boolean needCheckDateRange = checkTargetValueSet.hasValidDateRange();
        Date startDate = checkTargetValueSet.getEffectDate();
        Date endDate = checkTargetValueSet.getExpireDate();
        boolean hasMultiValue = checkTargetValueSet.hasHasMulValue();

        ValueSetDuplicateCheckResultV2 outputResultBuffer = new ValueSetDuplicateCheckResultV2(checkTargetValueSet.getItemKey(), checkTargetValueSet.getSerialNumber(), _columnCnt);
        BitSet columnCheckBitSet = outputResultBuffer.getColumnCheckBitSetBuffer();
        BitSet duplicateRowBitSetBuffer = outputResultBuffer.getDuplicateRowBitSetBuffer();

        for (int colIndex = 0; colIndex < _columnCnt; colIndex++) {
            Map<Object, List<Integer>> columnMap = _columnCheckMaps[colIndex];

            Object columnValueBuf = Optional.ofNullable(checkTargetValueSet.get(colIndex)).orElse(EmptyObjectRef);
            // For a multi-value row the cell is itself a collection, and a hit on any one of its
            // elements sets that row's bit.
            Collection<Object> multiValues = hasMultiValue ? (Collection<Object>) columnValueBuf : Collections.singletonList(columnValueBuf);

            // The same scratch bitset is reused for each column, so bits from the previous column
            // are cleared first.
            columnCheckBitSet.clear();

            checkColumn(checkTargetValueSet.getSerialNumber(), colIndex, columnMap,
                    multiValues, columnCheckBitSet, needCheckDateRange, startDate,
                    endDate, fromDB, outputResultBuffer);

            // The first column seeds the running set; later columns can only narrow it.
            if (colIndex == 0) {
                duplicateRowBitSetBuffer.or(columnCheckBitSet);
            } else {
                duplicateRowBitSetBuffer.and(columnCheckBitSet);
            }
        }
        outputResultBuffer.clearNotDuplicateRows();
        return outputResultBuffer;
    }

    private void checkColumn(int serialNumber, int currentCheckColumnIndex, Map<Object, List<Integer>> columnMap, Collection<Object> multiValues, BitSet columnCheckBitSet, boolean needCheckDateRange, Date startDate, Date endDate, boolean fromDB, ValueSetDuplicateCheckResultV2 outputResultBuffer) {
        for (Object value : multiValues) {
            // Stored rows use a plain lookup so they add no keys. Added rows create the list so
            // their own serial number can be appended.
            List<Integer> refSerialNumberList = fromDB ? columnMap.get(value) : columnMap.computeIfAbsent(value, k -> new LinkedList<>());
            if (refSerialNumberList == null) {
                continue;
            }
            for (Integer duplicateSerialNumber : refSerialNumberList) {
                PairTuple<Date, Date> datePairTuple = toBeCheckRowsMap.get(duplicateSerialNumber);
                // 需要校验日期范围时，仅日期区间重叠的行视为重复
                if (needCheckDateRange) {
                    if (isOverlapDateRange(startDate, endDate, datePairTuple.getKey(), datePairTuple.getValue())) {
                        columnCheckBitSet.set(duplicateSerialNumber);
                    }
                } else {
                    columnCheckBitSet.set(duplicateSerialNumber);
                }
                // The target is recorded even when the dates do not overlap; such targets are
                // dropped later because their bit stays unset.
                outputResultBuffer.addDuplicateTarget(duplicateSerialNumber, fromDB, currentCheckColumnIndex, value, datePairTuple.getKey(), datePairTuple.getValue());
            }
            // The row is appended only after the scan, so it never appears among its own hits.
            if (!fromDB) {
                refSerialNumberList.add(serialNumber);
            }
        }
    }

    /**
     * A null start is treated as 0 and a null end as Long.MAX_VALUE. Ranges are half-open, so [1,
     * 5) and [5, 9) do not overlap: 1 < 9 holds but 5 < 5 fails. A range whose start is not before
     * its end throws.
     */
    public static boolean isOverlapDateRange(Date startDate1, Date endDate1, Date startDate2, Date endDate2) {
        long start1 = startDate1 == null ? 0L : startDate1.getTime();
        long end1 = endDate1 == null ? Long.MAX_VALUE : endDate1.getTime();
        long start2 = startDate2 == null ? 0L : startDate2.getTime();
        long end2 = endDate2 == null ? Long.MAX_VALUE : endDate2.getTime();

        if (start1 >= end1 || start2 >= end2) {
            throw new IllegalArgumentException(String.format("Invalid Date Range: [%s ~ %s] vs [%s ~ %s]", startDate1, endDate1, startDate2, endDate2));
        } else {
            return start1 < end2 && start2 < end1;
        }
    }

    public int getSerialNumber() {
        return this.serialNumber;
    }

}
