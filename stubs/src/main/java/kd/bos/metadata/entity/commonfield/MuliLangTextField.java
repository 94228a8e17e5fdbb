// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.MuliLangTextField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class MuliLangTextField extends Field<Object> {
}
