/*
 * Serializable account definition with its id, localized name and account filter. It also holds
 * two lists: item class maps and dimension factor sources. Each list is declared as a collection
 * property with its element type, so the platform can serialize and rebuild it.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 会计科目的自定义序列化类
 *
 */
public class VchTplAcct implements Serializable {
    private static final long serialVersionUID = 3320771561949827583L;

    /**
     * Every reference field starts non-null and acctId starts at 0, so the getters return usable
     * values until a setter passes null.
     */
    private VchTplAcctFilter filterSet = new VchTplAcctFilter();
    private long acctId = 0L;
    private LocaleString acctName = new LocaleString();
    private List<VchTplAcctItemMap> itemClassMaps = new ArrayList<>();
    private List<VchTplAsstDimFactorSource>  asstFactors = new ArrayList<>();


    @ComplexPropertyAttribute
    public VchTplAcctFilter getFilterSet() {
        return filterSet;
    }

    public void setFilterSet(VchTplAcctFilter filterSet) {
        this.filterSet = filterSet;
    }

    /**
     * acctId is marked as the primary key of this serialized item.
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
    public long getAcctId() {
        return acctId;
    }

    public void setAcctId(long acctId) {
        this.acctId = acctId;
    }



    @SimplePropertyAttribute
    public LocaleString getAcctName() {
        return acctName;
    }

    public void setAcctName(LocaleString acctName) {
        this.acctName = acctName;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplAcctItemMap.class)
    public List<VchTplAcctItemMap> getItemClassMaps() {
        return itemClassMaps;
    }

    public void setItemClassMaps(List<VchTplAcctItemMap> itemClassMaps) {
        this.itemClassMaps = itemClassMaps;
    }

    /**
     * Holds the same VchTplAsstDimFactorSource type from which VchTemplEntryFieldInfo reads source
     * field keys and entity expressions.
     */
    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplAsstDimFactorSource.class)
    public List<VchTplAsstDimFactorSource> getAsstFactors() {
        return asstFactors;
    }

    public void setAsstFactors(List<VchTplAsstDimFactorSource> asstFactors) {
        this.asstFactors = asstFactors;
    }

}
