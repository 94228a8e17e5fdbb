// Stand-in for the platform's class kd.bos.servicehelper.org.OrgUnitServiceHelper, written from this project's calls:
// the root organisation is 100000, as in the platform.
package kd.bos.servicehelper.org;

public class OrgUnitServiceHelper {

    public static long getRootOrgId() {
        return 100000L;
    }
}
