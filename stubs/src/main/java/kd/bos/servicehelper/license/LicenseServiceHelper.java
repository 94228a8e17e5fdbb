// Stand-in for the platform's class kd.bos.servicehelper.license.LicenseServiceHelper, written from this project's
// calls. The licence service always refuses: no module is licensed and no user is in a licence group.
package kd.bos.servicehelper.license;

import java.util.Collections;
import java.util.Set;

public class LicenseServiceHelper {

    public static Set<String> getLicenseModules() {
        return Collections.emptySet();
    }

    public static LicenseCheckResult checkUserInGroup(long userId, long groupId) {
        return new LicenseCheckResult(false);
    }
}
