package kd.fi.ai.builder.plugin;

public class BuildVchPlugProxy {
}
