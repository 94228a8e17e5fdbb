/*
 * Checks that a per-task cache context reads reference data through the JVM-wide pool manager. The
 * manager loads a value from its resource once and serves later reads from the cache. The test
 * service reads from a mutable map, so a changed resource shows whether a reload happened.
 */
package kd.fi.v2.fah.cache.common.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.entity.cache.AppCache;
import kd.fi.bd.cache.cacheservice.IDataDistributeCache;
import kd.fi.v2.fah.cache.common.FahAbstractDataCacheService;
import kd.fi.v2.fah.constant.enums.cache.FahRegisteredCacheTypeEnum;

class FahJVMRefDataCachePoolMgrImplTest {

    @Test
    void aTaskReadsTheResourceOnceByItsDataKeyThenFromThePool() {
        Map<String, String> resource = new HashMap<>(Map.of("CNY", "人民币"));
        // Every data model is accepted, and a value is loaded by its key from the map; extra key
        // parameters are ignored.
        FahAbstractDataCacheService<String, String> service = new FahAbstractDataCacheService<String, String>(new IDataDistributeCache(AppCache.get("fah-test"))) {
            protected Class<String> getSerializeClass() { return String.class; }
            protected boolean validateDataModel(String name) { return true; }
            public String getCacheRegion() { return "fah-test"; }
            public String reloadFromResource(String number, Object... keyParams) { return resource.get(number); }
        };
        // The service key is what callers pass to getCachedRefData, not the region name.
        service.setCacheServiceKey("test-currency");
        service.setCacheType(FahRegisteredCacheTypeEnum.Currencies);
        ((FahJVMRefDataCachePoolMgrImpl) FahJVMRefDataCachePoolMgrImpl.instance).registerCacheService(service);
        FahTaskRefDataCacheContext task = new FahTaskRefDataCacheContext(FahJVMRefDataCachePoolMgrImpl.instance);

        assertEquals("人民币", task.getCachedRefData("test-currency", "CNY"));
        // The resource changes after the first read, yet both the task and the pool still return
        // the first value, so no reload takes place.
        resource.put("CNY", "Renminbi");
        assertEquals("人民币", task.getCachedRefData("test-currency", "CNY"));
        assertEquals("人民币", FahJVMRefDataCachePoolMgrImpl.instance.getCachedRefData("test-currency", "CNY"));
        // A key missing from the resource and a service key never registered both return null
        // rather than throwing.
        assertNull(task.getCachedRefData("test-currency", "USD"));
        assertNull(task.getCachedRefData("no-such-service", "CNY"));
    }
}
