/*
 * Contract for reading named properties from a source object, optionally through a path of parent
 * names. Defaults build a delimited full path, test existence by attempting a read, and ignore
 * default values and sources unless an implementation stores them.
 */
package kd.fi.v2.fah.resource;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.fi.bd.util.data.IDataValueUtil;

public interface IPropResourceAssist<T, E> extends Serializable {
    public static final char Default_PropPath_Delimiter = '.';

    default String getPropFullPath(String[] propPath, String propName, char delimiter) {
        String path = IDataValueUtil.arrayToString(propPath, delimiter, true);
        // If the joined parent path comes back null, the property name is used alone; otherwise
        // the delimiter separates path and name.
        return path != null ? path + delimiter + propName : propName;
    }

    default String getPropFullPath(String[] propPath, String propName) {
        return getPropFullPath(propPath, propName, Default_PropPath_Delimiter);
    }

    T getPropValue(String[] propPath, String propName, Object... params);

    default T getPropValue(String propName, Object... params) {
        return getPropValue(null, propName, params);
    }

    /**
     * A property counts as existing whenever the read does not throw, so a read that returns null
     * still reports true.
     */
    default boolean isPropExists(String[] propPath, String propName, Object... params) {
        try {
            getPropValue(propPath, propName, params);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    default boolean isPropExists(String propName, Object... params) {
        return isPropExists(null, propName, params);
    }

    /**
     * Stateless implementations keep no default; the call just returns this for chaining.
     */
    default IPropResourceAssist<T, E> setDefaultValue(T defaultValue) {
        return this;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    default T getDefaultValue() {
        return null;
    }

    default IPropResourceAssist<T, E> setSource(E source) {
        return this;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    E getSource();
}
