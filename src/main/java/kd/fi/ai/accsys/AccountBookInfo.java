/*
 * Loads one account book record by id from the platform's cached business data and keeps the ids
 * of the records it points to, plus the isendinit flag, as plain primitives. Fields are set only
 * in the constructor, so an instance does not change after it is built. Equality and hashing use
 * only the id, so two instances for the same book compare equal even if their other fields differ.
 */
package kd.fi.ai.accsys;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class AccountBookInfo implements Serializable {
	private static final long serialVersionUID = -451463358628060096L;
	private long id;
	private long org;
	private long bookstype;
	private long basecurrency;
	private long periodtype;
	private long startperiod;
	private long curperiod;
	private long exratetable;
	private long accounttable;
	private long cashinitperiod;
	private boolean isendinit;
	private long accountingsys;

	public AccountBookInfo(long bookId) {
		// Reference fields are read through their ".id" path, so only the referenced key is stored
		// and not the referenced object.
		DynamicObject obj = BusinessDataServiceHelper.loadSingleFromCache(Long.valueOf(bookId),
				"gl_accountbook",
				"org,bookstype,basecurrency,periodtype,startperiod,curperiod,exratetable,accounttable,cashinitperiod,isendinit,accountingsys");
		// When no record is found, the constructor returns early and every field keeps its default
		// of 0 or false, including id. Such empty instances all equal one another.
		if (obj == null) {
			return;
		}
		this.id = obj.getLong("id");
		this.org = obj.getLong("org.id");
		this.bookstype = obj.getLong("bookstype.id");
		this.accounttable = obj.getLong("accounttable.id");
		this.basecurrency = obj.getLong("basecurrency.id");
		this.periodtype = obj.getLong("periodtype.id");
		this.startperiod = obj.getLong("startperiod.id");
		this.curperiod = obj.getLong("curperiod.id");
		this.exratetable = obj.getLong("exratetable.id");
		this.cashinitperiod = obj.getLong("cashinitperiod.id");
		this.accountingsys = obj.getLong("accountingsys.id");
		this.isendinit = obj.getBoolean("isendinit");
	}

	public long getId() {
		return id;
	}

	public long getOrgId() {
		return org;
	}

	public long getBookTypeId() {
		return bookstype;
	}

	public long getBaseCurrencyId() {
		return basecurrency;
	}

	public long getPeriodTypeId() {
		return periodtype;
	}

	public long getStartPeriodId() {
		return startperiod;
	}

	public long getCurPeriodId() {
		return curperiod;
	}

	public long getExrateTableId() {
		return exratetable;
	}

	public long getAccountTableId() {
		return accounttable;
	}

	public long getCashinitPeriodId() {
		return cashinitperiod;
	}

	public boolean isIsendinit() {
		return isendinit;
	}

	public long getAccountingsysId() {
		return accountingsys;
	}

	@Override
	public int hashCode() {
		// This matches equals: both depend only on id, so the instance can serve as a key in
		// hash-based collections.
		return Long.hashCode(this.id);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof AccountBookInfo) {
			return this.id == ((AccountBookInfo) obj).getId();
		}
		return false;
	}

	@Override
	public String toString() {
		// The accountingsys field is not part of this string; each other field is written as
		// "name:value;" with no trailing separator after isendinit.
		StringBuilder sb = new StringBuilder();
		sb.append("id:" + this.id + ";");
		sb.append("org:" + this.org + ";");
		sb.append("bookstype:" + this.bookstype + ";");
		sb.append("basecurrency:" + this.basecurrency + ";");
		sb.append("periodtype:" + this.periodtype + ";");
		sb.append("startperiod:" + this.startperiod + ";");
		sb.append("curperiod:" + this.curperiod + ";");
		sb.append("accounttable:" + this.accounttable + ";");
		sb.append("exratetable:" + this.exratetable + ";");
		sb.append("cashinitperiod:" + this.cashinitperiod + ";");
		sb.append("isendinit:" + this.isendinit);
		return sb.toString();
	}
}
