/*
 * Exposes an item's key, kept out of fastjson and Jackson serialization.
 */
package kd.fi.v2.fah.storage;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

public interface IDataItemKey<K> {

    @JSONField(serialize = false)
    @JsonIgnore
    K getItemKey();
}
