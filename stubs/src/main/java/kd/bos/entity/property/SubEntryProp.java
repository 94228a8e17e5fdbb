package kd.bos.entity.property;

// Stand-in for the platform's class kd.bos.entity.property.SubEntryProp, written from this project's calls.
public class SubEntryProp extends EntryProp {
}
