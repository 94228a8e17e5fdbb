/*
 * Serializable bean describing one field mapping through an entity id, a field key, a data type
 * string and a firstLevel flag.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 凭证科目明细映射类型字段映射
 */
public class AccountMapTypeFieldMapEntry implements Serializable {

    private static final long serialVersionUID = 112849631914742637L;

    private String entityid;

    private String fieldkey;

    private String dataType;

    /**
     * Defaults to false. None of the string fields has an initializer, so each is null until set.
     */
    private boolean firstLevel;
    
    

    
    public String getEntityid() {
        return entityid;
    }


    public void setEntityid(String entityid) {
        this.entityid = entityid;
    }


    public String getFieldkey() {
        return fieldkey;
    }


    public void setFieldkey(String fieldkey) {
        this.fieldkey = fieldkey;
    }


    public String getDataType() {
        return dataType;
    }


    public void setDataType(String dataType) {
        this.dataType = dataType;
    }


    public boolean isFirstLevel() {
        return firstLevel;
    }


    public void setFirstLevel(boolean firstLevel) {
        this.firstLevel = firstLevel;
    }


    
}
