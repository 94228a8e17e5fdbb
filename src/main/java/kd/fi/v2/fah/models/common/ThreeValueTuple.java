/*
 * Triple whose equals and hashCode use all three components. Tuples with equal parts therefore
 * match as map keys or set members, as long as the parts are not changed afterwards.
 */
package kd.fi.v2.fah.models.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * 三元组, 按值比较(可作为Map的键)
 */
public class ThreeValueTuple<A, B, C> implements Serializable {

    private static final long serialVersionUID = 1L;

    protected A first;
    protected B second;
    protected C third;

    public ThreeValueTuple(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets a subclass instance equal a plain tuple that has the same three
        // components.
        if (!(o instanceof ThreeValueTuple)) return false;
        ThreeValueTuple<?, ?, ?> that = (ThreeValueTuple<?, ?, ?>) o;
        // Objects.equals accepts nulls, so (null, 1, 2) equals another (null, 1, 2).
        return Objects.equals(first, that.first) && Objects.equals(second, that.second) && Objects.equals(third, that.third);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second, third);
    }

    @Override
    public String toString() {
        // For example, ("a", 1, null) prints as "(a, 1, null)".
        return "(" + first + ", " + second + ", " + third + ")";
    }
}
