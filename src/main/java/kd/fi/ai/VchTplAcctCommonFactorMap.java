/*
 * Plain serializable record of one account factor mapping: the factor, a source field key, a
 * mapping id, a required flag, description and value expressions, and a field flag. Unlike
 * VchTplAcctFactorMap it adds isrequir and carries no property attributes.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * @Descrpition 科目核算项目的通用数据对象
 */
public class VchTplAcctCommonFactorMap  implements Serializable {
    private static final long serialVersionUID = 8723606653298345768L;
    /**
     * String fields start empty and mapping starts at 0, so getters return non-null until a setter
     * passes null.
     */
    private String factor = "";
    private String sourceFieldKey = "";
    private Long mapping = 0L;
    private boolean isrequir;
    private String expdescentity = "";
    private String expvalentity = "";
    private boolean isField;

    /**
     * The boolean isField is exposed through isField and setField, so under bean naming its
     * property name is field.
     */
    public boolean isField() {
        return isField;
    }

    public void setField(boolean field) {
        isField = field;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getSourceFieldKey() {
        return sourceFieldKey;
    }

    public void setSourceFieldKey(String sourceFieldKey) {
        this.sourceFieldKey = sourceFieldKey;
    }

    public Long getMapping() {
        return mapping;
    }

    public void setMapping(Long mapping) {
        this.mapping = mapping;
    }

    public boolean isIsrequir() {
        return isrequir;
    }

    public void setIsrequir(boolean isrequir) {
        this.isrequir = isrequir;
    }

    public String getExpdescentity() {
        return expdescentity;
    }

    public void setExpdescentity(String expdescentity) {
        this.expdescentity = expdescentity;
    }

    public String getExpvalentity() {
        return expvalentity;
    }

    public void setExpvalentity(String expvalentity) {
        this.expvalentity = expvalentity;
    }
}
