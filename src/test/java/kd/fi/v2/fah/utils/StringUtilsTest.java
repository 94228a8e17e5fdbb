/*
 * Checks text helpers, hashing, array combining, period boundaries, date ranges and deep equality,
 * each through a few worked inputs.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.constant.enums.TimePeriodTypeEnum;

class StringUtilsTest {

    @Test
    void textHelpersSplitParseAndHash() {
        // By default fastSplit drops empty parts, so "a.b..c" gives three items. Passing false
        // keeps the empty part between the two dots.
        assertEquals(Arrays.asList("a", "b", "c"), StringUtils.fastSplit("a.b..c", '.'));
        assertEquals(Arrays.asList("a", "", "b"), StringUtils.fastSplit("a..b", '.', false));
        // The text splits into alternating letter and digit runs, and digit runs become Integer
        // values.
        assertArrayEquals(new Object[]{"ACC", 1001, "x", 2}, StringUtils.splitTextAndNumber("ACC1001x2"));
        // true returns the tail after the first separator, and false returns the head before the
        // last separator.
        assertEquals("dept.team", StringUtils.getHeaderOrTailSegment("org.dept.team", '.', true));
        assertEquals("org.dept", StringUtils.getHeaderOrTailSegment("org.dept.team", '.', false));
        // The returned word keeps its quote characters.
        assertEquals("'b c'", StringUtils.parseWord("a 'b c' d".toCharArray(), 4, '\'', '\\'));
        assertEquals(FastHashHelper.getHashCode(new Object[]{"a", 1L}), FastHashHelper.getHashCode(new Object[]{"a", 1L}));
        // The hash depends on element order, so swapping the two elements changes it.
        assertNotEquals(FastHashHelper.getHashCode(new Object[]{"a", 1L}), FastHashHelper.getHashCode(new Object[]{1L, "a"}));
        assertArrayEquals(new String[]{"a", "b", "c"}, ArrayUtils.combineArray(new String[]{"a"}, new String[]{"b", "c"}, true));
    }

    @Test
    void periodsCoverTheirCalendarSpan() {
        // With the third argument true the start of the period is returned, midnight on the
        // quarter's first day.
        assertEquals(DateValueUtils.getDate(2024, 4, 1),
                DateValueUtils.getPeriodDay(TimePeriodTypeEnum.Quarter, DateValueUtils.getDate(2024, 5, 15), true, true));
        // With the third argument false the end is returned, the last second of the month, here on
        // a leap day.
        assertEquals("2024.02.29 23:59:59", DateValueUtils.dateToString(
                DateValueUtils.getPeriodDay(TimePeriodTypeEnum.Month, DateValueUtils.getDate(2024, 2, 10), false, true), DateValueUtils.yyyy_MM_dd_HH_mm_ss));
        assertTrue(DateValueUtils.isDateInRange(DateValueUtils.getDate(2024, 2, 10), DateValueUtils.getDate(2024, 2, 1), DateValueUtils.getDate(2024, 2, 29)));
    }

    @Test
    void anAfternoonOnTheRangesLastDayIsInTheRange() {
        // The range end counts for its whole day, so an afternoon time on the last day is still
        // inside.
        assertTrue(DateValueUtils.isDateInRange(DateValueUtils.getDateTime(2024, 2, 29, 15, 30, 0), DateValueUtils.getDate(2024, 2, 1), DateValueUtils.getDate(2024, 2, 29)));
    }

    @Test
    void deepEqualsComparesNestedValues() {
        Map<String, Object> left = new LinkedHashMap<>(), right = new LinkedHashMap<>();
        left.put("k", Arrays.asList(new int[]{1, 2}, "x"));
        right.put("k", Arrays.asList(new int[]{1, 2}, "x"));
        // Nested int arrays are compared by content, not by identity.
        assertTrue(ICommonDataValueUtil.deepEquals(left, right));
        right.put("k", Arrays.asList(new int[]{1, 3}, "x"));
        assertFalse(ICommonDataValueUtil.deepEquals(left, right));
        // A list and an array with the same single element are not deep-equal.
        assertFalse(ICommonDataValueUtil.deepEquals(Collections.singletonList(1), new Object[]{1}));
    }
}
