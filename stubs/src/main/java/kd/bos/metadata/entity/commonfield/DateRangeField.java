package kd.bos.metadata.entity.commonfield;

// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.DateRangeField, written from this project's calls.
public class DateRangeField extends Field<Object> {
}
