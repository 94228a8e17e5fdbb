/*
 * Keeps a one-shot flag per voucher-generation process key in the GenerateVoucherTaskProcess
 * distributed cache: mark stores "true" under the key plus a fixed suffix, and check reads and
 * removes it.
 */
package kd.fi.ai.util;

import kd.bos.ext.fi.ai.dap.cache.CacheHelper;
import kd.bos.ext.fi.ai.dap.cache.CacheModule;
import kd.bos.ext.fi.ai.dap.cache.DistributeCache;

public class BuildVoucherUtil {

    private static final String CACHE_SUFFIX = "_SaveBizVoucherEntry";

    public static void mark_SaveBizVoucherEntry(String generateProcessKey) {
        DistributeCache distributeCache = CacheHelper.getDistributeCache(CacheModule.GenerateVoucherTaskProcess);
        distributeCache.put(generateProcessKey + CACHE_SUFFIX, "true");
    }

    public static boolean check_SaveBizVoucherEntry(String generateProcessKey) {
        DistributeCache distributeCache = CacheHelper.getDistributeCache(CacheModule.GenerateVoucherTaskProcess);
        // 1.没key
        // 2.被置false
        String saveBizVoucherEntry = distributeCache.get(generateProcessKey + CACHE_SUFFIX);
        // The entry is removed on every check, so a second check returns false until mark runs
        // again; a missing key also yields false.
        distributeCache.remove(generateProcessKey + CACHE_SUFFIX);
        return Boolean.parseBoolean(saveBizVoucherEntry);
    }

}
