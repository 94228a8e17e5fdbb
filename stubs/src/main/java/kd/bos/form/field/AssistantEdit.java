// Stand-in for the platform's class kd.bos.form.field.AssistantEdit, written from this project's calls.
package kd.bos.form.field;

public class AssistantEdit extends BasedataEdit {
}
