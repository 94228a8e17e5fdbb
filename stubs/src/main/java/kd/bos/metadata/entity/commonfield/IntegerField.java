// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.IntegerField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class IntegerField extends DecimalField {
}
