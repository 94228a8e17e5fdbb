package kd.fi.v2.fah.models.event.dispatch;

/**
 * Levels run from bill head down to sub-entry; ValueZone picks a key alias for each level.
 */
public enum ZoneLevel {
    // 单据
    BILL_HEAD,
    // 分录
    ENTRY,
    // 子分录
    SUB_ENTRY
}
