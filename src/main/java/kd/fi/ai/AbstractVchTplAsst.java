/*
 * Declares the abstract accessors an implementing class must supply for a list of
 * AbstractVchTplItemMap entries, a list of VchTplAsstDimFactorSource entries and a single
 * VchFlexMappingItem. It also declares queries that return a set of item IDs as strings and a
 * description string.
 */
package kd.fi.ai;

import java.util.List;
import java.util.Set;

public abstract class AbstractVchTplAsst{

    @SuppressWarnings("javadoc")
    abstract public List<AbstractVchTplItemMap> getItemClassMaps();

    @SuppressWarnings("javadoc")
    abstract public void setItemClassMaps(List<AbstractVchTplItemMap> itemClassMaps);

    @SuppressWarnings("javadoc")
    abstract public List<VchTplAsstDimFactorSource> getAsstFactors();

    @SuppressWarnings("javadoc")
    abstract public void setAsstFactors(List<VchTplAsstDimFactorSource> asstFactors);

    public abstract VchFlexMappingItem getFlexMappingItem();

    public abstract void setFlexMappingItem(VchFlexMappingItem flexMappingItem);
    
    /**
     * 获取所有项目分录ID
     * @return
     */
    abstract public Set<String> getAllItemID();
    
    /**
     * 获取信息描述
     * @return
     */
    abstract public String getDesc();


}
