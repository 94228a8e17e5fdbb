/*
 * Says which currency amount fields a source bill carries, with each constant paired with a fixed
 * int code from 0 to 3.
 */
package kd.fi.ai.builder;

/**
 * 原币/本位币 字段类型
 *
 */
public enum SourceBillCyType {
    /**
     * 未知
     */
    UnKnown(0),
    /**
     * 仅有原币
     */
    OriCyOnly(1),
    /**
     * 仅有本位币
     */
    LocalCyOnly(2),
    /**
     * 原币和本位币均有
     */
    Both(3);

    SourceBillCyType(int v) {
        this.value = v;
    }

    /**
     * getValue returns this code; for example, Both gives 3.
     */
    private int value;

    public int getValue() {
        return value;
    }
}
