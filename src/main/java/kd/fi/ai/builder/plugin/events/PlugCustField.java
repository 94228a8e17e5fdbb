package kd.fi.ai.builder.plugin.events;

public class PlugCustField {
}
