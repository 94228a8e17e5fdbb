package kd.bos.servicehelper.user;

import kd.bos.context.RequestContext;

// Stand-in for the platform's class kd.bos.servicehelper.user.UserServiceHelper, written from this project's calls.
public class UserServiceHelper {

    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
