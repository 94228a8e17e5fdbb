package kd.bos.entity;

// Stand-in for the platform's class kd.bos.entity.LinkEntryType, written from this project's calls.
public class LinkEntryType extends EntryType {
}
