// Stand-in for the platform's class kd.bos.form.field.MulComboEdit, written from this project's calls.
package kd.bos.form.field;

public class MulComboEdit extends ComboEdit {
}
