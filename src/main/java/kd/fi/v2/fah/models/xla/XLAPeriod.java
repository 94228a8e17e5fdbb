/*
 * Accounting period with begin and end dates, an adjustment flag and a period type id, used to
 * test whether a date falls inside it. Each date is mirrored as a millisecond value in a transient
 * cache. The constructor, both date setters and readObject keep that cache in step, and
 * isInDateRange compares against the cached values only.
 */
package kd.fi.v2.fah.models.xla;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;

public class XLAPeriod implements Serializable {
	private static final long serialVersionUID = -5728397407091302912L;
	/**
	 * 期间id
	 */
	private Long id;
	
	/**
	 * 期初日期
	 */
	private Date begindate;
	
	/**
	 * A null begin date is stored as Long.MIN_VALUE, so the period has no lower bound.
	 */
	private transient long beginDateTime_Cache;
	
	/**
	 * 期末日期
	 */
	private Date enddate;
	
	/**
	 * A null end date is stored as Long.MAX_VALUE, so the period has no upper bound.
	 */
	private transient long endDateTime_Cache;
	
	/**
	 * 是否调整期间
	 */
	private boolean isadjustperiod;
	
	/**
	 * 会计期间类型
	 */
	private Long periodTypeId;
	
	public XLAPeriod(Long id, Date begindate, Date enddate, boolean isadjustperiod, Long periodTypeId) {
		super();
		this.id = id;
		this.begindate = begindate;
		if(begindate != null) {
			beginDateTime_Cache = begindate.getTime();
		} else {
			beginDateTime_Cache = Long.MIN_VALUE;
		}
		this.enddate = enddate;
		if(enddate != null) {
			endDateTime_Cache = enddate.getTime();
		} else {
			endDateTime_Cache = Long.MAX_VALUE;
		}
		this.isadjustperiod = isadjustperiod;
		this.periodTypeId = periodTypeId;
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Transient fields come back as 0 after deserialization, which would make the range test
		// compare against the epoch, so they are rebuilt from the dates with the same null rules.
		beginDateTime_Cache = begindate != null ? begindate.getTime() : Long.MIN_VALUE;
		endDateTime_Cache = enddate != null ? enddate.getTime() : Long.MAX_VALUE;
	}
	
	public boolean isInDateRange(Date checkDate) {
		if(checkDate == null) {
			return false;
		}
		final long checkTime = checkDate.getTime();
		// Both ends are inclusive: for begin 1000 and end 2000, a date at 2000 ms is in range and
		// 2001 is not. A null date is never in range.
		return beginDateTime_Cache <= checkTime && endDateTime_Cache >= checkTime;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getBegindate() {
		return begindate;
	}

	public void setBegindate(Date begindate) {
		this.begindate = begindate;
		if(begindate != null) {
			beginDateTime_Cache = begindate.getTime();
		} else {
			beginDateTime_Cache = Long.MIN_VALUE;
		}
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
		if(enddate != null) {
			endDateTime_Cache = enddate.getTime();
		} else {
			endDateTime_Cache = Long.MAX_VALUE;
		}
	}

	public boolean isIsadjustperiod() {
		return isadjustperiod;
	}

	public void setIsadjustperiod(boolean isadjustperiod) {
		this.isadjustperiod = isadjustperiod;
	}

	public Long getPeriodTypeId() {
		return periodTypeId;
	}

	public void setPeriodTypeId(Long periodTypeId) {
		this.periodTypeId = periodTypeId;
	}
}
