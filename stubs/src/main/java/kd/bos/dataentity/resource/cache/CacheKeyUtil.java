// Stand-in for the platform's class kd.bos.dataentity.resource.cache.CacheKeyUtil, written from this project's calls.
package kd.bos.dataentity.resource.cache;

import kd.bos.context.RequestContext;

public class CacheKeyUtil {

    public static String getAcctId() {
        return RequestContext.get().getAccountId();
    }
}
