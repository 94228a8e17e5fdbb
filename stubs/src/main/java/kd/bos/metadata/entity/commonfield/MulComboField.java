// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.MulComboField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class MulComboField extends ComboField {
}
