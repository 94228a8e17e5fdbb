/*
 * Serializable holder pairing a CommonAssistItem with seven string fields: exp, type, comAsst,
 * comAssistItem and three desc values. The item getter carries the complex property attribute and
 * each string getter the simple one; every accessor only reads or replaces its field.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VchComAssistEntryInfo implements Serializable {

	private static final long serialVersionUID = 967282273846430807L;

	/**
	 * The item starts as a new object and each string starts empty, so a fresh entry returns
	 * non-null values until a setter stores null.
	 */
	private CommonAssistItem comAssist = new CommonAssistItem();

	private String comAssistdesc = "";

	private String comAsst = "";

	private String comAssistItem = "";

	private String comAssistItemdesc = "";

	private String exp = "";

	private String expdesc = "";

	/**
	 * The type is stored exactly as given; no method here checks it against any set of codes.
	 */
	private String type = "";

	@ComplexPropertyAttribute
	public CommonAssistItem getComAssist() {
		return comAssist;
	}

	public void setComAssist(CommonAssistItem comAssist) {
		this.comAssist = comAssist;
	}

	@SimplePropertyAttribute
	public String getComAssistItem() {
		return comAssistItem;
	}

	public void setComAssistItem(String comAssistItem) {
		this.comAssistItem = comAssistItem;
	}

	@SimplePropertyAttribute
	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	@SimplePropertyAttribute
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@SimplePropertyAttribute
	public String getExpdesc() {
		return expdesc;
	}

	public void setExpdesc(String expdesc) {
		this.expdesc = expdesc;
	}

	@SimplePropertyAttribute
	public String getComAssistdesc() {
		return comAssistdesc;
	}

	public void setComAssistdesc(String comAssistdesc) {
		this.comAssistdesc = comAssistdesc;
	}

	@SimplePropertyAttribute
	public String getComAsst() {
		return comAsst;
	}

	public void setComAsst(String comAsst) {
		this.comAsst = comAsst;
	}

	@SimplePropertyAttribute
	public String getComAssistItemdesc() {
		return comAssistItemdesc;
	}

	public void setComAssistItemdesc(String comAssistItemdesc) {
		this.comAssistItemdesc = comAssistItemdesc;
	}

}
