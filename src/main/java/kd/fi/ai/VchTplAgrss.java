/*
 * Serializable wrapper around an ordered list of VchTplAgrs entries, exposed as a collection
 * property so the list can be read and replaced as a whole.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

/**
 * 会计分录模板辅助项映射设置集合对象
 *
 */
public class VchTplAgrss implements Serializable {
	
	private static final long serialVersionUID = 4536038202315669757L;
	
	/**
	 * Starts empty rather than null; setItems swaps the reference, so whatever list is passed,
	 * including null, is kept as given.
	 */
	private List<VchTplAgrs> items = new ArrayList<VchTplAgrs>();
	
	/**
	 * 辅助项集合
	 * @return List&lt;VchTplAgrs&gt; 辅助项集合
	 */
	@CollectionPropertyAttribute(collectionItemPropertyType = VchTplAgrs.class)  
	public List<VchTplAgrs> getItems() {
		return items;
	}
	/**
	 * 设置辅助项集合
	 * @param items 辅助项集合
	 */
	public void setItems(List<VchTplAgrs> items) {
		this.items = items;
	}
	
}
