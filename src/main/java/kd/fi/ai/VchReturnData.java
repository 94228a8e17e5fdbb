/*
 * Serializable response object reporting whether one operation succeeded and, for a failure, where
 * it happened (form, entry, row and field), plus a message. It can be built empty and filled
 * through the setters, or set all at once through the six-argument constructor.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 接口响应实体
 * 
 */
public class VchReturnData implements Serializable{

	private static final long serialVersionUID = 2559729518171636316L;

	/** 业务状态：true - 成功，false - 失败 */
	private boolean status;

	/** 行索引 */
	private Integer rowIndex;

	/** 分录 key */
	private String entryName;

	/** 字段标识 */
	private String dataStr;

	/** 表单标识 */
	private String formId;

	/** 错误信息 **/
	private String message;
	
	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Integer getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(Integer rowIndex) {
		this.rowIndex = rowIndex;
	}

	public String getEntryName() {
		return entryName;
	}

	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}

	public String getDataStr() {
		return dataStr;
	}

	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public VchReturnData() {}
	
	/**
	 * Arguments follow field order: status, rowIndex, entryName, dataStr, formId, message.
	 */
	public VchReturnData(boolean status,Integer rowIndex,String entryName,String dataStr,String formId,String message) {
		this.status = status;
		this.rowIndex = rowIndex;
		this.entryName = entryName;
		this.dataStr = dataStr;
		this.formId = formId;
		this.message = message;
	}

	/**
	 * Lists all six fields in declaration order, printing null for unset ones.
	 */
	@Override
	public String toString() {
		return "VchReturnData [status=" + status + ", rowIndex=" + rowIndex + ", entryName=" + entryName + ", dataStr="
				+ dataStr + ", formId=" + formId + ", message=" + message + "]";
	}
}
