// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.TextField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class TextField extends Field<Object> {
}
