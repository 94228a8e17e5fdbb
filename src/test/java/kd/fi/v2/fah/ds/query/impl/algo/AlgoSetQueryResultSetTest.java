/*
 * Checks that a result set over an algo data set exposes column names and indexes, reads rows by
 * name or by position, and can replay its rows from its copy after being drained.
 */
package kd.fi.v2.fah.ds.query.impl.algo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.ListDataSet;
import kd.fi.v2.fah.ds.query.IQueryResultDataRow;

class AlgoSetQueryResultSetTest {

    /**
     * The map's insertion order fixes the column order id, number, price.
     */
    private static Map<String, Object> row(long id, String number, String price) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", id);
        row.put("number", number);
        row.put("price", new BigDecimal(price));
        return row;
    }

    @Test
    void rowsByNameAndIndexThenAgainFromTheCopy() {
        AlgoSetQueryResultSet result = new AlgoSetQueryResultSet(new ListDataSet(List.of(row(101, "M01", "1.50"), row(102, "M02", "0.80"))), true, 0);

        assertEquals("[id, number, price]", Arrays.toString(result.getRowMeta().getFieldAlias()));
        // Field lookup ignores case, so PRICE finds index 2, while an unknown name throws instead
        // of returning -1.
        assertEquals(2, result.getRowMeta().getFieldIndex("PRICE"));
        assertThrows(IllegalArgumentException.class, () -> result.getRowMeta().getFieldIndex("weight"));
        IQueryResultDataRow<?> first = result.next();
        // Row indexes start at 0, and the row id is the id column's value.
        assertEquals(0, first.getRowIndex());
        assertEquals(101L, first.getRowId());
        assertEquals("M01", first.get("number"));
        assertEquals(new BigDecimal("1.50"), first.getBigDecimal(2));
        assertEquals(1, result.next().getRowIndex());
        assertFalse(result.hasNext());

        // Resetting from the copy replays from the first row, with its index back at 0.
        result.resetSourceDataSetFromCopy();
        IQueryResultDataRow<?> again = result.next();
        assertEquals(0, again.getRowIndex());
        assertEquals("M01", again.getString(1));
    }
}
