/*
 * Lists the columns of the event head table, each constant holding the column name string that
 * getNumber returns. Most names are lowercase, but FSOURCEENTRY, FSOURCEENTRYID, FBIZDATE and
 * FBOOKEDDATE keep mixed case, so any case-sensitive comparison against these strings must match
 * them exactly.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件头表字段
 */
public enum FahEventHeadField {
    FID("fid"),
    FNUMBER("fnumber"),
    FORGID("forgid"),
    FSRC_SYSTYPE("fsrc_systype"),
    FSRC_SYSID("fsrc_sysid"),
    FSRC_BILLTYPE("fsrc_billtype"),
    FSRC_BILLNO("fsrc_billno"),
    FSRC_BILLID("fsrc_billid"),
    FSOURCEENTRY("fsourceEntry"),
    FSOURCEENTRYID("fsourceEntryId"),
    FEVTCLASSID("fevtclassid"),
    FEVTTYPEID("fevttypeid"),
    FBIZDATE("fbizDate"),
    FBOOKEDDATE("fbookedDate"),
    FRULEID("fruleid"),
    FRULEVERSION("fruleversion"),
    FDISPATCHID("fdispatchid"),
    FDISPATCHVERSION("fdispatchversion"),
    FEVTLINECNT("fevtlinecnt"),
    FCREATESTAGE("fcreatestage"),
    FCREATESTATUS("fcreatestatus"),
    FNEEDACCT("fneedacct"),
    FBIZDATASTATUS("fbizdatastatus"),
    FISPREVIEW("fispreview"),
    FRELATEID("frelateid"),
    FREVERSESTATUS("freversestatus"),
    FCREATETIME("fcreatetime"),
    FMODIFYTIME("fmodifytime"),
    FCREATORID("fcreatorid"),
    FMODIFIERID("fmodifierid"),
    FREQUESTID("frequestid"),
    FPARTITIONGRPCODE("fpartitiongrpcode");

    /**
     * The column name, fixed when the constant is created because the field is final.
     */
    final String number;

    FahEventHeadField(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
