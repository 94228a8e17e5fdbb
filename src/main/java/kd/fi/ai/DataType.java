/*
 * Maps six data kinds to the string codes "1" to "6"; each constructor overwrites the "0"
 * initializer.
 */
package kd.fi.ai;

public enum DataType {
	BASEDATA("1"), ASSISTANT("2"), TEXT("3"), BOOLEAN("4"), NUMERICAL("5"), DATE("6");

	private String value = "0";

	private DataType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
