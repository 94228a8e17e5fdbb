/*
 * Wraps a list of VchSingleFlexMapping entries that the constructor creates empty; addDataCol
 * appends to whatever list is current, so after setDataCol(null) it throws NullPointerException.
 */
package kd.fi.ai;

import java.beans.Transient;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;

public class VchFlexMappingItem implements Serializable {
	private static final long serialVersionUID = 4137911566854953003L;

	private List<VchSingleFlexMapping> dataCol;

	public VchFlexMappingItem() {
		dataCol = new ArrayList<>();
	}

	@CollectionPropertyAttribute(collectionItemPropertyType = VchSingleFlexMapping.class)
	public List<VchSingleFlexMapping> getDataCol() {
		return dataCol;
	}

	public void setDataCol(List<VchSingleFlexMapping> dataCol) {
		this.dataCol = dataCol;
	}

	public void addDataCol(VchSingleFlexMapping singleData) {
		dataCol.add(singleData);
	}

	/**
	 * Always returns null; java.beans.Transient marks desc as transient to bean introspection.
	 */
	@Transient
	public String getDesc() {

		return null;
	}
}
