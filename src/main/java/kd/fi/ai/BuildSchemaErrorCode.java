/*
 * Gathers the outcome of building vouchers for one rule and its bills: per-bill and per-book error
 * maps, a rule-level error string and a stored status flag. getBuildStatus derives failure from
 * these errors, so callers must record errors before they read the status.
 */
package kd.fi.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  生成凭证错误编码
 */
public class BuildSchemaErrorCode {

	/**
	 * 规则ID
	 */
	private Long templateid = 0l;
	/**
	 * 单据ID
	 */
	private  List<Long> billIds = new ArrayList<>();
	/**
	 * 单据错误码和错误信息
	 */
	private Map<Long,Object> billErrorMessage = new HashMap<>();

	/**
	 * 模板错误码错误信息
	 */
	private String templateErrorMessage = null;

	/**
	 * 账簿错误码和错误信息
	 */
	private Map<Long,Object> bookErrorMessage = new HashMap<>();

	private Boolean buildStatus = true;

	public BuildSchemaErrorCode(){
	}

	/**
	 * Stores the caller's bill list itself rather than a copy.
	 */
	public BuildSchemaErrorCode(Long templateid, List<Long> billIds){
		this.billIds = billIds;
		this.templateid = templateid;
	}

	public Long getTemplateid() {
		return templateid;
	}

	public void setTemplateid(Long templateid) {
		this.templateid = templateid;
	}

	public List<Long> getBillIds() {
		return billIds;
	}

	public void setBillIds(List<Long> billIds) {
		this.billIds = billIds;
	}

	public Map<Long, Object> getBillErrorMessage() {
		return billErrorMessage;
	}

	public void setBillErrorMessage(Map<Long, Object> billErrorMessage) {
		this.billErrorMessage = billErrorMessage;
	}

	public String getTemplateErrorMessage() {
		return templateErrorMessage;
	}

	public void setTemplateErrorMessage(String templateErrorMessage) {
		this.templateErrorMessage = templateErrorMessage;
	}

	public Map<Long, Object> getBookErrorMessage() {
		return bookErrorMessage;
	}

	public void setBookErrorMessage(Map<Long, Object> bookErrorMessage) {
		this.bookErrorMessage = bookErrorMessage;
	}

	/**
	 * Returns false when a template error is set or when the bill error map has as many entries as
	 * there are bill ids. Otherwise it returns the stored flag, which defaults to true; for
	 * example, 3 bills with 2 errors give true. With no bills and no errors, 0 equals 0, so the
	 * result is false. A null bill list makes this throw NullPointerException.
	 */
	public Boolean getBuildStatus(){
		//true 成功;false 失败
		if(templateErrorMessage!=null||billErrorMessage.size()==billIds.size()) {
			return false;
		}
		return this.buildStatus;
	}

	public void setBuildStatus(Boolean buildStatus){
		this.buildStatus = buildStatus;
	}

}
