// Stand-in for the platform's class kd.bos.servicehelper.MetadataServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {

    public static MainEntityType getDataEntityType(String entityName) {
        return MemoryEntityStore.getEntityType(entityName);
    }
}
