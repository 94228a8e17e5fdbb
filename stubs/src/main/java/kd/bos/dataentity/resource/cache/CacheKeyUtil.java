package kd.bos.dataentity.resource.cache;

import kd.bos.context.RequestContext;

// Stand-in for the platform's class kd.bos.dataentity.resource.cache.CacheKeyUtil, written from this project's calls.
public class CacheKeyUtil {

    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
