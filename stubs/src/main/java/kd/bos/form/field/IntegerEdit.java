// Stand-in for the platform's class kd.bos.form.field.IntegerEdit, written from this project's calls.
package kd.bos.form.field;

public class IntegerEdit extends DecimalEdit {
}
