/*
 * Serializable item-mapping bean whose string fields start as empty strings, whose ids start at 0,
 * and whose vchTplAgrss starts as a new VchTplAgrss, so getters return non-null values until a
 * setter stores null. The getters carry property attributes: itemClass is marked as the primary
 * key, vchTplAgrss as a complex property, and the rest as simple properties. The isNewAdd flag has
 * no attribute.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class AbstractVchTplItemMap  implements Serializable{

    /**
     * Protected rather than private, so subclasses can see it. Changing the value stops instances
     * serialized with the old value from deserializing.
     */
    protected static final long serialVersionUID = -8473276761269212791L;

    /**
     * Backs the primary-key property, so an unset item class yields an empty-string key rather
     * than null.
     */
    private String itemClass = "";

    private String itemNumber = "";

    //项目名称
    private String itemName = "";

    //项目类型
    private String itemType = "";

    //取源单据字段
    private String sourceFieldKey = "";

    //常量值
    private String constValue = "";

    //常量名称
    private String constName = "";

    //常量类型
    private String constType = "";

    //凭证模板辅助项Id
    private long asstDimMapID = 0L;

    //脚本居于回显
    private String exp = "";

    /**
     * Paired with exp, and like it defaults to an empty string.
     */
    private String expDesc = "";

    //是否自定义
    private boolean iscustom = false;

    //凭证摘要
    private VchTplAgrss vchTplAgrss = new VchTplAgrss();

    //凭证摘要对应名称
    private String vchTplAgrssName = "";

    /**
     * Reads the isNewAdd field declared further down. That field has no initializer, so it is
     * false until set, and unlike the other getters this one has no property attribute.
     */
    public boolean isNewAdd() {
        return isNewAdd;
    }


    public void setNewAdd(boolean isNewAdd) {
        this.isNewAdd = isNewAdd;
    }


    //是否为新增项
    private boolean isNewAdd;

    /**
     * Boxed Long starting at 0, so setFlexMappingid(null) makes the getter return null, unlike the
     * primitive asstDimMapID.
     */
    private Long flexMappingid =0L;
    
    /**
     * The primary-key attribute sits on the getter, not the field, so renaming this method changes
     * what is treated as the key property.
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
    public String getItemClass() {
        return itemClass;
    }


    public void setItemClass(String itemClass) {
        this.itemClass = itemClass;
    }
    
    @SimplePropertyAttribute
    public String getSourceFieldKey() {
        return sourceFieldKey;
    }


    public void setSourceFieldKey(String sourceFieldKey) {
        this.sourceFieldKey = sourceFieldKey;
    }


    @SimplePropertyAttribute
    public String getConstValue() {
        return constValue;
    }


    public void setConstValue(String constValue) {
        this.constValue = constValue;
    }


    @SimplePropertyAttribute
    public String getConstName() {
        return constName;
    }


    public void setConstName(String constName) {
        this.constName = constName;
    }

    
    @SimplePropertyAttribute
    public String getConstType() {
        return constType;
    }


    public void setConstType(String constType) {
        this.constType = constType;
    }


    @SimplePropertyAttribute
    public long getAsstDimMapID() {
        return asstDimMapID;
    }


    public void setAsstDimMapID(long asstDimMapID) {
        this.asstDimMapID = asstDimMapID;
    }


    @SimplePropertyAttribute
    public String getExp() {
        return exp;
    }


    public void setExp(String exp) {
        this.exp = exp;
    }


    @SimplePropertyAttribute
    public String getExpDesc() {
        return expDesc;
    }


    public void setExpDesc(String expDesc) {
        this.expDesc = expDesc;
    }

    @SimplePropertyAttribute
    public String getItemNumber() {
        return itemNumber;
    }


    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }


    @SimplePropertyAttribute
    public String getItemType() {
        return itemType;
    }


    public void setItemType(String itemType) {
        this.itemType = itemType;
    }


    @SimplePropertyAttribute
    public String getItemName() {
        return itemName;
    }


    public void setItemName(String itemName) {
        this.itemName = itemName;
    }


    @SimplePropertyAttribute
    public boolean isIscustom() {
        return iscustom;
    }


    public void setIscustom(boolean iscustom) {
        this.iscustom = iscustom;
    }


    /**
     * Marked as a complex property, so the nested VchTplAgrss is described as a structured object
     * rather than a single value.
     */
    @ComplexPropertyAttribute
    public VchTplAgrss getVchTplAgrss() {
        return vchTplAgrss;
    }


    /**
     * Replaces the default instance, and a null argument leaves the getter returning null.
     */
    public void setVchTplAgrss(VchTplAgrss vchTplAgrss) {
        this.vchTplAgrss = vchTplAgrss;
    }


    @SimplePropertyAttribute
    public String getVchTplAgrssName() {
        return vchTplAgrssName;
    }


    public void setVchTplAgrssName(String vchTplAgrssName) {
        this.vchTplAgrssName = vchTplAgrssName;
    }

    @SimplePropertyAttribute
    public Long getFlexMappingid() {
        return flexMappingid;
    }


    public void setFlexMappingid(Long flexMappingid) {
        this.flexMappingid = flexMappingid;
    }
    
    
    
}
