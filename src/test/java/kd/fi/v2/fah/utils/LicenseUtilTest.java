/*
 * Runs the license checks with no license available. Both checks return false, the tips check adds
 * one tip to a given view, and a null view makes it return without throwing.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.SimpleFormView;

class LicenseUtilTest {

    @Test
    void noLicenceAndTheViewIsTold() {
        SimpleFormView view = new SimpleFormView(null);

        assertFalse(LicenseUtil.hasFahLicense());
        assertFalse(LicenseUtil.hasFahLicenseWithUser());
        LicenseUtil.checkFahLicenseWithTips(view);
        LicenseUtil.checkFahLicenseWithTips(null);

        // The view holds exactly one tip, the one from its own call.
        assertEquals(List.of("没有购买许可，会影响到后续正常使用。"), view.getTips());
    }
}
