/*
 * Serializable holder for an id, a default account id and two lists: detail entries and
 * field-mapping entries. Both lists start empty with capacity 10. The getters return the stored
 * lists themselves, so changes made through them alter this object, and a setter can replace a
 * list, including with null.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 凭证科目明细映射类型
 */
public class AccountMapType implements Serializable {

    private static final long serialVersionUID = 6211976386271894630L;

    private Long id;

    private List<AccountMapTypeEntry> entrys = new ArrayList<>(10);

    private List<AccountMapTypeFieldMapEntry> fieldMapEntrys = new ArrayList<>(10);
    
    

    /**
     * Boxed, so it stays null until set.
     */
    private Long defaultAccount;


    public Long getId() {
        return id;
    }


    public void setId(Long id) {
        this.id = id;
    }


    public List<AccountMapTypeEntry> getEntrys() {
        return entrys;
    }


    public void setEntrys(List<AccountMapTypeEntry> entrys) {
        this.entrys = entrys;
    }

    public List<AccountMapTypeFieldMapEntry> getFieldMapEntrys() {
        return fieldMapEntrys;
    }

    public void setFieldMapEntrys(List<AccountMapTypeFieldMapEntry> fieldMapEntrys) {
        this.fieldMapEntrys = fieldMapEntrys;
    }


    public Long getDefaultAccount() {
        return defaultAccount;
    }


    public void setDefaultAccount(Long defaultAccount) {
        this.defaultAccount = defaultAccount;
    }


}
