// Stand-in for the platform's enum kd.bos.dataentity.metadata.DataEntityCacheType, written from this project's calls.
package kd.bos.dataentity.metadata;

public enum DataEntityCacheType {
    Share
}
