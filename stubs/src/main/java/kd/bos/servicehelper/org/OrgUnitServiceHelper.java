// Stand-in for the platform's class kd.bos.servicehelper.org.OrgUnitServiceHelper, written from this project's calls:
// the root organisation is 100000, as in the platform.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {

    public static long getRootOrgId() {
        return 100000L;
    }

    /** The superior organisations of an organisation, up its parent chain in bos_org (one view in the stand-in). */
    public static List<Long> getAllSuperiorOrgs(String viewNumber, Long orgId) {
        List<Long> superiors = new ArrayList<>();
        DynamicObject org = QueryServiceHelper.queryOne("bos_org", "parent.id", new QFilter("id", "=", orgId).toArray());
        while (org != null && org.get("parent.id") != null && !superiors.contains(org.getLong("parent.id"))) {
            superiors.add(org.getLong("parent.id"));
            org = QueryServiceHelper.queryOne("bos_org", "parent.id", new QFilter("id", "=", org.getLong("parent.id")).toArray());
        }
        return superiors;
    }

    /** The organisations of the list that exist in bos_org: every organisation holds every duty in the stand-in. */
    public static List<Long> filterOrgDuty(List<Long> orgIds, String viewNumber) {
        List<Long> result = new ArrayList<>();
        for (Long orgId : orgIds) {
            if (QueryServiceHelper.exists("bos_org", new QFilter("id", "=", orgId).toArray())) {
                result.add(orgId);
            }
        }
        return result;
    }

    /** Whether the organisation holds the function: it stands in a view of that number (bos_org_structure: org, view). */
    public static boolean checkOrgFunction(Long orgId, String orgFunction) {
        return QueryServiceHelper.exists("bos_org_structure",
                new QFilter[]{new QFilter("org", "=", orgId), new QFilter("view.number", "=", orgFunction)});
    }
}
