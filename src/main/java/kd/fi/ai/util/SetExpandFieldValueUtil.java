/*
 * Sets each map entry's value on the target object under the entry's key. When the target's type
 * declares that key as a base-data property and the value is a raw key rather than a loaded
 * object, the value is first replaced by the record loaded from cache, using the property's base
 * entity id. A null map leaves the target unchanged.
 */
package kd.fi.ai.util;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 设置凭证（分录）上扩展字段的值：基础资料字段按id载入资料对象，其余字段直接赋值
 */
public class SetExpandFieldValueUtil {

    public static void setExpandFieldValue(DynamicObject target, Map<String, Object> values, long orgId) {
        if (values == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // If the target has no entity type, property stays null, so the value is set
            // unchanged.
            IDataEntityProperty property = target.getDataEntityType() == null ? null : target.getDataEntityType().getProperties().get(entry.getKey());
            Object value = entry.getValue();
            // A value that is already a DynamicObject, or is null, skips the load; for example, a
            // Long id 1001 on a base-data field is set as the loaded object with key 1001.
            if (property instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
                value = BusinessDataServiceHelper.loadSingleFromCache(value, ((BasedataProp) property).getBaseEntityId());
            }
            target.set(entry.getKey(), value);
        }
    }
}
