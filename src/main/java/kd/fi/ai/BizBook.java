/*
 * Identifies a combination of accounting organization, book type, book and business organization
 * field, with value-based equals and hashCode so it can serve as a map or set key. toString and
 * fromString convert it to and from a "||"-joined text form. toString keeps strings for non-zero
 * books in the per-thread ThreadCache.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.Objects;
import java.util.concurrent.Callable;

import kd.bos.cache.ThreadCache;

/**
 * 业务核算组织和核算账簿
 *
 */
public class BizBook implements Serializable {

    private static final long serialVersionUID = -6211857295253846692L;
    //核算组织
    private long acctOrgID;
    //核算账簿类型
    private long bookTypeID;
    //核算账簿
    private long bookID;
    //业务组织字段
    private String bizOrgField;

    public BizBook(long acctOrgID, long bookTypeID, long bookID,String bizorgfield){
        this.acctOrgID = acctOrgID;
        this.bookTypeID = bookTypeID;
        this.bookID = bookID;
        this.bizOrgField =bizorgfield;
    }

    public BizBook(){}

    public long getAcctOrgID() {
        return acctOrgID;
    }

    public void setAcctOrgID(long acctOrgID) {
        this.acctOrgID = acctOrgID;
    }

    public long getBookTypeID() {
        return bookTypeID;
    }

    public void setBookTypeID(long bookTypeID) {
        this.bookTypeID = bookTypeID;
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    @Override
    public int hashCode() {
        // Sums the three ids before hashing, so 1,2,3 and 3,2,1 share a hash; equals still
        // compares each id separately.
        return Long.valueOf(acctOrgID + bookTypeID + bookID).hashCode()
                + Objects.hashCode(bizOrgField);

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Callers must pass only a BizBook or null; any other type makes the cast throw
        // ClassCastException.
        BizBook other = (BizBook)obj;
        return other.acctOrgID == this.acctOrgID
                && other.bookTypeID == this.bookTypeID
                && other.bookID == this.bookID && Objects.equals(other.bizOrgField, this.bizOrgField);
    }

    @Override
    public String toString() {
        // For a non-zero book, the string is read from ThreadCache under a key built from all four
        // fields, and the Callable supplies it when the cache has no entry. A zero book builds the
        // string each time.
        if(this.bookID!=0){
            return (String) ThreadCache.get("BizBookToString:"+this.acctOrgID+"||"+this.bookTypeID+"||"+this.bookID+"||"+this.bizOrgField, new Callable<String>(){
                @Override
                public String call() throws Exception {
                    return "" + acctOrgID+"||" + bookTypeID + "||" + bookID+"||" + bizOrgField;
                }
            });
        }else{
            return "" + acctOrgID+"||" + bookTypeID + "||" + bookID+"||" + bizOrgField;
        }

    }

    /**
     * Reverses toString: "10||20||30||org" gives ids 10, 20 and 30 and the field "org". A null
     * field written by toString comes back as the text "null". Fewer than four parts throws
     * ArrayIndexOutOfBoundsException, and non-numeric ids throw NumberFormatException.
     */
    public static BizBook fromString(String str) {
        String[] sp = str.split("\\|\\|");
        BizBook cll = new BizBook(
                Long.parseLong(sp[0]),
                Long.parseLong(sp[1]),
                Long.parseLong(sp[2]),sp[3]);
        return cll;
    }

    public String getBizOrgField() {
        return bizOrgField;
    }

    public void setBizOrgField(String bizOrgField) {
        this.bizOrgField = bizOrgField;
    }
}
