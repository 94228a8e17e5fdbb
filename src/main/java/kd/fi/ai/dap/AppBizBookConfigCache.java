/*
 * Caches, for each business application number, the account-book configuration read from the book
 * register and whether that application keeps books on organizations. Both are held as maps in
 * DapLocalCache4H under GENERATE_VOUCHER_INFO keys. get fills its map from one query the first
 * time it finds the map empty. isBookOnOrg fills its map one application at a time from
 * BookRegisterService. clearCache empties both maps so later calls reload them.
 */
package kd.fi.ai.dap;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.ext.fi.ai.dap.cache.CacheKeyPrefix;
import kd.bos.ext.fi.ai.dap.cache.DapLocalCache4H;
import kd.bos.ext.fi.ai.dap.cache.LocalCacheKey;
import kd.bos.ext.fi.gl.closeperiod.BookRegisterService;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.AppBookConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * 业务应用的账簿信息缓存
 *
 */
public class AppBizBookConfigCache {
    /**
     * Created eagerly when the class loads; getInstance hands out this one shared object.
     */
    private static AppBizBookConfigCache instance = new AppBizBookConfigCache();
    private static final String AppBookConfigContainer = "fi-ai-AppBookConfig";
    private static final String BookOnOrgCache = "fi-ai-BookOnOrgCache";

    public static AppBizBookConfigCache getInstance() {
        return instance;
    }

    /**
     * Returns null for an application with no register row; "gl" rows are never stored, so
     * get("gl") also returns null.
     */
    public AppBookConfig get(String appNum) {
        LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GENERATE_VOUCHER_INFO, AppBookConfigContainer);
        Map<String, AppBookConfig> container = DapLocalCache4H.get(cacheKey, Map.class);
        // The map is created and stored under the class lock, so threads that find no map share
        // one container.
        synchronized (AppBizBookConfigCache.class) {
            if (container == null) {
                container = new HashMap<>(8);
                DapLocalCache4H.put(cacheKey, container);
            }
        }

        synchronized (AppBizBookConfigCache.class) {
        // Loading under the same lock lets only one thread run the query; if the query yields no
        // rows the map stays empty and the next call queries again.
        if (container.isEmpty()) {
            // Only register rows that name a book entity are read.
            DynamicObjectCollection bookregs = QueryServiceHelper.query("bd_accountbookregister", "bizapp,bookentity,orgfieldonbookentity,booktypefieldonbookentity", new QFilter[]{new QFilter("bookentity", "is not null", null)});
            for (DynamicObject brg : bookregs) {
                String app = brg.getString("bizapp");
                // The match ignores case, so "GL" is skipped too.
                if ("gl".equalsIgnoreCase(app)) {
                    continue;
                }

                String bookentity = brg.getString("bookentity");
                String bookorg = brg.getString("orgfieldonbookentity");
                String booktypefieldid = brg.getString("booktypefieldonbookentity");
                String bookTypeEntity = null;
                // The book type entity comes from the book entity's metadata only when a type
                // field is set and is a basedata property; otherwise it stays null.
                if (StringUtils.isNotBlank(booktypefieldid)) {
                    MainEntityType bookEntityType = EntityMetadataCache.getDataEntityType(bookentity);
                    DynamicProperty btypeProp = bookEntityType.getProperty(booktypefieldid);
                    if (btypeProp instanceof BasedataProp) {
                        BasedataProp bbp = (BasedataProp) btypeProp;
                        bookTypeEntity = bbp.getBaseEntityId();
                    }
                }

                AppBookConfig acfg = new AppBookConfig(app, bookentity, bookTypeEntity, null, bookorg, booktypefieldid);
                // When two rows share an application, the later row replaces the earlier one.
                container.put(app, acfg);
            }
        }

        return container.get(appNum);
        }
    }

    public boolean isBookOnOrg(String appNum) {
        LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GENERATE_VOUCHER_INFO, BookOnOrgCache);
        Map<String, Boolean> bookOnOrgCache = DapLocalCache4H.get(cacheKey, Map.class);
        synchronized (AppBizBookConfigCache.class) {
            if (bookOnOrgCache == null) {
                bookOnOrgCache = new HashMap<>(8);
                DapLocalCache4H.put(cacheKey, bookOnOrgCache);
            }
        }
        // Each application is looked up once; a false result is cached too, so it is not asked
        // again.
        if (!bookOnOrgCache.containsKey(appNum)) {
            boolean bookOnOrg = BookRegisterService.isBookOnOrg(appNum);
            bookOnOrgCache.put(appNum, bookOnOrg);
            return bookOnOrg;
        }
        return bookOnOrgCache.get(appNum);
    }

    /**
     * The maps are emptied rather than removed, so get reloads every application on its next call
     * and isBookOnOrg asks again per application.
     */
    public static void clearCache() {
        Map<String, AppBookConfig> container = DapLocalCache4H.get(LocalCacheKey.getCacheKey(CacheKeyPrefix.GENERATE_VOUCHER_INFO, AppBookConfigContainer), Map.class);
        if (container != null) {
            container.clear();
        }

        Map<String, Boolean> bookOnOrgCache = DapLocalCache4H.get(LocalCacheKey.getCacheKey(CacheKeyPrefix.GENERATE_VOUCHER_INFO, BookOnOrgCache), Map.class);
        if (bookOnOrgCache != null) {
            bookOnOrgCache.clear();
        }
    }

}
