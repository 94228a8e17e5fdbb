/*
 * Serializable model of an account: its id, whether it is profit-and-loss or balance type, leaf
 * and enable flags, and two sets of assist-item codes. Both sets start as empty HashSets so the
 * add methods work on a fresh object, and the getters return the live sets.
 */
package kd.fi.v2.fah.models.xla;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class XLAAccount implements Serializable {
	private static final long serialVersionUID = 2206425625929926198L;

	private Long id;
	
	/**
	 * 科目类型 true:损益类 false: 余额类
	 */
	private boolean isProfitAndLoss;
	
	/**
	 * 辅助核算标准，比如核算项目，品牌
	 */
	private Set<String> assgrpFlexNumber = new HashSet<>();
	
	/**
	 * 是否为会计科目的明细
	 */
	private Boolean isleaf;
	
	/**
	 * 启用标识
	 */
	private Boolean enable;
	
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

	/**
	 * Replaces the set; passing null makes a later addAssgrpFlexNumber throw NullPointerException.
	 */
	public void setAssgrpFlexNumber(Set<String> assgrpFlexNumber) {
		this.assgrpFlexNumber = assgrpFlexNumber;
	}

	public void addAssgrpFlexNumber(String asstflexNumber) {
		this.assgrpFlexNumber.add(asstflexNumber);
	}
	
	public boolean isProfitAndLoss() {
		return isProfitAndLoss;
	}

	public void setProfitAndLoss(boolean isProfitAndLoss) {
		this.isProfitAndLoss = isProfitAndLoss;
	}

	/**
	 * Boxed, so it is null until set, and callers that unbox it need a null check.
	 */
	public Boolean getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(Boolean isleaf) {
		this.isleaf = isleaf;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public Set<String> getMustNumber() {
		return mustNumber;
	}

	public void setMustNumber(Set<String> mustNumber) {
		this.mustNumber = mustNumber;
	}

	public void addMustNumber(String mustNum) {
		this.mustNumber.add(mustNum);
	}
}
