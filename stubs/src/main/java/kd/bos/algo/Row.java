// Stand-in for the platform's kd.bos.algo.Row, written from this project's calls: a row of a query result.
package kd.bos.algo;

public interface Row {
    Object get(String field);
}
