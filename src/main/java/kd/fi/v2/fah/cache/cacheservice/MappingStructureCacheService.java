/*
 * Caches MappingStructureMeta per Long key in the "fah" region. On reload it calls
 * MappingFlexFieldSearchDao.queryValueMapStructure. Every cached value passes validation.
 */
package kd.fi.v2.fah.cache.cacheservice;

import kd.fi.bd.cache.cacheservice.AbstractDataCacheService;
import kd.fi.bd.cache.cacheservice.IDataCacheEntry;
import kd.fi.v2.fah.dao.flex.MappingFlexFieldSearchDao;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

/**
 * 映射结构声明结构缓存服务
 */

public class MappingStructureCacheService extends AbstractDataCacheService<MappingStructureMeta, Long> {


	public MappingStructureCacheService(IDataCacheEntry cacheEntry, int experiedTime) {
		super(cacheEntry, experiedTime);
	}

	public MappingStructureCacheService(IDataCacheEntry cacheEntry) {
		super(cacheEntry);
	}

	@Override
	protected Class<MappingStructureMeta> getSerializeClass(){
		return MappingStructureMeta.class;
	}

	@Override
	protected boolean validateDataModel(MappingStructureMeta dataModel){
		return true;
	}

	@Override
	public MappingStructureMeta reloadFromResource(Long aLong, Object... keyParams) {
		MappingFlexFieldSearchDao mappingFlexFieldSearchDao = new MappingFlexFieldSearchDao();
		// The first keyParam says whether the key is a type id. It defaults to true when no params
		// are given. A non-Boolean first param throws ClassCastException.
		Boolean isTypeId = true;
		if (keyParams != null && keyParams.length > 0) {
			isTypeId = (Boolean) keyParams[0];
		}
		return MappingFlexFieldSearchDao.queryValueMapStructure(aLong, isTypeId);
	}

	@Override
	public String getCacheRegion() {
		return "fah";
	}
}
