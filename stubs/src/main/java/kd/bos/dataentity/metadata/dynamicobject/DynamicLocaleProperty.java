// Stand-in for the platform's class kd.bos.dataentity.metadata.dynamicobject.DynamicLocaleProperty, written from this
// project's calls: the property holding a multi-language field's texts per language.
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicLocaleProperty extends DynamicProperty {
}
