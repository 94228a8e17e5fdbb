package kd.bos.metadata.entity.commonfield;

// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.MulComboField, written from this project's calls.
public class MulComboField extends ComboField {
}
