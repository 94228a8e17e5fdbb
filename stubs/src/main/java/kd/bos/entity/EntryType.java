package kd.bos.entity;

// Stand-in for the platform's class kd.bos.entity.EntryType, written from this project's calls.
public class EntryType extends EntityType {
}
