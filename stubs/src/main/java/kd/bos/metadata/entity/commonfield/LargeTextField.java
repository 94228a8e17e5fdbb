package kd.bos.metadata.entity.commonfield;

// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.LargeTextField, written from this project's calls.
public class LargeTextField extends Field<Object> {
}
