// Stand-in for the platform's class kd.bos.entity.EntryType, written from this project's calls.
package kd.bos.entity;

public class EntryType extends EntityType {
}
