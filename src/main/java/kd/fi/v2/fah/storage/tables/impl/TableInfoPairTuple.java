/*
 * Pairs a table storage with its SimpleTableMeta and exposes the meta's key as the item key. The
 * second constructor builds the meta from a key and the storage's current column count.
 */
package kd.fi.v2.fah.storage.tables.impl;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.meta.SimpleTableMeta;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;

public class TableInfoPairTuple extends PairTuple<IDataTableStorage, SimpleTableMeta<?, Object>> implements IDataItemKey<Object> {

    public TableInfoPairTuple(IDataTableStorage tableStorage, SimpleTableMeta tableMeta) {
        super(tableStorage, tableMeta);
    }

    public TableInfoPairTuple(IDataTableStorage tableStorage, Object tableKey) {
        super(tableStorage, new SimpleTableMeta<>(tableKey, tableStorage.getColumnCnt()));
    }

    @Override
    public Object getItemKey() {
        // A null meta gives a null item key.
        return this.getValue() != null ? this.getValue().getKey() : null;
    }

}
