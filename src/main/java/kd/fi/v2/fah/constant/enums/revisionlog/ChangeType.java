/*
 * Lists the three change kinds, each paired with the one-letter code that getNumber returns.
 */
package kd.fi.v2.fah.constant.enums.revisionlog;

/**
 * 变更类型：新增、修改、删除（与变更记录表的 fchangetype 编码 A/U/D 对应）
 */
public enum ChangeType {
	Add("A"),
	Update("U"),
	Delete("D");

	private final String number;

	ChangeType(String number){
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
