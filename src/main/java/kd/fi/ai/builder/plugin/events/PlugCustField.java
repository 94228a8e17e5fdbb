package kd.fi.ai.builder.plugin.events;

/**
 * 插件自定义字段
 */
public class PlugCustField {
}
