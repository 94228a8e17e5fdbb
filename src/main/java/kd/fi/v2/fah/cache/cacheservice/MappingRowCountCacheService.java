/*
 * Caches the number of mapping rows for each mapping type id in the "fah" region. On a miss it
 * asks MappingValueDao for the count.
 */
package kd.fi.v2.fah.cache.cacheservice;

import kd.fi.bd.cache.cacheservice.AbstractDataCacheService;
import kd.fi.bd.cache.cacheservice.IDataCacheEntry;
import kd.fi.v2.fah.dao.DaoFactory;
import kd.fi.v2.fah.dao.flex.MappingValueDao;

/**
 * 缓存映射条目数量
 */
public class MappingRowCountCacheService extends AbstractDataCacheService<Integer, Long> {

    public MappingRowCountCacheService(IDataCacheEntry cacheEntry, int experiedTime) {
        super(cacheEntry, experiedTime);
    }

    public MappingRowCountCacheService(IDataCacheEntry cacheEntry) {
        super(cacheEntry);
    }

    @Override
    protected Class<Integer> getSerializeClass() {
        return Integer.class;
    }

    @Override
    protected boolean validateDataModel(Integer count) {
        return true;
    }

    @Override
    public Integer reloadFromResource(Long mapTypeId, Object... objects) {
        // The DAO is fetched from DaoFactory on every reload.
        MappingValueDao instance = DaoFactory.getInstance(MappingValueDao.class);
        return instance.getCount(mapTypeId);
    }

    @Override
    public Integer reloadCache(Long mapTypeId, Object... keyParams) {
        // Only delegates, so reloading behaves exactly as in the base service.
        return super.reloadCache(mapTypeId, keyParams);
    }

    @Override
    public String getCacheRegion() {
        return "fah";
    }
}
