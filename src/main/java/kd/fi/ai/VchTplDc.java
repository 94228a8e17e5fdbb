/*
 * Serializable entry-direction setting of a voucher template entry: a direction code with its
 * display name and a filter expression. The code is the primary key and defaults to "1". The name
 * defaults to empty, and the filter starts as a new expression object.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 凭证模板分录方向项
 */
public class VchTplDc  implements Serializable {
    private static final long serialVersionUID = 6209231057393639598L;

    /**
     * 过滤条件
     */
    private VchTplExpression filterSet = new VchTplExpression();
    
    /**
     * 分录方向
     */
    private String dc = "1";
    
    /**
     * 分录方向名称
     */
    private String dcName = "";
    
  
    /**
     * 过滤条件
     * @return
     */
    @ComplexPropertyAttribute
    public VchTplExpression getFilterSet() {
        return filterSet;
    }
    
    /**
     * 过滤条件
     */
    public void setFilterSet(VchTplExpression filterSet) {
        this.filterSet = filterSet;
    }
    
    
    /**
     * 分录方向
     * @return
     */
    @SimplePropertyAttribute(isPrimaryKey=true)
    public String getDc() {
        return dc;
    }

    /**
     * 分录方向
     */
    public void setDc(String dcValue) {
        // Stores the code unchanged; nothing here limits it to particular values or keeps it
        // unique within VchTplDcs.
        this.dc = dcValue;
    }


    /**
     * 分录方向名称
     * @return
     */
    @SimplePropertyAttribute
    public String getDcName() {
        return dcName;
    }

    /**
     * 分录方向名称
     */
    public void setDcName(String dcName) {
        this.dcName = dcName;
    }
    
    

}
