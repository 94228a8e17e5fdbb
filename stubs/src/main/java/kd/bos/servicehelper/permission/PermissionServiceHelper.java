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

    /** 1: the user has the permission item (the stand-in has no rules, so always). */
    public static int checkPermission(long userId, String orgViewType, long orgId, String appId, String entityId, String permItemId) {
        return 1;
    }

    public static boolean checkPermission(Long userId, String orgViewType, Long orgId, String entityId, String permItemId) {
        return true;
    }

    /** The data rule of an operation; none in the stand-in. */
    public static QFilter getOperationRuleFilter(long userId, String appId, String entityId, String operationKey, StringBuilder notMatchTips) {
        return null;
    }
}
