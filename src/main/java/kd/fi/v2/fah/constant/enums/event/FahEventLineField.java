/*
 * Names the event line table columns, each constant holding the column string returned by
 * getNumber.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件行表
 */
public enum FahEventLineField {
    FID("fid"),
    FENTRYID("fentryid"),
    FSEQ("fseq"),
    FLINETYPEID("flinetypeid"),
    FSOURCEENTRY("fsourceentry"),
    FSRCBILLENTRYID("fsrcbillentryid"),
    FSRCLINERULEID("fsrclineruleid"),
    FAMOUNT("famount"),
    FCURRENCYID("fcurrencyid"),
    FBIZLINESTATUS("fbizlinestatus"),
    FDIMGRPVALID("fdimgrpvalid");//维度组ID

    final String number;
    /**
     * Each enum constant is a single shared instance, so this mutable field is shared by all its
     * users; the constructor leaves it at 0.
     */
    int index;

    FahEventLineField(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
