/*
 * Caches EventRuleModelCfg objects in the "fah" region and reloads them by id through
 * EventRuleUtils. Every cached model passes validation.
 */
package kd.fi.v2.fah.cache.cacheservice;

import kd.fi.bd.cache.cacheservice.AbstractDataCacheService;
import kd.fi.bd.cache.cacheservice.IDataCacheEntry;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.utils.EventRuleUtils;

/**
 * @Description: 事件规则缓存服务
 */

public class EventRuleModelCfgCacheService extends AbstractDataCacheService<EventRuleModelCfg, Object> {

    public EventRuleModelCfgCacheService(IDataCacheEntry cacheEntry, int experiedTime) {
        super(cacheEntry, experiedTime);
    }

    public EventRuleModelCfgCacheService(IDataCacheEntry cacheEntry) {
        super(cacheEntry);
    }

    @Override
    protected Class<EventRuleModelCfg> getSerializeClass() {
        return EventRuleModelCfg.class;
    }

    @Override
    protected boolean validateDataModel(EventRuleModelCfg dataModel) {
        return true;
    }

    @Override
    public EventRuleModelCfg reloadFromResource(Object pk, Object... keyParams) {
        // The key must be a Long, or the cast throws ClassCastException. keyParams are ignored.
        return EventRuleUtils.loadEventRuleModel((Long) pk);
    }

    @Override
    public String getCacheRegion() {
        return "fah";
    }
}
