// Stand-in for the platform's class kd.bos.form.field.DecimalEdit, written from this project's calls.
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
}
