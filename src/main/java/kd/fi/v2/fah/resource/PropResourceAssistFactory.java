/*
 * Adapters that expose either a map or a DynamicObject through the property-reading contract. A
 * shared abstract base stores the source and a default value and lets both be replaced in chained
 * calls. The map adapter looks up the full delimited path as a single key. The DynamicObject
 * adapter follows each path segment as a nested object reference and then reads the property
 * there. Both return the stored default only when there is no source, or no object at the end of
 * the path, to read from.
 */
package kd.fi.v2.fah.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class PropResourceAssistFactory {
    public static abstract class SimplePropResAssist<T, E>
            implements IPropResourceAssist<T, E> {
        /**
         * Package-private so subclasses read the default and the source directly instead of
         * through the getters.
         */
        T defaultValue;
        E source;

        public SimplePropResAssist(E source, T defaultValue) {
            this.source = source;
            this.defaultValue = defaultValue;
        }

        public SimplePropResAssist(E source) {
            this(source, null);
        }

        @Override
        public IPropResourceAssist<T, E> setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        @Override
        @JSONField(serialize = false)
        @JsonIgnore
        public T getDefaultValue() {
            return defaultValue;
        }

        @Override
        public IPropResourceAssist<T, E> setSource(E source) {
            this.source = source;

            return this;
        }

        @Override
        @JSONField(serialize = false)
        @JsonIgnore
        public E getSource() {
            return source;
        }
    }

    public static class MapPropResAssist<T> extends SimplePropResAssist<T, Map<String, Map<String, T>>> {

        public MapPropResAssist(Map<String, Map<String, T>> source, T defaultValue) {
            super(source, defaultValue);
        }

        public MapPropResAssist(Map<String, Map<String, T>> source) {
            super(source);
        }

        @Override
        public T getPropValue(String[] propPath, String propName, Object... params) {
            // The default is returned only when the source map is null; a missing key yields null
            // from get, not the default.
            T result = defaultValue;
            if (source != null) {
                result = (T) source.get(getPropFullPath(propPath, propName));
            }
            return result;
        }

        @Override
        public boolean isPropExists(String[] propPath, String propName, Object... params) {
            // Unlike the interface default, this checks key presence, so a key mapped to null
            // counts as existing, and a null source reports false.
            return source != null ? source.containsKey(getPropFullPath(propPath, propName)) : false;
        }
    }

    public static class DynamicPropResAssist<T> extends SimplePropResAssist<T, DynamicObject> {
        public DynamicPropResAssist(DynamicObject source, T defaultValue) {
            super(source, defaultValue);
        }

        public DynamicPropResAssist(DynamicObject source) {
            super(source);
        }

        /**
         * Steps through each non-null segment with getDynamicObject; null segments are skipped,
         * and once a step gives null the later segments are ignored. For the path {"org", null,
         * "parent"} it reads org, then org's parent. An empty or null path returns the source
         * itself.
         */
        protected DynamicObject parseLastDynObject(String[] propPath) {
            DynamicObject currentEntryObj = source;
            if (propPath != null && propPath.length > 0) {
                for (String currentPath : propPath) {
                    if (currentPath != null && currentEntryObj != null) {
                        currentEntryObj = currentEntryObj.getDynamicObject(currentPath);
                    }
                }
            }

            return currentEntryObj;
        }

        @Override
        public T getPropValue(String[] propPath, String propName, Object... params) {
            T result;
            DynamicObject currentEntryObj = parseLastDynObject(propPath);
            // The default applies only when the walk ended at null; a property that exists but
            // holds null is returned as null.
            result = ((currentEntryObj != null) ? ((T) currentEntryObj.get(propName)) : super.defaultValue);

            return result;
        }

        @Override
        public boolean isPropExists(String[] propPath, String propName, Object... params) {
            try {
                DynamicObject currentEntryObj = parseLastDynObject(propPath);
                // A null object at the end of the path throws here and is reported as not existing
                // by the catch.
                return currentEntryObj.containsProperty(propName);
            } catch (Exception ex) {
                return false;
            }
        }
    }

    /**
     * Map keys are compared against the full path built by getPropFullPath, so nested values must
     * be stored under their joined path strings.
     */
    public static <T> IPropResourceAssist<T, Map<String, T>> mapToPropResAssist(Map<String, T> sourceMap, T defaultValue) {
        return new MapPropResAssist(sourceMap, defaultValue);
    }

    public static <T> IPropResourceAssist<T, DynamicObject> dynamicObjectToPropResAssist(DynamicObject sourceDyn, T defaultValue) {
        return new DynamicPropResAssist<>(sourceDyn, defaultValue);
    }
}
