/*
 * Serializable bean for one user permission row: a string id, the user id, a dimension type, a
 * dimension value id and an include-subordinates flag. Every field starts null, and setters store
 * values unchanged.
 */
package kd.fi.ai;

import java.io.Serializable;

public class permUserperm implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;// id
    private Long userfield;// 用户
    private String dimtype;// 维度类型
    private Long dimid;// 维度值
    /**
     * The flag is held as a String, so its accepted values are set by callers and not checked
     * here.
     */
    private String includesub;// 是否含下级

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getUserfield() {
        return userfield;
    }

    public void setUserfield(Long userfield) {
        this.userfield = userfield;
    }

    public String getDimtype() {
        return dimtype;
    }

    public void setDimtype(String dimtype) {
        this.dimtype = dimtype;
    }

    public Long getDimid() {
        return dimid;
    }

    public void setDimid(Long dimid) {
        this.dimid = dimid;
    }

    public String getIncludesub() {
        return includesub;
    }

    public void setIncludesub(String includesub) {
        this.includesub = includesub;
    }

}
