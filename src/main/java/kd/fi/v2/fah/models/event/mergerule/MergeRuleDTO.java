/*
 * Carries the settings of one merge rule in sections: base information, summary dimensions with a
 * list of custom merge fields, a list of revalue rows for the header, and options for merging
 * entries. Every property is a plain getter and setter pair with no logic, so the DTO only moves
 * values between whatever fills it and whatever reads it. The two list properties start as empty
 * lists, while the Boolean and String properties start as null.
 */
package kd.fi.v2.fah.models.event.mergerule;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MergeRuleDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Public name constants, one per section of the rule; nothing inside this class references
     * them.
     */
    public static final String BASEINFO_PREFIX = "fs_baseinfo";
    public static final String SUMMARYDIMENSION_PREFIX = "summarydimension";
    public static final String GLHEADREVALUE_PREFIX = "glheadrevalue";
    public static final String GLENTRYMERGE_PREFIX = "glentrymerge";
    public static final String CUSTOMMERGEFIELD_PREFIX = "custommergefield";

    // 基础信息
    private Boolean passtogl;

    private String summarytype;

    private String description;

    // 汇总维度
    private Boolean bookdatesummary;

    /**
     * The Boolean wrappers in this class are null until set, so a reader must handle null apart
     * from false, or auto-unboxing will throw a NullPointerException.
     */
    private Boolean bizdatesummary;

    private Boolean creatorsummary;

    private Boolean billnosummary;

    private Boolean customfieldsummary;

    private Boolean extendedfieldsummary;

    /**
     * Elements are string-to-string maps. Like glheadrevalueList, this list starts empty and
     * non-null, but a setter can replace it with any list, including null.
     */
    private List<Map<String, String>> custommergefield = new LinkedList<>();

    // gl头重估值
    private List<String[]> glheadrevalueList = new LinkedList<>();

    // glentrymerge
    private Boolean exchangerate;

    private Boolean unitprice;

    private Boolean dc;

    private Boolean customfieldop;

    private String customfielden;

    public Boolean getPasstogl(){
        return passtogl;
    }

    public void setPasstogl(Boolean passtogl){
        this.passtogl = passtogl;
    }

    public String getSummarytype(){
        return summarytype;
    }

    public void setSummarytype(String summarytype){
        this.summarytype = summarytype;
    }

    public String getDescription(){
        return description;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public Boolean getBookdatesummary(){
        return bookdatesummary;
    }

    public void setBookdatesummary(Boolean bookdatesummary){
        this.bookdatesummary = bookdatesummary;
    }

    public Boolean getBizdatesummary(){
        return bizdatesummary;
    }

    public void setBizdatesummary(Boolean bizdatesummary){
        this.bizdatesummary = bizdatesummary;
    }

    public Boolean getCreatorsummary(){
        return creatorsummary;
    }

    public void setCreatorsummary(Boolean creatorsummary){
        this.creatorsummary = creatorsummary;
    }

    public Boolean getBillnosummary(){
        return billnosummary;
    }

    public void setBillnosummary(Boolean billnosummary){
        this.billnosummary = billnosummary;
    }

    public Boolean getCustomfieldsummary(){
        return customfieldsummary;
    }

    public void setCustomfieldsummary(Boolean customfieldsummary){
        this.customfieldsummary = customfieldsummary;
    }

    public Boolean getExtendedfieldsummary(){
        return extendedfieldsummary;
    }

    public void setExtendedfieldsummary(Boolean extendedfieldsummary){
        this.extendedfieldsummary = extendedfieldsummary;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by this DTO.
     */
    public List<Map<String, String>> getCustommergefield(){
        return custommergefield;
    }

    /**
     * Keeps the caller's list reference rather than copying its contents.
     */
    public void setCustommergefield(List<Map<String, String>> custommergefield){
        this.custommergefield = custommergefield;
    }

    /**
     * Each element is a String array holding one row; because the stored list is returned as is,
     * callers can add rows through it without a null check until a setter assigns null.
     */
    public List<String[]> getGlheadrevalueList(){
        return glheadrevalueList;
    }

    /**
     * Like setCustommergefield, this stores the given reference as is, so later changes to that
     * list or its arrays show through.
     */
    public void setGlheadrevalueList(List<String[]> glheadrevalueList){
        this.glheadrevalueList = glheadrevalueList;
    }

    public Boolean getExchangerate(){
        return exchangerate;
    }

    public void setExchangerate(Boolean exchangerate){
        this.exchangerate = exchangerate;
    }

    public Boolean getUnitprice(){
        return unitprice;
    }

    public void setUnitprice(Boolean unitprice){
        this.unitprice = unitprice;
    }

    public Boolean getDc(){
        return dc;
    }

    public void setDc(Boolean dc){
        this.dc = dc;
    }

    public Boolean getCustomfieldop(){
        return customfieldop;
    }

    public void setCustomfieldop(Boolean customfieldop){
        this.customfieldop = customfieldop;
    }

    public String getCustomfielden(){
        return customfielden;
    }

    public void setCustomfielden(String customfielden){
        this.customfielden = customfielden;
    }

}
