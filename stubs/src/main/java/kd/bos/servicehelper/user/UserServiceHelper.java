// Stand-in for the platform's class kd.bos.servicehelper.user.UserServiceHelper, written from this project's calls.
package kd.bos.servicehelper.user;

import kd.bos.context.RequestContext;

public class UserServiceHelper {

    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
