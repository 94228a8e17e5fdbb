/*
 * Holds a serializable progress snapshot for voucher building. It has a numeric value starting at
 * zero, a message starting empty, and four finished-item counters for books, source bills,
 * templates and bill ids, also starting at zero. The class only stores what callers set; nothing
 * here increments the counters or links the value to them.
 */
package kd.fi.ai.builder;

import java.io.Serializable;
import java.math.BigDecimal;

public class BuildVchProgressInfo implements Serializable {
	private static final long serialVersionUID = -2128891641726027936L;
	private BigDecimal value;
	private String message;
	private int finishedBookCount = 0;
	private int finishedSrcBillCount = 0;
	private int finishedTplCount = 0;
	private int finishedBillIdCount = 0;

	public BuildVchProgressInfo() {
		// Both fields start non-null, so getValue and getMessage return null only after a setter
		// is given null.
		value = new BigDecimal(Integer.toString(0));
		message = "";
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getFinishedBookCount() {
		return finishedBookCount;
	}

	public void setFinishedBookCount(int finishedBookCount) {
		this.finishedBookCount = finishedBookCount;
	}

	public int getFinishedSrcBillCount() {
		return finishedSrcBillCount;
	}

	public void setFinishedSrcBillCount(int finishedSrcBillCount) {
		this.finishedSrcBillCount = finishedSrcBillCount;
	}

	public int getFinishedTplCount() {
		return finishedTplCount;
	}

	public void setFinishedTplCount(int finishedTplCount) {
		this.finishedTplCount = finishedTplCount;
	}

	public int getFinishedBillIdCount() {
		return finishedBillIdCount;
	}

	public void setFinishedBillIdCount(int finishedBillIdCount) {
		this.finishedBillIdCount = finishedBillIdCount;
	}
}
