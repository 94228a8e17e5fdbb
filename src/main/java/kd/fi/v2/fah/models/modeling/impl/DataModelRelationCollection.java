/*
 * Binds the generic model collection to string keys and DataModelRelationCfg values by supplying
 * its own storage subclass from the two __createStorage hooks. The nested storage class adds no
 * behavior of its own and only forwards its constructor arguments to BaseMutableArrayMapStorage.
 */
package kd.fi.v2.fah.models.modeling.impl;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * Desc:  数据模型集合
 */
public class DataModelRelationCollection extends BaseModelCollection<String, DataModelRelationCfg> {


    public static class DataModelRelationCollectionImpl extends BaseMutableArrayMapStorage<String, DataModelRelationCfg> {
        public DataModelRelationCollectionImpl() {
		}

		public DataModelRelationCollectionImpl(int initialSize, Class<DataModelRelationCfg> clazzType, boolean caseInsensitive) {
            super(initialSize, clazzType, caseInsensitive);
        }
    }

    public DataModelRelationCollection() {
    }

    public DataModelRelationCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    protected DataModelRelationCollectionImpl __createStorage() {
        return new DataModelRelationCollectionImpl();
    }

    @Override
    protected DataModelRelationCollectionImpl __createStorage(int newSize, Class clazzType) {
        // The caseInsensitive argument is always passed as false here, whatever size and type the
        // caller asks for.
        return new DataModelRelationCollectionImpl(newSize, clazzType, false);
    }
}
