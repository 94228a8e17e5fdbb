// Stand-in for the platform class kd.bos.entity.property.IFieldHandle, written from this project's calls.
package kd.bos.entity.property;

public interface IFieldHandle {
}
