/*
 * Stores one ExtDataSaveCtx per thread in the thread cache under a fixed key.
 */
package kd.fi.v2.fah.context;

import kd.bos.cache.ThreadCache;

public class ExtDataSaveCtxHelper {

    private static final String CACHE_KEY = "ExtDataSaveCtx";

    public static ExtDataSaveCtx getExtDataSaveCtx() {
        return (ExtDataSaveCtx) ThreadCache.get(CACHE_KEY, ExtDataSaveCtx::new);
    }

    /**
     * Discards any context already cached on this thread.
     */
    public static ExtDataSaveCtx createExtDataSaveCtx() {
        ThreadCache.put(CACHE_KEY, new ExtDataSaveCtx());
        return getExtDataSaveCtx();
    }
}
