// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.TimeField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class TimeField extends Field<Object> {
}
