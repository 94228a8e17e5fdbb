/*
 * Calls value functions one at a time and checks results that depend only on their arguments, with
 * no stored data. `call` first takes a fresh instance from `getInstance` with an empty
 * `ExpressionContext`, the same way the other function tests obtain one.
 */
package kd.fi.ai.function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;

class ValueFunctionsTest {

    private static Object call(BOSUDFunction function, Object... args) {
        return function.getInstance(new ExpressionContext()).call(args);
    }

    @Test
    void valueFunctionsOnTheirArguments() {
        assertEquals(new BigDecimal("12.5"), call(new Absolute(), new BigDecimal("-12.5")));
        // An empty string, like null below, gives zero instead of failing to parse.
        assertEquals(BigDecimal.ZERO, call(new Absolute(), ""));
        assertEquals(BigDecimal.ZERO, call(new ParseDecimal(), (Object) null));
        // `contains` matches the value as a substring, but `=` needs the whole string to be equal,
        // so 深圳华强 only passes the first test.
        assertEquals(Boolean.TRUE, call(new CrossEntityData(), "ar_finarbill", "深圳华强", "contains", "华强"));
        assertEquals(Boolean.FALSE, call(new CrossEntityData(), "ar_finarbill", "深圳华强", "=", "华强"));
        // The second argument is JSON read as an object: the named key gives its value and a
        // missing key gives null.
        assertEquals("CN-01", call(new GetFlexAssValue(), "f000002", "{\"f000002\":\"CN-01\"}"));
        assertNull(call(new GetFlexAssValue(), "f000003", "{\"f000002\":\"CN-01\"}"));
        // `GetAccEventVoucher` returns an equal `Function` of its own name and arguments instead
        // of a computed value.
        assertEquals(new Function("GetAccEventVoucher", Arrays.asList("srcbillid", 1L, 12)),
                call(new GetAccEventVoucher(), "srcbillid", 1L, 12));
    }

    @Test
    void absOfAFieldWithNoValueIsZero() {
        assertEquals(BigDecimal.ZERO, call(new Absolute(), (Object) null));
    }
}
