/*
 * Serializable model of a cash flow item: its id, assist-item codes, direction text, flags for
 * disposal-investment activity and supplementary item, and required assist-item codes. Both sets
 * start as empty HashSets and are returned live.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class XLACashFlowItem implements Serializable {
	private static final long serialVersionUID = -8424029282016688639L;
	/**
	 * 现金流id
	 */
	private Long id;
	
	/**
	 * 辅助核算
	 */
	private Set<String> assgrpFlexNumber = new HashSet<>();
	
	/**
	 * 流量方向
	 */
	private String direction;
	
	/**
	 * 是否为处置投资活动
	 */
	private boolean isdealactivity;
	
	/**
	 * 是否为补充项
	 */
	private boolean supItem;
	
	/**
	 * 必录核算项目编码
	 */
	private Set<String> mustNumber= new HashSet<>();
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Set<String> getAssgrpFlexNumber() {
		return assgrpFlexNumber;
	}
	public void setAssgrpFlexNumber(Set<String> assgrpFlexNumber) {
		this.assgrpFlexNumber = assgrpFlexNumber;
	}
	/**
	 * Adds to the live set; if setAssgrpFlexNumber was given null, this throws
	 * NullPointerException.
	 */
	public void addAssgrpFlexNumber(String asstflexNumber) {
		this.assgrpFlexNumber.add(asstflexNumber);
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public boolean isIsdealactivity() {
		return isdealactivity;
	}
	public void setIsdealactivity(boolean isdealactivity) {
		this.isdealactivity = isdealactivity;
	}
	public boolean isSupItem() {
		return supItem;
	}
	public void setSupItem(boolean supItem) {
		this.supItem = supItem;
	}
	/**
	 * This set has no add method, so callers add codes through the returned set or replace it with
	 * setMustNumber.
	 */
	public Set<String> getMustNumber() {
		return mustNumber;
	}
	public void setMustNumber(Set<String> mustNumber) {
		this.mustNumber = mustNumber;
	}
}
