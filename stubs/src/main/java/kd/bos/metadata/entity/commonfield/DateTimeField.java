// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.DateTimeField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class DateTimeField extends DateField {
}
