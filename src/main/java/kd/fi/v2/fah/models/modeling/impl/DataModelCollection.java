/*
 * Stores DataModelCfg models keyed by string in a BaseMutableArrayMapStorage that the base class
 * gets from the two __createStorage factories, both of which return ModelGrpImpl.
 */
package kd.fi.v2.fah.models.modeling.impl;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 数据模型数据存储容器
 */
public class DataModelCollection extends BaseModelCollection<String, DataModelCfg> {
    /**
     * Concrete storage type returned by both factories; it only adds constructors.
     */
    public static class ModelGrpImpl extends BaseMutableArrayMapStorage<String, DataModelCfg> {
        public ModelGrpImpl() {
            super();
        }

        public ModelGrpImpl(int initialSize, Class<DataModelCfg> clazzType, boolean caseInsensitive) {
            super(initialSize, clazzType, caseInsensitive);
        }
    }

    public DataModelCollection() {
        super();
    }

    public DataModelCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    protected ModelGrpImpl __createStorage() {
        return new ModelGrpImpl();
    }

    @Override
    protected ModelGrpImpl __createStorage(int newSize, Class clazzType) {
        // Passes false as the caseInsensitive flag for every sized storage it creates.
        return new ModelGrpImpl(newSize, clazzType, false);
    }
}
