package kd.bos.metadata.entity.commonfield;

// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.CheckBoxField, written from this project's calls.
public class CheckBoxField extends Field<Object> {
}
