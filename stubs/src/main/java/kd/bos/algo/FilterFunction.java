// Stand-in for the platform's class kd.bos.algo.FilterFunction, written from this project's calls.
package kd.bos.algo;

import java.io.Serializable;

public abstract class FilterFunction implements Serializable {
    public abstract boolean test(Row row);
}
