package kd.fi.ai;

import java.io.Serializable;
import java.util.Objects;

public class AcctBook implements Serializable{
	private static final long serialVersionUID = -4264739105609204433L;

	private long acctOrgID;
	
	private long bookTypeID;
	
	private long bookID;
	
	private long bizOrgID;
	
	private String bizOrgField;

	/**
	 * @return the acctOrgID
	 */
	public long getAcctOrgID() {
		return acctOrgID;
	}

	/**
	 * @param acctOrgID the acctOrgID to set
	 */
	public void setAcctOrgID(long acctOrgID) {
		this.acctOrgID = acctOrgID;
	}

	/**
	 * @return the bookTypeID
	 */
	public long getBookTypeID() {
		return bookTypeID;
	}

	/**
	 * @param bookTypeID the bookTypeID to set
	 */
	public void setBookTypeID(long bookTypeID) {
		this.bookTypeID = bookTypeID;
	}

	/**
	 * @return the bookID
	 */
	public long getBookID() {
		return bookID;
	}

	/**
	 * @param bookID the bookID to set
	 */
	public void setBookID(long bookID) {
		this.bookID = bookID;
	}

	/**
	 * @return the bizOrgID
	 */
	public long getBizOrgID() {
		return bizOrgID;
	}

	/**
	 * @param bizOrgID the bizOrgID to set
	 */
	public void setBizOrgID(long bizOrgID) {
		this.bizOrgID = bizOrgID;
	}

	/**
	 * @return the bizOrgField
	 */
	public String getBizOrgField() {
		return bizOrgField;
	}

	/**
	 * @param bizOrgField the bizOrgField to set
	 */
	public void setBizOrgField(String bizOrgField) {
		this.bizOrgField = bizOrgField;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Sums the four IDs, so (1,2,...) and (2,1,...) both hash from 3. Such collisions are
		// allowed, because equal books always produce equal sums.
		return Long.valueOf(acctOrgID + bookTypeID + bookID + bizOrgID).hashCode() + Objects.hashCode(bizOrgField);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object arg0) {
		if (arg0 == null)
			return false;
		AcctBook e = (AcctBook)arg0;
		// All five fields must match; bizOrgField matches when both are null.
		return e.acctOrgID == acctOrgID &&
				e.bookTypeID == bookTypeID &&
				e.bookID == bookID &&
				e.bizOrgID == bizOrgID &&
				Objects.equals(e.bizOrgField, bizOrgField);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Values are joined without separators, so IDs 1,23,4,5 and 12,3,4,5 both start with
		// "12345". The string is not a unique key.
		return "" + acctOrgID + bookTypeID + bookID + bizOrgID + bizOrgField;
	}
	
	@SuppressWarnings("javadoc")
	public String quickString() {
		// Like toString but without bizOrgField, so books that differ only in that field give the
		// same string.
		return "" + acctOrgID + bookTypeID + bookID + bizOrgID;
	}

	public AcctBook() {
		super();
	}

	/**
	 * @param acctOrgID
	 * @param bookTypeID
	 * @param bookID
	 * @param bizOrgID
	 * @param bizOrgField
	 */
	public AcctBook(long acctOrgID, long bookTypeID, long bookID, long bizOrgID, String bizOrgField) {
		super();
		this.acctOrgID = acctOrgID;
		this.bookTypeID = bookTypeID;
		this.bookID = bookID;
		this.bizOrgID = bizOrgID;
		this.bizOrgField = bizOrgField;
	}

	
}
