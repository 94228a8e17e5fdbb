/*
 * Serializable bean for one influence-factor source of a voucher template assist dimension: a
 * factor key, a source field key, a name, a data type, an expression and its description. Each
 * getter is annotated so the data-entity serializer reads and writes it as a simple property.
 * getFactorKey is flagged as the primary key that identifies the item.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 凭证模板辅助项影响因素取值
 */
public class VchTplAsstDimFactorSource implements Serializable {
    /**
     * Every string field starts non-null. The keys, name, expression and description default to
     * empty strings and dataType defaults to "0", so a new instance has a value in each property
     * before any setter runs.
     */
    private static final long serialVersionUID = -6051126829323119936L;
    /**
     * 影响因素KEY
     */
    private String factorKey = "";
    /**
     * 来源字段KEY
     */
    private String sourceFieldKey = "";
    /**
     * 影响因素名称
     */
    private String factorName = "";
    //影响因素数据类型
    private String dataType = "0";
    /**
     * 表达式
     */
    private String entityExp = "";
    /**
     * 描述，取业务对象字段名称
     */
    private String entityExpDesc = "";

    /**
     * Flagged as the primary key, so this value identifies the item among its siblings in a
     * serialized collection; the setter stores it unchanged.
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
    public String getFactorKey() {
        return factorKey;
    }

    public void setFactorKey(String factorKey) {
        this.factorKey = factorKey;
    }

    @SimplePropertyAttribute
    public String getSourceFieldKey() {
        return sourceFieldKey;
    }

    public void setSourceFieldKey(String sourceFieldKey) {
        this.sourceFieldKey = sourceFieldKey;
    }

    /**
     * Unlike the other strings this one defaults to "0" rather than empty; the setter accepts any
     * string, including null.
     */
    @SimplePropertyAttribute
    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    @SimplePropertyAttribute
    public String getFactorName() {
        return factorName;
    }

    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }

    @SimplePropertyAttribute
    public String getEntityExp() {
        return entityExp;
    }

    public void setEntityExp(String entityExp) {
        this.entityExp = entityExp;
    }

    @SimplePropertyAttribute
    public String getEntityExpDesc() {
        return entityExpDesc;
    }

    public void setEntityExpDesc(String entityExpDesc) {
        this.entityExpDesc = entityExpDesc;
    }
}
