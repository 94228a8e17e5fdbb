package kd.bos.entity;

// Stand-in for the platform's class kd.bos.entity.JsonSubEntryType, written from this project's calls.
public class JsonSubEntryType extends EntryType {
}
