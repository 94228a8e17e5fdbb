// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.TimeRangeField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class TimeRangeField extends Field<Object> {
}
