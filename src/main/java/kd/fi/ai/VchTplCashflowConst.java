/*
 * Serializable fixed cash flow item for a voucher template: the item's id, number and name, plus a
 * filter expression attached to that item. The id is the primary key and defaults to 0. The name
 * starts empty, but the number starts null. The filter is built with the no-argument
 * VchTplExpression constructor and, unlike the one in VchTplBizGroup, gets no setExprType call.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VchTplCashflowConst implements Serializable {
    /**
     * 当前版本号
     */
    private static final long serialVersionUID = 1L;
    
    
    /**
     * 过滤条件
     */
    private VchTplExpression filterSet = new VchTplExpression();
    
    /**
     * 现金流量项目id
     */
    private long cashflowConstId;
    /**
     * 现金流量项目number
     */
    private String cashflowConstNumber;
    
    /**
     * 现金流量项目name
     */
    private String cashflowConstName = "";
    
  
    /**
     * 过滤条件
     * @return
     */
    @ComplexPropertyAttribute
    public VchTplExpression getFilterSet() {
        // Returns the live expression, so changes made through this getter alter the stored
        // filter; setFilterSet replaces the reference and accepts null.
        return filterSet;
    }
    
    /**
     * 过滤条件
     */
    public void setFilterSet(VchTplExpression filterSet) {
        this.filterSet = filterSet;
    }
    
    /**
     * 现金流量项目id
     * @return
     */
    @SimplePropertyAttribute(isPrimaryKey=true)
    public long getCashflowConstId() {
        // Primary key of the item within its owning list, such as VchTplCashflow.vchFixData; it
        // reads 0 until a setter assigns it.
        return cashflowConstId;
    }

    /**
     * 现金流量项目id
     */
    public void setCashflowConstId(long cashflowConstId) {
        this.cashflowConstId = cashflowConstId;
    }

    /**
     * 现金流量项目number
     * @return
     */
    @SimplePropertyAttribute
    public String getCashflowConstNumber() {
        return cashflowConstNumber;
    }

    /**
     * 现金流量项目number
     */
    public void setCashflowConstNumber(String cashflowConstNumber) {
        this.cashflowConstNumber = cashflowConstNumber;
    }

    /**
     * 现金流量项目name
     * @return
     */
    @SimplePropertyAttribute
    public String getCashflowConstName() {
        return cashflowConstName;
    }

    /**
     * 现金流量项目name
     */
    public void setCashflowConstName(String cashflowConstName) {
        this.cashflowConstName = cashflowConstName;
    }
    
    


}
