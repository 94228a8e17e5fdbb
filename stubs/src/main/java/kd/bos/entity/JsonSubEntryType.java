// Stand-in for the platform's class kd.bos.entity.JsonSubEntryType, written from this project's calls.
package kd.bos.entity;

public class JsonSubEntryType extends EntryType {
}
