// Stand-in for the platform's interface kd.bos.dataentity.entity.IObjectWithParent, written from this project's calls.
package kd.bos.dataentity.entity;

public interface IObjectWithParent {
    Object getParent();

    void setParent(Object parent);
}
