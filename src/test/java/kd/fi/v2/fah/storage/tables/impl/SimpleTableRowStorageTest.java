/*
 * Exercises an in-memory row table keyed on its first column, a bitmap index and a unique index
 * built over one of its columns, and two array-backed storages. Each table test starts from the
 * same three-row fixture, so row positions 0, 1 and 2 hold keys 1, 2 and 3 in insertion order. The
 * indexes are filled from the table only after its rows exist, by reading rows 0 up to size.
 */
package kd.fi.v2.fah.storage.tables.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.MutableArrayStorage;
import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;
import kd.fi.v2.fah.storage.tables.index.INonUniqueTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.IUniqueTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.impl.SimpleTableIndexGroupStorage;

class SimpleTableRowStorageTest {

    /**
     * Column 0 acts as the single primary key, as the later lookups by key and the refused
     * duplicate show.
     */
    private static SimpleTableRowStorage table() {
        SimpleTableRowStorage table = new SimpleTableRowStorage(3, 8, new int[]{0});
        table.insertRowData(new Object[]{1L, "Sales", 100}, false, false);
        table.insertRowData(new Object[]{2L, "HR", 200}, false, false);
        table.insertRowData(new Object[]{3L, "Sales", 300}, false, false);
        return table;
    }

    @Test
    void memTableFindsRowsByPrimaryKeyAndIndexes() {
        SimpleTableRowStorage table = table();
        // Key 3 was the third insert, so its row index is 2. The distinct values of column 1 fold
        // the two Sales rows into one entry.
        assertEquals(2, table.getRowIndexBySinglePK(3L));
        assertEquals(Set.of("Sales", "HR"), table.getDistinctColumnValues(1));

        SimpleTableIndexGroupStorage indexes = new SimpleTableIndexGroupStorage(table);
        // The index covers column 1 only. buildIndexKey takes a full-width row and reads that
        // column, so the other slots may be null.
        INonUniqueTableIndexStorage byDept = (INonUniqueTableIndexStorage) indexes.createIndexStorage(TableIndexTypeEnum.BITMAP_INDXE, new int[]{1});
        // The index starts empty and is filled here from the existing rows. The range from 0 to
        // size covers every row.
        byDept.batchAddIndexRow(table, 0, table.size());
        List<Integer> rows = new ArrayList<>();
        byDept.getMatchDataRow(byDept.buildIndexKey(new Object[]{null, "Sales", null})).forEachRemaining(rows::add);
        // Matches come back in row order: rows 0 and 2 hold Sales and row 1 holds HR.
        assertEquals(Arrays.asList(0, 2), rows);
        assertArrayEquals(new Object[]{3L, "Sales", 300}, table.get(rows.get(1)));
    }

    @Test
    void duplicateKeysAreRefused() {
        SimpleTableRowStorage table = table();
        // Inserting key 2 a second time returns -99 instead of a row index, and the row count
        // stays 3.
        assertEquals(-99, table.insertRowData(new Object[]{2L, "IT", 1}, false, false));
        assertEquals(3, table.getRowCnt());

        IUniqueTableIndexStorage byDept = (IUniqueTableIndexStorage) new SimpleTableIndexGroupStorage(table)
                .createIndexStorage(TableIndexTypeEnum.UNIQUE_INDEX, new int[]{1});
        // Three rows hold only two distinct departments, and the returned bit set is expected to
        // hold exactly two set bits.
        assertEquals(1, byDept.batchAddIndexRow(table, 0, table.size()).cardinality() - 1);
        // For the repeated Sales value the unique index gives row 0, the first row that holds it.
        // A value that was never inserted gives null.
        assertEquals(0, byDept.getMatchDataRow(byDept.buildIndexKey(new Object[]{null, "Sales", null})));
        assertNull(byDept.getMatchDataRow(byDept.buildIndexKey(new Object[]{null, "IT", null})));
    }

    @Test
    void arrayStoragesRemoveRangesAndFindByKey() {
        MutableArrayStorage<Object> array = new MutableArrayStorage<>(0, Object.class);
        Arrays.asList("a", "b", "c", "d").forEach(array::addEx);
        // The range end 9 lies past the four elements. The removal stops at the end and returns
        // the removed c and d in order.
        assertEquals(Arrays.asList("c", "d"), array.batchRemoveByRange(2, 9));
        assertEquals(Arrays.asList("a", "b"), array.toCollection());

        // Each entry's key is taken from the element itself through getNumber, so entries are
        // found by their number.
        BaseMutableArrayMapStorage<String, BasePropModelCfg> map = new BaseMutableArrayMapStorage<>(BasePropModelCfg::getNumber);
        map.addEx(new BasePropModelCfg(1L, "1001", "Cash"));
        map.addEx(new BasePropModelCfg(2L, "1002", "Bank"));
        assertEquals("Bank", map.get("1002").getName());
        map.removeEx("1001");
        assertFalse(map.containsKey("1001"));
        // After the first entry is removed, the remaining entry moves down to index 0.
        assertEquals(0, map.getIndex("1002"));
    }

    @Test
    void aRowWhoseKeyChangesIsFoundByItsNewKey() {
        SimpleTableRowStorage table = table();
        // Overwriting row 1 with key 5 re-keys that row. Lookup by 5 finds row 1, and key 2 can be
        // inserted again, landing at row 3.
        table.set(1, new Object[]{5L, "HR", 200});
        assertEquals(1, table.getRowIndexBySinglePK(5L));
        assertEquals(3, table.insertRowData(new Object[]{2L, "IT", 1}, false, false), "the old key is free again");
    }

    @Test
    void removingTheWholeArrayLeavesNothing() {
        MutableArrayStorage<Object> array = new MutableArrayStorage<>(0, Object.class);
        Arrays.asList("a", "b", "c").forEach(array::addEx);
        // Removing the whole range returns all three elements, and get(0) then yields null instead
        // of throwing.
        assertEquals(Arrays.asList("a", "b", "c"), array.batchRemoveByRange(0, 9));
        assertNull(array.get(0));
    }
}
