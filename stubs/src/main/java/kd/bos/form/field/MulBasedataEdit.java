// Stand-in for the platform's class kd.bos.form.field.MulBasedataEdit, written from this project's calls.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
