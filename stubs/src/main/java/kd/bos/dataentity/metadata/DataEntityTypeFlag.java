package kd.bos.dataentity.metadata;

// Stand-in for the platform's enum kd.bos.dataentity.metadata.DataEntityTypeFlag, written from this project's calls.
public enum DataEntityTypeFlag {
    Class
}
