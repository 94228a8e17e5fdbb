/*
 * Concrete model collection whose item key is its own number; both constructors only forward to
 * the parent class.
 */
package kd.fi.v2.fah.models.modeling.base;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 以编码为键的模型集合
 */
public class BaseModelCollection<ITEM_KEY, V extends IDataItemKey> extends AbstractBaseModelCollection<String, ITEM_KEY, V> {

    public BaseModelCollection() {
        super();
    }

    public BaseModelCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    public String getItemKey() {
        return this.number;
    }
}
