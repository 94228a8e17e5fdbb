package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 会计分录模版辅助项映射设置对象
 *
 */
public class VchTplAgrs implements Serializable {
	
	private static final long serialVersionUID = 6209231057393639598L;
	
	//过滤设置
	private VchTplExpression filterSet = new VchTplExpression();
	
	//辅助项标识
	private String asstid;
	//辅助项名称
	private String asstName = "";
	//辅助项编码
	private String asstNumber = "";
	
	
	/**
	 * 关联设置
	 * @return VchTplExpression 关联设置
	 */
    @ComplexPropertyAttribute
    public VchTplExpression getFilterSet() {
		return filterSet;
	}
    /**
	 * 设置关联设置
	 * @param filterSet 关联设置
	 */
	public void setFilterSet(VchTplExpression filterSet) {
		// Stores the given expression without copying it.
		this.filterSet = filterSet;
	}
	
	/**
	 * 辅助项标识
	 * @return String 辅助项标识
	 */
	@SimplePropertyAttribute(isPrimaryKey = true)
	public String getAsstid() {
		return asstid;
	}
	/**
	 * 设置辅助项标识
	 * @param asstid 辅助项标识
	 */
	public void setAsstid(String asstid) {
		this.asstid = asstid;
	}
	/**
	 * 辅助项名称
	 * @return String 辅助项名称 
	 */
	@SimplePropertyAttribute
	public String getAsstName() {
		return asstName;
	}
	/**
	 * 设置辅助项名称
	 * @param asstName 辅助项名称 
	 */
	public void setAsstName(String asstName) {
		this.asstName = asstName;
	}
	/**
	 * 辅助项编码
	 * @return String 辅助项编码
	 */
	@SimplePropertyAttribute
	public String getAsstNumber() {
		return asstNumber;
	}
	/**
	 * 设置辅助项编码
	 * @param asstNumber 辅助项编码
	 */
	public void setAsstNumber(String asstNumber) {
		this.asstNumber = asstNumber;
	}
	
}
