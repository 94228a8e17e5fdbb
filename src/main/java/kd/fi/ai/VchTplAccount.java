/*
 * Serializable account reference inside a template, holding an id, number, name and filter
 * expression, with getters marked by the platform's property attributes for serialization.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VchTplAccount implements Serializable {
    private static final long serialVersionUID = 6209231057393639598L;

    /**
     * filterSet starts as an empty expression and acctName as an empty string, so those getters
     * return non-null until a setter passes null.
     */
    private VchTplExpression filterSet = new VchTplExpression();
    private long accountid;
    private String accountNumber;
    private String acctName = "";

    @ComplexPropertyAttribute
    public VchTplExpression getFilterSet() {
        return filterSet;
    }

    public void setFilterSet(VchTplExpression filterSet) {
        this.filterSet = filterSet;
    }

    /**
     * accountid is marked as the primary key of this serialized item.
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
    public long getAccountid() {
        return accountid;
    }

    public void setAccountid(long accountid) {
        this.accountid = accountid;
    }

    @SimplePropertyAttribute
    public String getAcctName() {
        return acctName;
    }

    public void setAcctName(String acctName) {
        this.acctName = acctName;
    }

    @SimplePropertyAttribute
    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
