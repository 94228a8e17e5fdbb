// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.LargeTextField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class LargeTextField extends Field<Object> {
}
