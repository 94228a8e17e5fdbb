// Stand-in for the platform's class kd.bos.form.field.TextEdit, written from this project's calls.
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
}
