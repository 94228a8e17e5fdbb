// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.DecimalField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class DecimalField extends Field<Object> {
}
