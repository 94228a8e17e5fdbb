package kd.fi.ai.builder.plugin.events;

/**
 * 插件自定义实体
 */
public class PlugCustEntity {
}
