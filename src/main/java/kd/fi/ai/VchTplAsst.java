/*
 * Holds item-class maps, factor sources and a flex mapping item for an assist dimension.
 * getAllItemID collects the distinct item class ids. getDesc loads the names for those ids from
 * the "bd_asstacttype" cache in one call and joins them with '/', cut short for display. Both
 * derived getters carry JsonIgnore, so they are left out of JSON output.
 */
package kd.fi.ai;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * 会计分录模板核算项目映射设置对象
 *
 */
public class VchTplAsst extends AbstractVchTplAsst implements Serializable {
	
	private static final long serialVersionUID = -7369485222716636504L;
	private List<AbstractVchTplItemMap> itemClassMaps = new ArrayList<AbstractVchTplItemMap>();
	private List<VchTplAsstDimFactorSource> asstFactors = new ArrayList<VchTplAsstDimFactorSource>();
	
    //凭证模板辅助项模板规则 
    private VchFlexMappingItem flexMappingItem = new VchFlexMappingItem();

    /**
	 * 核算项目映射集合
	 * @return List&lt;AbstractVchTplItemMap&gt; 核算项目映射集合
	 */
    @Override
    @CollectionPropertyAttribute(collectionItemPropertyType = AbstractVchTplItemMap.class)  
    public List<AbstractVchTplItemMap> getItemClassMaps() {
		return itemClassMaps;
	}
    /**
	 * 设置核算项目映射集合
	 * @param itemClassMaps 核算项目映射集合
	 */
    @Override
	public void setItemClassMaps(List<AbstractVchTplItemMap> itemClassMaps) {
		this.itemClassMaps = itemClassMaps;
	}
	/**
	 * 核算项目影响因素设置集合
	 * @return List&lt;VchTplAsstDimFactorSource&gt; 核算项目影响因素设置集合
	 */
    @Override
    @CollectionPropertyAttribute(collectionItemPropertyType = VchTplAsstDimFactorSource.class)  
    public List<VchTplAsstDimFactorSource> getAsstFactors() {
		return asstFactors;
	}
    /**
	 * 设置核算项目影响因素设置集合
	 * @param asstFactors 核算项目影响因素设置集合
	 */
    @Override
	public void setAsstFactors(List<VchTplAsstDimFactorSource> asstFactors) {
		this.asstFactors = asstFactors;
	}
	/**
	 * 所有核算项目标识集合
	 * @return Set&lt;String&gt; 所有核算项目标识集合
	 */
    @Override
    @JsonIgnore
	public Set<String> getAllItemID() {
		// Duplicate item classes collapse into one entry; iteration order of the result is not the
		// list order.
		Set<String> ids = new HashSet<String>(itemClassMaps.size());
		for (AbstractVchTplItemMap m : itemClassMaps) ids.add(m.getItemClass());
		return ids;
	}
	/**
	 * 核算项目描述
	 * @return String 核算项目描述
	 */
    @Override
    @JsonIgnore
	public String getDesc() {
		StringBuilder s = new StringBuilder();
		
		// Ids are converted to Long here and again in the lookup below, so the keys used to load
		// and to read the map match.
		Set<Long> pks = itemClassMaps.stream().map(o -> ObjectConverterFactory.getLong(o.getItemClass())).collect(Collectors.toSet());
		Map<Object,DynamicObject> nameMap = BusinessDataServiceHelper.loadFromCache(pks.toArray(), "bd_asstacttype");
		for (AbstractVchTplItemMap itemMap : itemClassMaps) {
			DynamicObject obj = nameMap.get(ObjectConverterFactory.getLong(itemMap.getItemClass()));
	    	// Item classes with no cached record are skipped, adding neither a name nor a
	    	// separator.
	    	if(obj !=null){
	    		String name = obj.getString("name");
	    		s.append(name);
				s.append('/');
	    	}
		}
		// Drops the trailing separator left by the last appended name.
		if (s.length() > 0 && '/' == s.charAt(s.length() - 1)) s.deleteCharAt(s.length() - 1);
		// Text over 15 characters is cut to its first 15 with ".." appended; a 20-character text
		// returns 15 characters plus "..".
		if (s.length() > 15) return s.substring(0, 15) + "..";
		return s.toString();
	}

    /**
     * 凭证模板辅助项模板规则  
     * @return VchFlexMappingItem 凭证模板辅助项模板规则 
     */
    @Override
    @ComplexPropertyAttribute
    public VchFlexMappingItem getFlexMappingItem() {
        return flexMappingItem;
    }
    
    /**
     * 设置凭证模板辅助项模板规则 
     * @param flexMappingItem 凭证模板辅助项模板规则 
     */
    @Override
    public void setFlexMappingItem(VchFlexMappingItem flexMappingItem) {
        this.flexMappingItem = flexMappingItem;
    }
	
}
