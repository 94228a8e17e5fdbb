/*
 * Lists the kinds of in-memory table storage, each with an integer code.
 */
package kd.fi.v2.fah.storage.tables.enums;

public enum MemTableStorageTypeEnum {
    Row_Raw_Table(0),
    Column_Raw_Table(1),
    BITMAP_INDXE(1);

    int code;

    MemTableStorageTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
