// Stand-in for the platform's class kd.bos.metadata.form.control.EntryFieldAp, written from this project's calls (a plain bean).
package kd.bos.metadata.form.control;

public class EntryFieldAp extends FieldAp {
}
