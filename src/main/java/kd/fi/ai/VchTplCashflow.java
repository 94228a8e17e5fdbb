/*
 * Serializable settings for how a voucher template obtains cash flow data, kept as two parallel
 * sides: a main side and a sup side. Each side has a source object id, mapping ids, a source
 * field, an expression with its display name, a description, a list of source-data mappings, a
 * list of fixed items, a flex mapping id and a flex mapping item. The class stores sourcetype but
 * applies no logic to it, and every accessor is a plain get or set. Getters return the live
 * objects and setters store the passed references.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VchTplCashflow  implements Serializable {
    
    private static final long serialVersionUID = -1727718328832403533L;
    
    /**
     *  sourcetype
     */
    private String sourcetype;
    /**
     * 源数据取数对象id
     */
    private long constid = 0l;
    /**
     * 源数据取数mappingid
     */
    private long fieldmappingid = 0l;
    /**
     * 源数据取数字段
     */
    private String sourcefield;
    /**
     * 源数据描述
     */
    private String description;
    
    /**
     * 源数据表达式
     */
    private String exp = "";
    /**
     * 源数据表达式名称
     */
    private String cashFName = "";
    
    /**
     * 违约取数对象id
     */
    private long suppcfitemid = 0l;
    /**
     * 违约取数mappingid
     */
    private long suppcfid = 0l;
    /**
     * 违约取数mappingid
     */
    private long supmappingid = 0l;
    /**
     * 违约取数字段
     */
    private String supsourcefield;
    /**
     * 违约表达式
     */
    private String supexp = "";
    /**
     * 违约表达式名称
     */
    private String supCashName = "";
    /**
     * 违约
     */
    private String supdescription;
    /**
     * 新建对象
     */
    private String newconstdesc;
    /**
     * 新建对象
     */
    private String newsuppcfitemdesc;
    /**
     * 主源单数据映射
     */
    private List<VchMainDataMapping> vchMainDataMapping = new ArrayList<VchMainDataMapping>();
    /**
     * 违约源单数据映射
     */
    private List<VchSupDataMapping> vchSupDataMapping = new ArrayList<VchSupDataMapping>();
    /**
     * 固定现金流项目
     */
    private List<VchTplCashflowConst> vchFixData = new ArrayList<VchTplCashflowConst>();
    /**
     * 固定违约项目
     */
    private List<VchTplSuppcfitem> vchFixSuppcfData = new ArrayList<VchTplSuppcfitem>();
    /**
     * 主flexMappingid
     */
    private long flexMainMappingid = 0l;
    /**
     * 违约flexMappingid
     */
    private long flexSupMappingid = 0l;
    /**
     * 主源单数据映射
     */
    private VchFlexMappingItem mainFlexMapping = new VchFlexMappingItem();
    /**
     * 违约源单数据映射
     */
    private VchFlexMappingItem supFlexMapping = new VchFlexMappingItem();
    
    /**
     * 新建对象
     * @return
     */
    @SimplePropertyAttribute
    public String getNewsuppcfitemdesc() {
        // newsuppcfitemdesc and newconstdesc have no initializer, so they read back as null until
        // set, unlike the expression-name strings, which start empty.
        return newsuppcfitemdesc;
    }
    public void setNewsuppcfitemdesc(String newsuppcfitemdesc) {
        this.newsuppcfitemdesc = newsuppcfitemdesc;
    }
    
    /**
     * 新建对象
     * @return
     */
    @SimplePropertyAttribute
    public String getNewconstdesc() {
        return newconstdesc;
    }
    public void setNewconstdesc(String newconstdesc) {
        this.newconstdesc = newconstdesc;
    }
    
    /**
     * 源数据表达式名称
     * @return
     */
    @SimplePropertyAttribute
    public String getCashFName() {
        // cashFName defaults to an empty string, matching exp, supexp and supCashName, whereas
        // description and supdescription default to null.
        return cashFName;
    }
    public void setCashFName(String cashFName) {
        this.cashFName = cashFName;
    }
    
    /**
     * 源数据表达式
     * @return
     */
    @SimplePropertyAttribute
    public String getExp() {
        // The main-side expression is stored as a plain string, separate from cashFName; setting
        // one does not update the other.
        return exp;
    }
    public void setExp(String exp) {
        this.exp = exp;
    }
    /**
     * 源数据
     * @return
     */
    @SimplePropertyAttribute
    public String getSourcetype() {
        // sourcetype has no default and no validation, so any string, or null, is stored and
        // returned as given.
        return sourcetype;
    }
    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }
    
    /**
     * 源数据取数对象
     * @return
     */
    @SimplePropertyAttribute
    public long getConstid() {
        // constid and fieldmappingid are main-side ids that start at 0 until set; the 0l
        // initializers are long zero literals.
        return constid;
    }
    public void setConstid(long constid) {
        this.constid = constid;
    }
    
    /**
     * 源数据取数mappingid
     * @return
     */
    @SimplePropertyAttribute
    public long getFieldmappingid() {
        return fieldmappingid;
    }
    public void setFieldmappingid(long fieldmappingid) {
        this.fieldmappingid = fieldmappingid;
    }
    
    /**
     * 源数据取数字段
     * @return
     */
    @SimplePropertyAttribute
    public String getSourcefield() {
        // sourcefield starts as null, while the expression beside it starts as an empty string, so
        // the two differ when nothing has been configured.
        return sourcefield;
    }
    public void setSourcefield(String sourcefield) {
        this.sourcefield = sourcefield;
    }
    
    /**
     * 现金流描述
     * @return
     */
    @SimplePropertyAttribute
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * 违约取数对象id
     * @return
     */
    @SimplePropertyAttribute
    public long getSuppcfitemid() {
        // suppcfitemid, suppcfid and supmappingid are the sup-side ids; like the main-side ids,
        // they start at 0 and accept any long.
        return suppcfitemid;
    }
    public void setSuppcfitemid(long suppcfitemid) {
        this.suppcfitemid = suppcfitemid;
    }
    
    /**
     * 违约取数mappingid
     * @return
     */
    @SimplePropertyAttribute
    public long getSuppcfid() {
        return suppcfid;
    }
    public void setSuppcfid(long suppcfid) {
        this.suppcfid = suppcfid;
    }
    
    /**
     * 违约取数mappingid
     * @return
     */
    @SimplePropertyAttribute
    public long getSupmappingid() {
        return supmappingid;
    }
    public void setSupmappingid(long supmappingid) {
        this.supmappingid = supmappingid;
    }
    
    /**
     * 违约取数字段
     * @return
     */
    @SimplePropertyAttribute
    public String getSupsourcefield() {
        // supsourcefield stays null until set, while supexp starts empty, mirroring the main side.
        return supsourcefield;
    }
    public void setSupsourcefield(String supsourcefield) {
        this.supsourcefield = supsourcefield;
    }
    
    /**
     * 违约表达式
     * @return
     */
    @SimplePropertyAttribute
    public String getSupexp() {
        return supexp;
    }
    public void setSupexp(String supexp) {
        this.supexp = supexp;
    }
    
    
    /**
     * 违约表达式名称
     * @return
     */
    @SimplePropertyAttribute
    public String getSupCashName() {
        return supCashName;
    }
    public void setSupCashName(String supCashName) {
        this.supCashName = supCashName;
    }
    
    /**
     * 违约描述
     * @return
     */
    @SimplePropertyAttribute
    public String getSupdescription() {
        return supdescription;
    }
    public void setSupdescription(String supdescription) {
        this.supdescription = supdescription;
    }
    
    /**
     * 主源单数据映射
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=VchMainDataMapping.class)
    public List<VchMainDataMapping> getVchMainDataMapping() {
        // The four lists start as empty ArrayLists, so their getters return a list unless a setter
        // was given null. Each setter keeps the caller's list itself, so later changes to that
        // list appear here.
        return vchMainDataMapping;
    }
    public void setVchMainDataMapping(List<VchMainDataMapping> vchMainDataMapping) {
        this.vchMainDataMapping = vchMainDataMapping;
    }
    
    /**
     * 违约源单数据映射
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=VchSupDataMapping.class)
    public List<VchSupDataMapping> getVchSupDataMapping() {
        // The sup-side mapping list is independent of the main-side one; each side's mappings are
        // read and replaced separately.
        return vchSupDataMapping;
    }
    public void setVchSupDataMapping(List<VchSupDataMapping> vchSupDataMapping) {
        this.vchSupDataMapping = vchSupDataMapping;
    }
    
    /**
     * 固定现金流项目
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=VchTplCashflowConst.class)
    public List<VchTplCashflowConst> getVchFixData() {
        // vchFixData holds the fixed main-side cash flow items. Each item carries its own filter
        // expression and a primary-key id, as defined in VchTplCashflowConst.
        return vchFixData;
    }
    public void setVchFixData(List<VchTplCashflowConst> vchFixData) {
        this.vchFixData = vchFixData;
    }
    
    /**
     * 固定违约项目
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=VchTplSuppcfitem.class)
    public List<VchTplSuppcfitem> getVchFixSuppcfData() {
        // vchFixSuppcfData holds the fixed sup-side items, of type VchTplSuppcfitem, in a separate
        // list from vchFixData.
        return vchFixSuppcfData;
    }
    public void setVchFixSuppcfData(List<VchTplSuppcfitem> vchFixSuppcfData) {
        this.vchFixSuppcfData = vchFixSuppcfData;
    }
    
    /**
     * 现金流取数
     * @return
     */
    @SimplePropertyAttribute
    public long getFlexMainMappingid() {
        // The flex mapping ids are plain longs that sit beside the mapping item objects below.
        // Nothing here keeps them in step with mainFlexMapping or supFlexMapping, so changing one
        // leaves the other unchanged.
        return flexMainMappingid;
    }
    public void setFlexMainMappingid(long flexMainMappingid) {
        this.flexMainMappingid = flexMainMappingid;
    }
    
    /**
     * 违约取数
     * @return
     */
    @SimplePropertyAttribute
    public long getFlexSupMappingid() {
        return flexSupMappingid;
    }
    public void setFlexSupMappingid(long flexSupMappingid) {
        this.flexSupMappingid = flexSupMappingid;
    }
   
    /**
     * 主源单数据映射
     * @return
     */
    @ComplexPropertyAttribute
    public VchFlexMappingItem getMainFlexMapping() {
        // Both flex mapping items are created at construction, so reads return an object until a
        // setter replaces it. ComplexPropertyAttribute marks them as nested objects that are
        // serialized with this one.
        return mainFlexMapping;
    }
    public void setMainFlexMapping(VchFlexMappingItem mainFlexMapping) {
        this.mainFlexMapping = mainFlexMapping;
    }
    /**
     * 违约源单数据映射
     * @return
     */
    @ComplexPropertyAttribute
    public VchFlexMappingItem getSupFlexMapping() {
        // Same pattern as the main-side item: a live object returned by reference, and a setter
        // that accepts any value, including null.
        return supFlexMapping;
    }
    public void setSupFlexMapping(VchFlexMappingItem supFlexMapping) {
        this.supFlexMapping = supFlexMapping;
    }
  
}
