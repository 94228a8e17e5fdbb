// Stand-in for the platform class kd.bos.dataentity.entity.PkSnapshotSet, written from this project's calls.
package kd.bos.dataentity.entity;

public class PkSnapshotSet {
}
