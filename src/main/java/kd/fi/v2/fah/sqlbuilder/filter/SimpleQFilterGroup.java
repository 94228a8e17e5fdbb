/*
 * Collects filter items of type V with a flag for joining them by OR, which the no-argument
 * constructor sets to true. Because a group is itself an ISimpleQFilterGroupItem, groups can nest
 * inside other groups.
 */
package kd.fi.v2.fah.sqlbuilder.filter;

import kd.fi.v2.fah.models.modeling.base.BaseArrayModelCollection;

/**
 * QFilter分组
 */
public class SimpleQFilterGroup<V extends ISimpleQFilterGroupItem> extends BaseArrayModelCollection<V> implements ISimpleQFilterGroupItem{

    private boolean useOrJoin;
    /**
     * Stays null unless set, and getStoreValueClassType returns it as is.
     */
    private Class<V> storeValueClassType;

    public SimpleQFilterGroup() {
        this.useOrJoin = true;
    }

    public SimpleQFilterGroup(boolean useOrJoin) {
        this.useOrJoin = useOrJoin;
    }

    @Override
    public Class<V> getStoreValueClassType() {
        return this.storeValueClassType;
    }

    public void setStoreValueClassType(Class<V> storeValueClassType) {
        this.storeValueClassType = storeValueClassType;
    }

    public boolean isUseOrJoin() {
        return useOrJoin;
    }

    public void setUseOrJoin(boolean useOrJoin) {
        this.useOrJoin = useOrJoin;
    }
}
