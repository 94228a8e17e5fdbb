// Stand-in for the platform's class kd.bos.entity.property.SubEntryProp, written from this project's calls.
package kd.bos.entity.property;

public class SubEntryProp extends EntryProp {
}
