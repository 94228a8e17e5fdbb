/*
 * Serializable holder for the list of assist-item mappings in a business voucher template. The
 * list starts empty, and the getter returns the live list. The setter stores the caller's list
 * reference rather than a copy, so later changes the caller makes to that list show up here.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * 凭证业务模板辅助项定义
 */
public class VchTplBizAssists implements Serializable{
    private static final long serialVersionUID = -468380639216831581L;
    
    /**
     * 辅助项集合
     */
    private List<AbstractVchTplItemMap> itemClassMaps = new ArrayList<AbstractVchTplItemMap>();
    
    /**
     * 辅助项集合
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=AbstractVchTplItemMap.class)
    public List<AbstractVchTplItemMap> getItemClassMaps() {
        return itemClassMaps;
    }

    /**
     * 辅助项集合
     */
    public void setItemClassMaps(List<AbstractVchTplItemMap> itemClassMaps) {
        this.itemClassMaps = itemClassMaps;
    }
}
