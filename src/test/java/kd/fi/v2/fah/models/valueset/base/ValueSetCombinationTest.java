/*
 * Checks two value-set behaviours. Rows whose cells hold several values expand into one row per
 * combination, numbered through a sequence column. A mapping row counts as active only when it is
 * enabled and the given date lies between its effect and expire dates.
 */
package kd.fi.v2.fah.models.valueset.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;
import kd.fi.v2.fah.utils.ValueSetUtilHelper;

class ValueSetCombinationTest {

    /**
     * Each cell string is split on |, and every piece is added to that column, so "X1|X2" gives a
     * column with two values.
     */
    private static SimpleBaseMultiItemValueSet row(String... cells) {
        SimpleBaseMultiItemValueSet row = new SimpleBaseMultiItemValueSet(cells.length);
        for (int col = 0; col < cells.length; col++) {
            for (String value : cells[col].split("\\|")) {
                row.setColumnValue(col, value, true);
            }
        }
        return row;
    }

    @Test
    void multiValueRowsExpandToTheirCombinationsWithSequence() {
        SimpleBaseValueSetCollection<SimpleBaseMultiItemValueSet> rows = new SimpleBaseValueSetCollection<>();
        rows.cache(row("A", "X1|X2", "0"));
        rows.cache(row("B", "Y", "0"));
        // flush commits the cached rows so that get(1) reaches the second one. updateColumnValue
        // then replaces Y with Z.
        rows.flush();
        rows.get(1).updateColumnValue(1, "Z");
        // Row A gives 1 × 2 × 1 = 2 combinations and row B gives 1, for 3 in total.
        assertEquals(3, ValueSetUtilHelper.calculateTotalRowCnt(rows));

        CombItemGrpValueSetWrapperIterator<SimpleBaseMultiItemValueSet, SimpleBaseValueSetCollection<SimpleBaseMultiItemValueSet>> combinations =
                new CombItemGrpValueSetWrapperIterator<>(rows, 3);
        // Column 2 receives a sequence starting at 1 that replaces the stored 0 and runs on across
        // source rows: 1, 2, then 3 for B.
        combinations.setStartSeqNo(2, 1);
        ListValueRowCollectionWrapper expanded = ListValueRowCollectionWrapper.createArrayListWrapper();
        StringBuilder text = new StringBuilder();
        while (combinations.hasNext()) {
            Object[] values = ((SimpleBaseValueSet<?>) (Object) combinations.next()).getValues();
            expanded.cache(values);
            text.append(Arrays.toString(values));
        }
        expanded.flush();
        assertEquals("[A, X1, 1][A, X2, 2][B, Z, 3]", text.toString());
        assertEquals(3, expanded.size());
    }

    @Test
    void rowIsActiveOnlyWhenEnabledAndInsideItsDates() {
        ArrayDataValueSetImpl<Object> row = new ArrayDataValueSetImpl<>();
        row.setEffectDate(new Date(1000));
        row.setExpireDate(new Date(2000));
        // The row is not enabled yet, so it is inactive even inside its dates.
        assertFalse(row.isActive(new Date(1500)));
        row.setEnabled(true);
        assertTrue(row.isActive(new Date(1500)));
        // 2500 lies past the expire date, and a null date also reads as inactive.
        assertFalse(row.isActive(new Date(2500)));
        assertFalse(row.isActive(null));
    }
}
