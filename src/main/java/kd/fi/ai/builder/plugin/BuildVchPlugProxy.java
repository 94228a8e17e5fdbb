package kd.fi.ai.builder.plugin;

/**
 * 生成凭证插件代理
 */
public class BuildVchPlugProxy {
}
