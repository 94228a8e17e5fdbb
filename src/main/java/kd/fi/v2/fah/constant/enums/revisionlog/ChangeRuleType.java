/*
 * Names revision log change rule types by their number.
 */
package kd.fi.v2.fah.constant.enums.revisionlog;

public enum ChangeRuleType {
	GroupMerge("fah_groupmerge");
	
	private final String number;

	ChangeRuleType(String number){
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	/**
	 * Any number, matched or not, returns GroupMerge; a null number throws NullPointerException
	 * from the string switch.
	 */
	public static ChangeRuleType getChangeTypeByNumber(String number) {
		switch (number) {
			case "fah_groupmerge":
				return GroupMerge;
			default:
				return GroupMerge;
		}
	}
}
