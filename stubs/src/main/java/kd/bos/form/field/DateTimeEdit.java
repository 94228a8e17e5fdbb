// Stand-in for the platform's class kd.bos.form.field.DateTimeEdit, written from this project's calls.
package kd.bos.form.field;

public class DateTimeEdit extends DateEdit {
}
