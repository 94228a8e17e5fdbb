// Stand-in for the platform's class kd.bos.form.field.DateEdit, written from this project's calls.
package kd.bos.form.field;

public class DateEdit extends FieldEdit {
}
