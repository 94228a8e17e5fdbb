/*
 * Creates the default in-memory storage, an object-array MutableArrayStorage of the given initial
 * size.
 */
package kd.fi.v2.fah.storage;

import kd.fi.v2.fah.storage.impl.MutableArrayStorage;

public class OpenDataStorageFactory {

    public static IOpenDataStorage createDefaultMemoryDataStorage(int initSize) {
        return MutableArrayStorage.getObjectArrayStorage(initSize);
    }
}
