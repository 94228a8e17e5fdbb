// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.BigIntField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class BigIntField extends Field<Object> {
}
