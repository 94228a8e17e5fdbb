/*
 * Describes where an entry's measurement unit comes from: a source type, a fixed unit ID (constid,
 * 0 when unset), a source field expression and its description. These are plain properties with no
 * logic, and the three strings start null.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VchTplMeasureUnit implements Serializable {
	private static final long serialVersionUID = -183769091871637659L;
	/** 来源类型 **/
	private String sourcetype;
	/** 固定值 **/
	private long constid = 0L;
	/** 表达式 **/
	private String sourcefield;
	/** 表达式的解释 **/
	private String description;
	
	@SimplePropertyAttribute
	public String getSourcetype() {
		return sourcetype;
	}
	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}
	@SimplePropertyAttribute
	public long getConstid() {
		return constid;
	}
	public void setConstid(long constid) {
		this.constid = constid;
	}
	@SimplePropertyAttribute
	public String getSourcefield() {
		return sourcefield;
	}
	public void setSourcefield(String sourcefield) {
		this.sourcefield = sourcefield;
	}
	@SimplePropertyAttribute
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
