package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件行异常表字段
 */
public enum FahEventLineErrField {;
}
