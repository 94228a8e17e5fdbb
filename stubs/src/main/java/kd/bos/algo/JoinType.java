package kd.bos.algo;

// Stand-in for the platform's enum kd.bos.algo.JoinType, written from this project's calls.
public enum JoinType {
    INNER
}
