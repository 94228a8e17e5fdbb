package kd.bos.ext.fi.ai.builder.plugin.field;

// Stand-in for the vendor module's class kd.bos.ext.fi.ai.builder.plugin.field.VchTplField, written from this project's calls.
public class VchTplField {
}
