/*
 * Registers, obtains and removes resource data providers by value-source category and resource
 * type.
 */
package kd.fi.v2.fah.resource;

public interface IResourceProviderMgr {
    boolean registerDataResourceProvider(ValueSourceCategoryEnum resourceCategory, Object resourceType
            , IResourceDataProvider resourceProvider);

    IResourceDataProvider registerDataResourceProvider(ValueSourceCategoryEnum resourceCategory
            , Object resourceType);

    IResourceDataProvider removeDataResource(ValueSourceCategoryEnum resourceCategory, Object resourceType);
}
