/*
 * Caches DataModelCfg objects in the "fah" region and reloads them from the database when they are
 * missing. Every cached model passes validation, so a model that deserializes is always returned
 * as is.
 */
package kd.fi.v2.fah.cache.cacheservice;

import java.util.Set;

import kd.fi.bd.cache.cacheservice.AbstractDataCacheService;
import kd.fi.bd.cache.cacheservice.IDataCacheEntry;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;

/**
 * 展现模型缓存服务
 */
public  class DataModelCfgCacheService extends AbstractDataCacheService<DataModelCfg, Object>{

    public DataModelCfgCacheService(IDataCacheEntry cacheEntry, int experiedTime) {
        super(cacheEntry, experiedTime);
    }

    public DataModelCfgCacheService(IDataCacheEntry cacheEntry) {
        super(cacheEntry);
    }

    @Override
    protected Class<DataModelCfg> getSerializeClass(){
        return DataModelCfg.class;
    }

    @Override
    protected boolean validateDataModel(DataModelCfg dataModel){
        return true;
    }

    @Override
    public DataModelCfg reloadFromResource(Object pk, Object... keyParams) {
        // The runtime type of the key picks the lookup: a String goes to the by-number load and a
        // Long to the by-id load. Any other type, including null, returns null without a load.
        if (pk instanceof String) {
            return DataModelDaoImpl.loadModelFromDBByNumber((String) pk);
        } else if (pk instanceof Long){
            PairTuple<DataModelCfg, Set<String>> res = DataModelDaoImpl.loadFromDBById((Long) pk);
            // The by-id load returns a pair, and only its key (the model) is kept.
            return res != null? res.getKey() : null;
        }
        return null;
    }

    @Override
    public String getCacheRegion() {
        return "fah";
    }

}
