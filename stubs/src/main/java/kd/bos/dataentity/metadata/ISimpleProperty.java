package kd.bos.dataentity.metadata;

// Stand-in for the platform's interface kd.bos.dataentity.metadata.ISimpleProperty, written from this project's calls.
public interface ISimpleProperty extends IDataEntityProperty {
}
