/*
 * Mutable holder for a currency's id and its amount and price precisions; all three start at 0
 * until set.
 */
package kd.fi.ai;

public class Currency {
	private long id = 0;
	private int amtprecision;
	private int priceprecision;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getAmtprecision() {
		return amtprecision;
	}

	public void setAmtprecision(int amtprecision) {
		this.amtprecision = amtprecision;
	}

	public int getPriceprecision() {
		return priceprecision;
	}

	public void setPriceprecision(int priceprecision) {
		this.priceprecision = priceprecision;
	}
}
