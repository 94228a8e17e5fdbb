// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty, written from this project's calls.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    int getOrdinal();
}
