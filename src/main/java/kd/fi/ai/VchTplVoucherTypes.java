/*
 * Serializable container of voucher type entries. The list getter is annotated as a collection of
 * VchTplVoucherType, the list starts empty, and setItems replaces the reference rather than
 * copying entries.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

public class VchTplVoucherTypes implements Serializable {

    private static final long serialVersionUID = 5405440988513514209L;
    private List<VchTplVoucherType> items = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplVoucherType.class)
    public List<VchTplVoucherType> getItems() {
        return items;
    }

    public void setItems(List<VchTplVoucherType> items) {
        this.items = items;
    }

}
