// Stand-in for the platform's interface kd.bos.dataentity.Consumer, written from this project's calls: takes one value.
package kd.bos.dataentity;

@FunctionalInterface
public interface Consumer<T> {

    void accept(T value);
}
