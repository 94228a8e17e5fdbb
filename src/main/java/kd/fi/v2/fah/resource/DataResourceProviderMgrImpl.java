/*
 * Holds a single shared registry of resource data providers in a keyed array-map storage, and also
 * presents itself as a provider. Registering a provider adds it to that storage. The registry's
 * own item key is its class name.
 */
package kd.fi.v2.fah.resource;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.storage.IGrpDataItemKey;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class DataResourceProviderMgrImpl  extends BaseModelCollection< String, IResourceDataProvider>
        implements IResourceProviderMgr, IResourceDataProvider {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one
     * registry; the public constructor still allows separate instances, each with its own storage.
     */
    private static final DataResourceProviderMgrImpl instance = new DataResourceProviderMgrImpl();

    public static DataResourceProviderMgrImpl getInstance() {
        return instance;
    }

    public DataResourceProviderMgrImpl() {
        super();
        // Storage is assigned after super(), so the inherited collections field holds this
        // array-map storage for the rest of the object's life.
        collections = __createStorage();
    }

    @Override
    protected BaseMutableArrayMapStorage<String, IResourceDataProvider> __createStorage() {
        return new BaseMutableArrayMapStorage<>(0, IResourceDataProvider.class, true);
    }

    @Override
    public boolean registerDataResourceProvider(ValueSourceCategoryEnum resourceCategory
            , Object resourceType, IResourceDataProvider dataProvider) {
        ((BaseMutableArrayMapStorage)collections).add(dataProvider);
        return false;
    }

    @Override
    public IResourceDataProvider registerDataResourceProvider(ValueSourceCategoryEnum resourceCategory
            , Object resourceType) {
        return null;
    }

    @Override
    public IResourceDataProvider removeDataResource(ValueSourceCategoryEnum resourceCategory
            , Object resourceType) {
        return null;
    }

    @Override
    public <T> T getDataResource(ValueSourceCategoryEnum resourceCategory, Object resourceType
            , IGrpDataItemKey resourceKey
            , Class<T> returnType) {
        return null;
    }

    @Override
    public <T> T getDataResource(ValueSourceCategoryEnum resourceCategory, Object resourceType
            , int resourceIndex
            , Class<T> returnType) {
        return null;
    }

    @Override
    public Object removeDataResource(ValueSourceCategoryEnum resourceCategory, Object resourceType, IGrpDataItemKey resourceKey) {
        return null;
    }

    @Override
    public String getItemKey() {
        // Every instance returns the same fully qualified class name as its key.
        return DataResourceProviderMgrImpl.class.getName();
    }
}
