/*
 * Keeps the item-class mappings, dimension factor sources and flex mapping item of an
 * assistant-item setup. From the mappings it derives a set of item IDs and a short name summary.
 * All three values start non-null, and their setters replace them by reference. The two derived
 * getters are JsonIgnore'd so Jackson does not write them out.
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
 * 主业务维度辅助项的映射关系
 */
public class VchTplMainAsst extends AbstractVchTplAsst implements Serializable
{
	private static final long serialVersionUID = -7369485222716636504L;

	private List<AbstractVchTplItemMap> itemClassMaps = new ArrayList<AbstractVchTplItemMap>();
	private List<VchTplAsstDimFactorSource> asstFactors = new ArrayList<VchTplAsstDimFactorSource>();
	/** 辅助项配置的编码名称 */
	private VchFlexMappingItem flexMappingItem = new VchFlexMappingItem();

	/**
	 * 辅助项目映射关系
	 */
	@Override
	@CollectionPropertyAttribute(collectionItemPropertyType = AbstractVchTplItemMap.class)
	public List<AbstractVchTplItemMap> getItemClassMaps()
	{
		return itemClassMaps;
	}

	@Override
	public void setItemClassMaps(List<AbstractVchTplItemMap> itemClassMaps)
	{
		this.itemClassMaps = itemClassMaps;
	}

	/**
	 * 维度因子来源
	 */
	@Override
	@CollectionPropertyAttribute(collectionItemPropertyType = VchTplAsstDimFactorSource.class)
	public List<VchTplAsstDimFactorSource> getAsstFactors()
	{
		return asstFactors;
	}

	@Override
	public void setAsstFactors(List<VchTplAsstDimFactorSource> asstFactors)
	{
		this.asstFactors = asstFactors;
	}

	/**
	 * 获取所有辅助项项目ID
	 */
	@Override
	@JsonIgnore
	public Set<String> getAllItemID() {
		// Duplicates collapse in the HashSet, so two maps with the same item class give one ID.
		// The result does not keep the list order.
		final Set<String> ids = new HashSet<String>(itemClassMaps.size());
		for (AbstractVchTplItemMap m : itemClassMaps) {
			ids.add(m.getItemClass());
		}
		return ids;
	}

	@Override
	@JsonIgnore
	public String getDesc(){
		StringBuilder s = new StringBuilder();
		// Item classes are converted to Long keys, and their bd_asstacttype records are loaded
		// from cache in one batch before the loop looks up names in list order.
		final Set<Long> pks = itemClassMaps.stream().map(o -> ObjectConverterFactory.getLong(o.getItemClass())).collect(Collectors.toSet());
		final Map<Object, DynamicObject> nameMap = BusinessDataServiceHelper.loadFromCache(pks.toArray(), "bd_asstacttype");
		for(AbstractVchTplItemMap itemMap : itemClassMaps){
			final String name = nameMap.get(ObjectConverterFactory.getLong(itemMap.getItemClass())).getString("name");
			s.append(name);
			s.append("/");
		}
		// Removes the trailing separator; for example, names Customer and Supplier give
		// "Customer/Supplier".
		if (s.length() > 0 && '/'==s.charAt(s.length()-1)) {
			s.deleteCharAt(s.length()-1);
		}
		// Summaries over 15 characters are cut: "Customer/Supplier" (17 characters) becomes
		// "Customer/Suppli..".
		if (s.length() > 15) {
			return s.substring(0,15) +"..";
		} else {
			return s.toString();
		}
	}

	/** 辅助项配置的编码名称 */
	@Override
	@ComplexPropertyAttribute
	public VchFlexMappingItem getFlexMappingItem()
	{
		return flexMappingItem;
	}

	@Override
	public void setFlexMappingItem(VchFlexMappingItem flexMappingItem)
	{
		this.flexMappingItem = flexMappingItem;
	}

}
