/*
 * Converts simple dynamic objects into plain nested maps keyed by property name, and counts rows
 * across nested entries. Both methods walk the object's type properties and recurse into
 * collection properties, so the nesting depth follows the data.
 */
package kd.fi.v2.fah.utils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.fi.ai.util.DateUtil;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.models.dynamic.SimpleBasedataProp;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicCollectionProperty;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicProperty;
import kd.fi.v2.fah.models.dynamic.SimpleEntityPropertyCollection;

public class SdoUtil {

    /**
     * Returns an empty map when the object has no type or no storage. Collection properties become
     * lists of entry maps, with empty entry maps and empty lists left out. Base-data properties
     * always yield their referenced id as a Long, with 0L as the converter default. Other
     * properties are skipped when null, and dates become short-format strings.
     */
    public static Map<String, Object> toMap(SimpleDynamicObject sdo) {
        Map<String, Object> map = new HashMap<>(16);
        if (null != sdo.getDynamicObjectType()
                && null != sdo.getDataStorage()) {
            SimpleEntityPropertyCollection props = sdo.getDynamicObjectType().getProps();
            if (null != props && 0 != props.size()) {
                for (SimpleDynamicProperty prop : props) {
                    if (prop instanceof SimpleDynamicCollectionProperty) {
                        SimpleDynamicCollectionProperty collectionProperty = (SimpleDynamicCollectionProperty) prop;
                        Object entryValue = sdo.get(collectionProperty.getName());
                        // Only arrays of SimpleDynamicObject are expanded; any other value,
                        // including null, leaves the property out.
                        if (!(entryValue instanceof SimpleDynamicObject[])) {
                            continue;
                        }
                        SimpleDynamicObject[] entries = (SimpleDynamicObject[]) entryValue;
                        List<Map<String, Object>> list = new LinkedList<>();
                        for (SimpleDynamicObject entry : entries) {
                            Map<String, Object> entryMap = toMap(entry);
                            if (!entryMap.isEmpty()) {
                                list.add(entryMap);
                            }
                        }
                        if (list.isEmpty()) {
                            continue;
                        }
                        map.put(collectionProperty.getName(), list);
                    } else if (prop instanceof SimpleBasedataProp) {
                        SimpleBasedataProp basedataProp = (SimpleBasedataProp) prop;
                        // The value is read through the reference id property but stored under the
                        // base-data property's own name.
                        Object value = sdo.get(basedataProp.getRefIdProp().getName());
                        Long v = ObjectConverterFactory.getLong(value, 0L);
                        map.put(basedataProp.getName(), v);
                    } else {
                        Object value = sdo.get(prop.getName());
                        if (null == value) {
                            continue;
                        }
                        if ( value instanceof Date) {
                            value = DateUtil.getShortFormat().format(value);
                        }
                        map.put(prop.getName(), value);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 计算所有明细/分录的行数
     * 若一级行为0，则忽略
     */
    public static int countAllDataLine (SimpleDynamicObject[] sdoList) {
        // Each object counts as one line plus all lines of its nested entries, recursively. Two
        // heads, one of which has three entries with two sub-entries each, give 2 + 3 + 6 = 11. A
        // null array counts 0.
        if (null == sdoList){
            return 0;
        }
        int total = sdoList.length;
        for (SimpleDynamicObject sdo : sdoList) {
            SimpleEntityPropertyCollection props = sdo.getDynamicObjectType().getProps();
            for (SimpleDynamicProperty prop : props) {
                if (prop instanceof SimpleDynamicCollectionProperty) {
                    SimpleDynamicObject[] entries = sdo.getEntries((SimpleDynamicCollectionProperty) prop);
                    total += countAllDataLine(entries);
                }
            }
        }
        return total;
    }
}
