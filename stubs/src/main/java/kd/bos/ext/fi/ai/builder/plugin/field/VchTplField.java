// Stand-in for the vendor module's class kd.bos.ext.fi.ai.builder.plugin.field.VchTplField, written from this project's calls.
package kd.bos.ext.fi.ai.builder.plugin.field;

public class VchTplField {
}
