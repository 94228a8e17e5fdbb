/*
 * Serializable factor mapping of an account, with property attributes on each getter and factor
 * marked as the item's primary key. VchTemplEntryFieldInfo.setAccount reads it in mapping mode. A
 * non-blank sourceFieldKey is used directly as the field; otherwise expvalentity is parsed as an
 * expression and its variables are used.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * @Descrpition 科目的核算项目的数据对象
 */
public class VchTplAcctFactorMap  implements Serializable {
    private static final long serialVersionUID = 7670899320590898942L;
    /**
     * String fields start empty and mapping starts at 0, so getters return non-null until a setter
     * passes null.
     */
    private String factor = "";
    private String sourceFieldKey = "";
    private Long mapping = 0L;
    private boolean isField;
    private String expdescentity = "";
    private String expvalentity = "";

    /**
     * The boolean isField is exposed through isField and setField, so under bean naming its
     * property name is field.
     */
    @SimplePropertyAttribute
    public boolean isField() {
        return isField;
    }

    public void setField(boolean field) {
        isField = field;
    }

    @SimplePropertyAttribute
    public String getExpdescentity() {
        return expdescentity;
    }

    public void setExpdescentity(String expdescentity) {
        this.expdescentity = expdescentity;
    }

    @SimplePropertyAttribute
    public String getExpvalentity() {
        return expvalentity;
    }

    public void setExpvalentity(String expvalentity) {
        this.expvalentity = expvalentity;
    }

    @SimplePropertyAttribute(isPrimaryKey = true)
    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    @SimplePropertyAttribute
    public String getSourceFieldKey() {
        return sourceFieldKey;
    }

    public void setSourceFieldKey(String sourceFieldKey) {
        this.sourceFieldKey = sourceFieldKey;
    }

    @SimplePropertyAttribute
    public Long getMapping() {
        return mapping;
    }

    public void setMapping(Long mapping) {
        this.mapping = mapping;
    }
}
