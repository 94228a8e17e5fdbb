/*
 * Feeds four mapping rows, one at a time, to both the original and the V2 duplicate checkers, each
 * built for two value columns, and compares what they report. Rows count as duplicates when their
 * values match and their date ranges overlap.
 */
package kd.fi.v2.fah.models.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;

class DuplicateMappingCheckerContextTest {

    /**
     * A null from or to leaves that date unset on the row.
     */
    private static ArrayDataValueSetImpl<Object> row(long id, int serial, Long from, Long to, Object... values) {
        ArrayDataValueSetImpl<Object> row = new ArrayDataValueSetImpl<>();
        row.setId(id);
        row.setSerialNumber(serial);
        row.setEffectDate(from == null ? null : new Date(from));
        row.setExpireDate(to == null ? null : new Date(to));
        row.setValues(values);
        return row;
    }

    @Test
    void rowsWithEqualValuesAndOverlappingDatesAreDuplicates() {
        DuplicateMappingCheckerContext checker = new DuplicateMappingCheckerContext(2);
        DuplicateMappingCheckerContextV2 checkerV2 = new DuplicateMappingCheckerContextV2(2);
        ArrayDataValueSetImpl<Object>[] rows = new ArrayDataValueSetImpl[]{
                row(1, 1, 0L, 100L, "ORG1", "CASH"), row(2, 2, 100L, null, "ORG1", "CASH"),
                row(3, 3, 50L, 150L, "ORG1", "CASH"), row(4, 4, null, null, "ORG1", "BANK")};
        StringBuilder found = new StringBuilder();
        for (ArrayDataValueSetImpl<Object> row : rows) {
            found.append(checker.addAndCheckSingleValue(row, true).getDuplicateTargets().keySet());
            checkerV2.addAndCheckSingleValue(row);
        }
        // Row 3 (50 to 150) overlaps both earlier CASH rows and reports targets 0 and 1, not their
        // ids 1 and 2. Row 2 starts at 100, where row 1 ends, and that shared bound is not
        // reported. Row 4 differs in its second value.
        assertEquals("[][][0, 1][]", found.toString());
        // V2 keeps only the later row of the clash, under key 3.
        assertEquals("[3]", checkerV2.getDuplicateResultMap().keySet().toString());
    }
}
