/*
 * Lookup and removal of data resources grouped by value-source category and resource type. Single
 * items are addressed either by group key or by index, and callers state the class they expect
 * back.
 */
package kd.fi.v2.fah.resource;

import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.IGrpDataItemKey;

public interface IResourceDataProvider extends IDataItemKey<String> {

    <T> T getDataResource(ValueSourceCategoryEnum resourceCategory
            , Object resourceType
            , IGrpDataItemKey resourceKey
            , Class<T> returnType);

    <T> T getDataResource(ValueSourceCategoryEnum resourceCategory
            , Object resourceType
            , int resourceIndex
            , Class<T> returnType);

    Object removeDataResource(ValueSourceCategoryEnum resourceCategory
            , Object resourceType
            , IGrpDataItemKey resourceKey);

    /**
     * Removes a whole category/type entry, where the other overload removes a single keyed item
     * within it.
     */
    Object removeDataResource(ValueSourceCategoryEnum resourceCategory
            , Object resourceType);
}
