package kd.bos.algo;

import java.io.Serializable;

// Stand-in for the platform's class kd.bos.algo.FilterFunction, written from this project's calls.
public abstract class FilterFunction implements Serializable {
    public abstract boolean test(Row row);
}
