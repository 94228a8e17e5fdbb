// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.CheckBoxField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class CheckBoxField extends Field<Object> {
}
