// Stand-in for the platform's class kd.bos.entity.SubEntryType, written from this project's calls.
package kd.bos.entity;

public class SubEntryType extends EntryType {
}
