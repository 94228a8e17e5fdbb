/*
 * Holds one row of custom summary field settings: an entry id, a source bill type with its display
 * name, and a custom field with its description. It is a mutable, serializable value holder. The
 * constructor fills all five properties at once, and each property has a plain getter and setter,
 * with no validation or derived state.
 */
package kd.fi.v2.fah.models.event.mergerule;

import java.io.Serializable;

public class CustomSummaryFieldDto implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private Long entryId;
    private String srcBillType;
    private String srcBillTypeName;
    private String customField;
    private String customFieldDesc;

    /**
     * Takes the arguments in field order and stores them unchanged, and accepts null for every
     * one, including the boxed entry id.
     */
    public CustomSummaryFieldDto(Long entryId, String srcBillType, String srcBillTypeName, String customField,
        String customFieldDesc){
        this.entryId = entryId;
        this.srcBillType = srcBillType;
        this.srcBillTypeName = srcBillTypeName;
        this.customField = customField;
        this.customFieldDesc = customFieldDesc;
    }

    public String getSrcBillType(){
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType){
        this.srcBillType = srcBillType;
    }

    public String getSrcBillTypeName(){
        return srcBillTypeName;
    }

    public void setSrcBillTypeName(String srcBillTypeName){
        this.srcBillTypeName = srcBillTypeName;
    }

    public String getCustomField(){
        return customField;
    }

    public void setCustomField(String customField){
        this.customField = customField;
    }

    public String getCustomFieldDesc(){
        return customFieldDesc;
    }

    public void setCustomFieldDesc(String customFieldDesc){
        this.customFieldDesc = customFieldDesc;
    }

    public Long getEntryId(){
        return entryId;
    }

    public void setEntryId(Long entryId){
        this.entryId = entryId;
    }

}
