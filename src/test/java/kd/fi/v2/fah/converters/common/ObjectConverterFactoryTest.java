/*
 * Checks that ObjectConverterFactory.convert turns text and characters into typed values and falls
 * back to a given default when the text does not convert. It also checks two iterators: the rows
 * that IntArraySequenceIteratorBuilder builds from ranges and arrays, and BitSetIterator over set
 * or clear bits.
 */
package kd.fi.v2.fah.converters.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.iterator.BitSetIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIteratorBuilder;
import kd.fi.v2.fah.utils.DateValueUtils;

class ObjectConverterFactoryTest {

    @Test
    void convertsTextToTypedValues() {
        assertEquals(new BigDecimal("12.50"), ObjectConverterFactory.convert("12.50", BigDecimal.class));
        // The surrounding spaces are expected to be ignored.
        assertEquals(42L, ObjectConverterFactory.convert(" 42 ", Long.class));
        assertEquals(DateValueUtils.getDate(2024, 3, 15), ObjectConverterFactory.convert("2024-03-15", Date.class));
        assertEquals(Boolean.TRUE, ObjectConverterFactory.convert("yes", Boolean.class));
    }

    @Test
    void datesConvertToTimestampsAndBlankTextToTheDefault() {
        java.sql.Timestamp stamp = ObjectConverterFactory.convert("2024-03-15", java.sql.Timestamp.class);
        assertEquals(DateValueUtils.getDate(2024, 3, 15).getTime(), stamp.getTime());
        // Blank text with no default gives null.
        assertEquals(null, ObjectConverterFactory.convert(" ", Date.class));
        // Unpadded "2024-3-5" is expected to give the default, January 1, rather than March 5.
        assertEquals(DateValueUtils.getDate(2024, 1, 1), ObjectConverterFactory.convert("2024-3-5", Date.class, DateValueUtils.getDate(2024, 1, 1)));
    }

    @Test
    void charactersPrimitivesAndBadTextConvertByValue() {
        assertEquals(new BigDecimal(5), ObjectConverterFactory.convert('5', BigDecimal.class));
        assertEquals(Boolean.TRUE, ObjectConverterFactory.convert("1", boolean.class));
        assertEquals(Byte.valueOf((byte) 7), ObjectConverterFactory.convert("7", byte.class));
        // Text that does not convert returns the default passed in, here -1.
        assertEquals(-1, ObjectConverterFactory.convert("abc", Integer.class, -1));
        assertEquals("x", ObjectConverterFactory.convert("x", Object.class));
    }

    @Test
    void sequencesStartAtTheirStart() {
        // Three positions, 5..6, {x, y} and 2 down to 1, give 2 × 2 × 2 = 8 rows, and the last
        // position varies fastest.
        IntArraySequenceIterator rows = new IntArraySequenceIteratorBuilder()
                .addRangeValue(5, 6, true).addArrayValue(new Object[]{"x", "y"}).addRangeValue(2, 1, false).build();
        List<String> out = new ArrayList<>();
        rows.forEachRemaining(row -> out.add(Arrays.toString(row)));
        assertEquals(8, rows.getTotalStepCnt());
        assertEquals(Arrays.asList("[5, x, 2]", "[5, x, 1]", "[5, y, 2]", "[5, y, 1]", "[6, x, 2]", "[6, x, 1]", "[6, y, 2]", "[6, y, 1]"), out);
    }

    @Test
    void bitSetIteratorsEndForSetAndClearBits() {
        BitSet bits = new BitSet();
        bits.set(1);
        bits.set(4);
        List<Integer> set = new ArrayList<>(), clear = new ArrayList<>();
        // Clear bits stop at the highest set bit: with bits 1 and 4 set, the clear bits are 0, 2
        // and 3, and nothing past 4.
        BitSetIterator.createIntPosBitSetIterator(bits, true).forEachRemaining(set::add);
        BitSetIterator<Integer> clearBits = BitSetIterator.createIntPosBitSetIterator(bits, false);
        clearBits.forEachRemaining(clear::add);
        assertEquals(Arrays.asList(1, 4), set);
        assertEquals(Arrays.asList(0, 2, 3), clear);
        assertFalse(clearBits.hasNext());
        // Comparing with the int literal unboxes the Integer, so == compares values, not
        // references.
        assertTrue(new BitSetIterator<>(bits, 2, pos -> pos).next() == 0);
    }
}
