// Stand-in for the platform's enum kd.bos.dataentity.metadata.DataEntityTypeFlag, written from this project's calls.
package kd.bos.dataentity.metadata;

public enum DataEntityTypeFlag {
    Class
}
