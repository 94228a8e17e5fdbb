package kd.bos.entity.property;

// Stand-in for the platform class kd.bos.entity.property.IFieldHandle, written from this project's calls.
public interface IFieldHandle {
}
