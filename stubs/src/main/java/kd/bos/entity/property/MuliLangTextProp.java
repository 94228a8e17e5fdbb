// Stand-in for the platform's class kd.bos.entity.property.MuliLangTextProp, written from this project's calls:
// a text field with a value per language.
package kd.bos.entity.property;

public class MuliLangTextProp extends TextProp {
}
