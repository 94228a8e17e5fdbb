// Stand-in for the platform's class kd.bos.permission.api.HasPermOrgResult, written from this project's calls.
package kd.bos.permission.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an all-organisations flag and the permitted organisation ids; a null list is kept as
 * empty.
 */
public class HasPermOrgResult {
    private final boolean allOrgPerm;
    private final List<Long> hasPermOrgs;

    public HasPermOrgResult(boolean allOrgPerm, List<Long> hasPermOrgs) {
        this.allOrgPerm = allOrgPerm;
        this.hasPermOrgs = hasPermOrgs == null ? new ArrayList<>() : hasPermOrgs;
    }

    public boolean hasAllOrgPerm() {
        return allOrgPerm;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }
}
