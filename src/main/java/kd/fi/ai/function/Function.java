/*
 * One function call given by name and argument list. Equality and hash code depend on both,
 * compared in order, so equal calls collapse into one key. IBatchFunctionHandler returns its
 * results keyed by such calls.
 */
package kd.fi.ai.function;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * 一次函数调用：函数名及参数；按值比较，可作批量取数结果的键
 */
public class Function implements Serializable {

    private final String name;
    private final List<Object> params;

    public Function(String name, List<Object> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public List<Object> getParams() {
        return params;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Function)) {
            return false;
        }
        Function other = (Function) o;
        // Function("SUM", [1, 2]) equals another SUM with [1, 2] but not one with [2, 1]; params
        // must not change while a call is used as a map key.
        return Objects.equals(name, other.name) && Objects.equals(params, other.params);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, params);
    }

    @Override
    public String toString() {
        // Prints, for example, "SUM[1, 2]".
        return name + params;
    }
}
