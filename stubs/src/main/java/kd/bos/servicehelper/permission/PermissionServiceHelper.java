// Stand-in for the platform's class kd.bos.servicehelper.permission.PermissionServiceHelper, written from this
// project's calls: the stand-in has no permission rules, so every user has every organisation and no data filter.
package kd.bos.servicehelper.permission;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(Long userId, String appId, String entityId, String permItemId) {
        return new HasPermOrgResult(true, null);
    }

    public static QFilter getDataPermission(long userId, String appId, String entityId, List<Long> orgIds) {
        return null;
    }
}
