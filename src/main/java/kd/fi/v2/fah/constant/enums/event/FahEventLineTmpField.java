/*
 * Names the columns of the temporary event line table through getNumber; unlike the event line
 * columns it has no entry id, business line status or dimension group id, and it adds flinestatus
 * and fmsg.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件行临时表
 */
public enum FahEventLineTmpField {
    /**
     * 固定字段
     */
    FID("fid"),
    /**
     * 固定字段
     */
    FSEQ("fseq"),
    FLINETYPEID("flinetypeid"),
    FSOURCEENTRY("fsourceentry"),
    FSRCBILLENTRYID("fsrcbillentryid"),
    FSRCLINERULEID("fsrclineruleid"),
    FAMOUNT("famount"),
    FCURRENCYID("fcurrencyid"),

    /**
     * 固定字段 行状态（存储行结果状态）
     */
    FLINESTATUS("flinestatus"),

    /**
     * 固定字段
     */
    FMSG("fmsg");

    final String number;
    int index;

    FahEventLineTmpField(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
