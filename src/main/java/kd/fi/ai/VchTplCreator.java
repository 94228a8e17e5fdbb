/*
 * Serializable setting for the creator of a generated voucher: a source type, a source object id,
 * a field expression and a stored description. getDescription decides which text to return from
 * the source type, rather than always returning the stored field.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 创建凭证，创建人
 */
public class VchTplCreator implements Serializable {
    
    
    /**
     *  sourcetype
     */
    private String sourcetype;
    /**
     * 源数据取数对象id
     */
    private long constid = 0l;
    /**
     * 表达式
     */
    private VchTplExpression fieldExp = new VchTplExpression();
    /**
     * 源数据描述
     */
    private String description;
    
    
    @SimplePropertyAttribute
    public String getSourcetype() {
        return sourcetype;
    }
    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }
    @SimplePropertyAttribute
    public long getConstid() {
        return constid;
    }
    public void setConstid(long constid) {
        this.constid = constid;
    }
    
    @ComplexPropertyAttribute
    public VchTplExpression getFieldExp() {
        return fieldExp;
    }
    public void setFieldExp(VchTplExpression fieldExp) {
        this.fieldExp = fieldExp;
    }
    
    /**
     * With sourcetype "fix" or null, it returns the stored description. Any other type uses the
     * expression's description text, falls back to getExprTran() when that text is blank, and
     * returns "" if fieldExp is null. For example, sourcetype "field" with a blank expression
     * description returns getExprTran().
     */
    @SimplePropertyAttribute
    public String getDescription() {
        String desp = "";
        if("fix".equals(sourcetype) || sourcetype == null){
            desp = description;
        }else{
            if(fieldExp != null){
                desp = fieldExp.getDescription().toString();
                if(StringUtils.isBlank(desp)){
                    desp = fieldExp.getExprTran();
                }
            }
        }
        return desp;
    }
    public void setDescription(String description) {
        this.description = description;
    }
}
