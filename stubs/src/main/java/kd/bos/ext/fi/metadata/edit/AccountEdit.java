// Stand-in for the vendor module's class kd.bos.ext.fi.metadata.edit.AccountEdit, written from this project's calls:
// the F7 editor of an account field.
package kd.bos.ext.fi.metadata.edit;

import kd.bos.form.field.BasedataEdit;

public class AccountEdit extends BasedataEdit {
}
