package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;

class LicenseUtilTest {

    @Test
    void noLicenceAndTheViewIsTold() {
        List<String> tips = new ArrayList<>();
        IFormView view = new IFormView() {
            public FormShowParameter getFormShowParameter() { return null; }
            public void showForm(FormShowParameter parameter) { }
            public void showTipNotification(String message) { tips.add(message); }
        };

        assertFalse(LicenseUtil.hasFahLicense());
        assertFalse(LicenseUtil.hasFahLicenseWithUser());
        LicenseUtil.checkFahLicenseWithTips(view);
        LicenseUtil.checkFahLicenseWithTips(null);

        assertEquals(List.of("没有购买许可，会影响到后续正常使用。"), tips);
    }
}
