/*
 * Serializable collection of entry-direction settings for a voucher template. The list starts
 * empty, the getter returns the live list, and the setter stores the caller's reference without
 * copying it.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * 凭证模板分录方向设置集合
 */
public class VchTplDcs implements Serializable{
    private static final long serialVersionUID = 4536038202315669757L;
    
    /**
     * 分录方向设置集合
     */
    private List<VchTplDc> items = new ArrayList<VchTplDc>();
    
    /**
     * 分录方向设置集合
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=VchTplDc.class)
    public List<VchTplDc> getItems() {
        return items;
    }

    /**
     * 分录方向设置集合
     */
    public void setItems(List<VchTplDc> items) {
        this.items = items;
    }
}
