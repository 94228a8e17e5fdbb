/*
 * Holds a rate, its precision and a RateType.
 */
package kd.fi.ai;

import java.math.BigDecimal;

import kd.fi.bd.rate.RateType;

public class ExchangeRate {
	private BigDecimal rate;
	private Integer precision;
	private RateType rateType;

	public BigDecimal getRate() {
		return rate;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}

	public Integer getPrecision() {
		// An unset or zero precision falls back to 8 and is written back, so after setPrecision(0)
		// the getter returns 8 and the field holds 8.
		if (precision == null || precision == 0) {
			precision = 8;
		}
		return precision;
	}

	public void setPrecision(Integer precision) {
		this.precision = precision;
	}

	public RateType getRateType() {
		return rateType;
	}

	public void setRateType(RateType rateType) {
		this.rateType = rateType;
	}

}
