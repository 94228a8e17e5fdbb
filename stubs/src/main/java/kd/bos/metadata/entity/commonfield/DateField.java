package kd.bos.metadata.entity.commonfield;

// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.DateField, written from this project's calls.
public class DateField extends Field<Object> {
}
