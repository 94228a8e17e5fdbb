// Stand-in for the platform's class kd.bos.dataentity.RefObject, written from this project's calls: an out-parameter.
package kd.bos.dataentity;

public class RefObject<T> {
    public T argvalue;

    public RefObject() {
    }

    public RefObject(T argvalue) {
        this.argvalue = argvalue;
    }
}
