// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.TextAreaField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class TextAreaField extends Field<Object> {
}
