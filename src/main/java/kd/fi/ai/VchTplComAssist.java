/*
 * Serializable list of common assist-item entries for a voucher template, plus a display summary
 * built from that list. addItemClass appends to whichever list is current, and getDesc walks that
 * list in order to produce text.
 */
package kd.fi.ai;

import java.beans.Transient;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * 凭证模板核算项属性定义
 */
public class VchTplComAssist implements Serializable{
    private static final long serialVersionUID = 2118587285162902313L;

    /**
     * 核算项集合
     */
    private List<VchComAssistEntryInfo> itemClassMaps = new ArrayList<VchComAssistEntryInfo>();
    
    /**
     * 核算项集合
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=VchComAssistEntryInfo.class)
    public List<VchComAssistEntryInfo> getItemClassMaps() {
        return itemClassMaps;
    }

    /**
     * 核算项集合
     * @param itemClassMaps
     */
    public void setItemClassMaps(List<VchComAssistEntryInfo> itemClassMaps) {
        this.itemClassMaps = itemClassMaps;
    }
    
    /**
     * Appends to the current list, including one passed to setItemClassMaps, with no duplicate
     * check.
     */
    public void addItemClass(VchComAssistEntryInfo vca){
        itemClassMaps.add(vca);
    }
    
    /**
     * Marked with java.beans.Transient because the value is built from itemClassMaps rather than
     * held in a field. It produces one "{name:value}" block per entry, in list order, and an empty
     * list yields an empty string.
     */
    @Transient
    public String getDesc(){
        StringBuilder sbf = new StringBuilder();
        for(VchComAssistEntryInfo vca:itemClassMaps){
            sbf.append("{");
            sbf.append(vca.getComAssist().getComassistname());
            sbf.append(":");
            String type = vca.getType();
           // The entry type picks the value text: "1" uses getComAssistdesc, "2" uses
           // getComAssistItemdesc and "3" uses getExpdesc. Any other type leaves the value empty,
           // so two entries might give "{A:x}{B:}".
           if(type.equals("1")){
               sbf.append(vca.getComAssistdesc());
           }else if(type.equals("2")){
               sbf.append(vca.getComAssistItemdesc());
           }else if(type.equals("3")){
               sbf.append(vca.getExpdesc());
           }
            sbf.append("}");
        }
        return sbf.toString();
    }
    
}
