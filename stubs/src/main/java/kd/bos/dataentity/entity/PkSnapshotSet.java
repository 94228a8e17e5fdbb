package kd.bos.dataentity.entity;

// Stand-in for the platform class kd.bos.dataentity.entity.PkSnapshotSet, written from this project's calls.
public class PkSnapshotSet {
}
