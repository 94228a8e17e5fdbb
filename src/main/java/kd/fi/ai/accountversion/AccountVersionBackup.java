/*
 * Plain mutable holder for one account revision backup: metadata, field type, field and entry
 * names, org, two account ids, the record and entry ids, and the version date. Fields start null
 * or 0, and no value is checked. The field names match the columns that
 * AccountMappingVersion.disable reads from bd_account_updaterecord.
 */
package kd.fi.ai.accountversion;

import java.util.Date;

/**
 * 描述:科目修订备份实体
 */
public class AccountVersionBackup {

    private String metadata;
    /**
     * In that disable code, the value acct selects an entryentity account field, and any other
     * value selects an acctmapentry table row.
     */
    private String fieldtype;
    private String fieldname;
    private String entryname;
    private long org;
    /**
     * disable writes reaccountid back when the account table changed, and matches afaccountid
     * against new account ids when it did not.
     */
    private long reaccountid;
    private long afaccountid;
    private long dataid;
    private long dataentryid;
    private Date versiondate;

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public long getDataid() {
        return dataid;
    }

    public void setDataid(long dataid) {
        this.dataid = dataid;
    }

    public long getDataentryid() {
        return dataentryid;
    }

    public void setDataentryid(long dataentryid) {
        this.dataentryid = dataentryid;
    }

    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getEntryname() {
        return entryname;
    }

    public void setEntryname(String entryname) {
        this.entryname = entryname;
    }

    public long getOrg() {
        return org;
    }

    public void setOrg(long org) {
        this.org = org;
    }

    public long getReaccountid() {
        return reaccountid;
    }

    public void setReaccountid(long reaccountid) {
        this.reaccountid = reaccountid;
    }

    public long getAfaccountid() {
        return afaccountid;
    }

    public void setAfaccountid(long afaccountid) {
        this.afaccountid = afaccountid;
    }

    public Date getVersiondate() {
        return versiondate;
    }

    public void setVersiondate(Date versiondate) {
        this.versiondate = versiondate;
    }

}
