/*
 * Checks the lookup order of getSysPropertyBoolean: a tenant-prefixed system property wins over
 * the plain one, and the plain one wins over the given default.
 */
package kd.fi.v2.fah.optimizor;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;

class FahOptimizeControlPanelTest {

    @Test
    void theTenantsSwitchComesBeforeTheCommonOneAndTheDefault() {
        assertTrue(FahOptimizeControlPanel.getSysPropertyBoolean("fi.fah.test.switch", true));
        System.setProperty("fi.fah.test.switch", "false");
        assertFalse(FahOptimizeControlPanel.getSysPropertyBoolean("fi.fah.test.switch", true));
        // The key is the current tenant id, an underscore, then the plain name. Set to true, it
        // overrides both the plain false and the default false.
        System.setProperty(RequestContext.get().getTenantId() + "_fi.fah.test.switch", "true");
        assertTrue(FahOptimizeControlPanel.getSysPropertyBoolean("fi.fah.test.switch", false));
    }
}
