// Stand-in for the platform's class kd.bos.entity.Features, written from this project's calls:
// the feature switches of a field (no member is called).
package kd.bos.entity;

public class Features {
}
