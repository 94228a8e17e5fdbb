/*
 * Serializable holder for a list of VchTplAccount items; the collection attribute on getItems
 * declares the element type for the platform's serialization.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

public class VchTplAcccounts implements Serializable {
    private static final long serialVersionUID = 4536038202315669757L;

    private List<VchTplAccount> items = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplAccount.class)
    public List<VchTplAccount> getItems() {
        return items;
    }

    public void setItems(List<VchTplAccount> items) {
        this.items = items;
    }

}
