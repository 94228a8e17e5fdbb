package kd.bos.metadata.entity.commonfield;

// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.DateTimeField, written from this project's calls.
public class DateTimeField extends DateField {
}
