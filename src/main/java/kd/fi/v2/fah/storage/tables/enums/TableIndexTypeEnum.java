/*
 * Names the table index kinds, each with an integer code.
 */
package kd.fi.v2.fah.storage.tables.enums;

public enum TableIndexTypeEnum {
    UNIQUE_INDEX(0),
    BITMAP_INDXE(1);

    int code;

    TableIndexTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
