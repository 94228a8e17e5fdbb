// Stand-in for the vendor module's class kd.bos.ext.fi.metadata.field.AccountField, written from this project's calls: a base-data field of form metadata.
package kd.bos.ext.fi.metadata.field;

import kd.bos.metadata.entity.businessfield.BasedataField;

public class AccountField extends BasedataField {
    private boolean displayFullname;

    public boolean isDisplayFullname() {
        return displayFullname;
    }

    public void setDisplayFullname(boolean displayFullname) {
        this.displayFullname = displayFullname;
    }
}
