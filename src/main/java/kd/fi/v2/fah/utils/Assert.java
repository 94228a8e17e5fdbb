/*
 * Assertion helpers that all funnel into assertTrue(String, boolean), which throws
 * IllegalStateException carrying the message when the condition is false.
 */
package kd.fi.v2.fah.utils;

import java.util.Objects;

/**
 * 断言工具: 条件不满足时抛出IllegalStateException
 */
public class Assert {

    public static void assertNotNull(Object value) {
        assertTrue("Expect not null", value != null);
    }

    public static void assertEquals(Object expect, Object actual) {
        // The message is built even when the check passes. Two nulls count as equal, and expect 1
        // with actual 2 throws "Expect=1 but Actual=2".
        assertTrue(String.format("Expect=%s but Actual=%s", expect, actual), Objects.equals(expect, actual));
    }

    public static void assertTrue(boolean condition) {
        assertTrue("Expect true", condition);
    }

    public static void assertTrue(String message, boolean condition) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
