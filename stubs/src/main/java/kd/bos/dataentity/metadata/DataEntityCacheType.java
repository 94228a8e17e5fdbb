package kd.bos.dataentity.metadata;

// Stand-in for the platform's enum kd.bos.dataentity.metadata.DataEntityCacheType, written from this project's calls.
public enum DataEntityCacheType {
    Share
}
