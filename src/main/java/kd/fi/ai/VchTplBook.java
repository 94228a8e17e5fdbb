/*
 * Serializable reference to one account book that a voucher template applies to; it holds only the
 * book id, which is flagged as the primary key.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 凭证模板适用中的账簿
 */
public class VchTplBook implements Serializable{

    private static final long serialVersionUID = 82211022197407697L;
    
    /**
     * 账簿id
     */
    private long acctBookId;
    
    /**
     * The no-argument constructor leaves acctBookId at 0, while the one-argument form sets it
     * directly.
     */
    public VchTplBook(){
        
    }
    
    public VchTplBook(long acctBookId){
        this.acctBookId = acctBookId;
    }
    
    /**
     * 账簿id
     * @return： long
     */
    @SimplePropertyAttribute(isPrimaryKey=true)
    public long getAcctBookId() {
        return acctBookId;
    }
    
    /**
     * 账簿id
     * @param：acctBookId
     */
    public void setAcctBookId(long acctBookId) {
        this.acctBookId = acctBookId;
    }
}
