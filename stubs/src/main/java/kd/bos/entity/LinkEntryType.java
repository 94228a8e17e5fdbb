// Stand-in for the platform's class kd.bos.entity.LinkEntryType, written from this project's calls.
package kd.bos.entity;

public class LinkEntryType extends EntryType {
}
