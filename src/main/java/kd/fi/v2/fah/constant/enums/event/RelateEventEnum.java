/*
 * Holds one constant, DEFAULT, whose getCode returns the Long 0.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 和界面字段的值对应关系
 */
public enum RelateEventEnum {
    DEFAULT(0L);
    Long code;

    RelateEventEnum(Long code) {
        this.code = code;
    }

    public Long getCode() {
        return code;
    }

}
