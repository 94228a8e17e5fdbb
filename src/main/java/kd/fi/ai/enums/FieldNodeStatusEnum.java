/*
 * States of a field tree node: needed, not needed, or disabled.
 */
package kd.fi.ai.enums;

/**
 * 字段树节点状态：需要节点、不需要节点、禁用节点
 */
public enum FieldNodeStatusEnum {
    NEED_NODE, NO_NEED_NODE, DISABLED_NODE
}
