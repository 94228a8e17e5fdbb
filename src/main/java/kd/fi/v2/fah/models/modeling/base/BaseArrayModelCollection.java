/*
 * Concrete array-backed collection keyed by a String number, using a plain
 * CacheableMutableArrayStorage without a key index. Its own item key is its number, so whole
 * collections can be stored and looked up inside keyed parent collections.
 */
package kd.fi.v2.fah.models.modeling.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;

public class BaseArrayModelCollection<V> extends AbstractCacheableArrayModelCollection<String, V, CacheableMutableArrayStorage<V>> {


    public BaseArrayModelCollection(){
    }

    public BaseArrayModelCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String toString() {
        return "BaseArrayModelCollection{"
                + "id=" + id
                + ", number='" + number + '\''
                + ", name='" + name + '\''
                + ", description='" + description + '\''
                + ", collections=" + collections
                + '}';
    }

    @Override
    protected CacheableMutableArrayStorage<V> __createStorage() {

        // A value class returned by a subclass's getStoreValueClassType is registered on the
        // storage as its custom serialize class. The base class returns null, so by default none
        // is set.
        CacheableMutableArrayStorage<V> storage = new CacheableMutableArrayStorage<>();
        Class<V> vClass = this.getStoreValueClassType();
        if (vClass != null) {
            storage.setCustomSerializeClass(vClass);
        }
        return storage;
    }

    @Override
    protected CacheableMutableArrayStorage<V> __createStorage(int newSize, Class clazzType) {
        // Unlike the no-size factory, this storage gets no custom serialize class; it only uses
        // the clazzType passed to reset.
        return new CacheableMutableArrayStorage<>(newSize, clazzType);
    }

    @Override
    public String getItemKey() {
        return this.number;
    }
}
