// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.ComboField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class ComboField extends Field<Object> {
}
