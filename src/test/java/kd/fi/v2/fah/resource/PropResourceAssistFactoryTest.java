/*
 * Checks that a map wrapped by mapToPropResAssist answers lookups by a plain key and by a parent
 * path plus key.
 */
package kd.fi.v2.fah.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.Test;

class PropResourceAssistFactoryTest {

    @Test
    void mapPropertiesAreFoundByTheirFullPath() {
        IPropResourceAssist<String, Map<String, String>> assist = PropResourceAssistFactory.mapToPropResAssist(Map.of("unit", "CNY", "head.org", "100000"), "-");

        assertEquals("CNY", assist.getPropValue("unit"));
        // The path {head} plus org finds the entry stored as head.org. A missing period gives
        // false.
        assertEquals("100000", assist.getPropValue(new String[]{"head"}, "org"));
        assertTrue(assist.isPropExists("unit"));
        assertFalse(assist.isPropExists(new String[]{"head"}, "period"));
    }
}
