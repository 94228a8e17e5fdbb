package kd.bos.entity;

// Stand-in for the platform's class kd.bos.entity.SubEntryType, written from this project's calls.
public class SubEntryType extends EntryType {
}
