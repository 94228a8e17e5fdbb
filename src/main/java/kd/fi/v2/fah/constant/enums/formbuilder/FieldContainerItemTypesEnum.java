/*
 * Lists the kinds of sub-item a list-style field can hold, each tied to that item's class; None
 * uses void.class for fields without items.
 */
package kd.fi.v2.fah.constant.enums.formbuilder;

import kd.bos.entity.property.RefProp;
import kd.bos.form.field.ComboItem;

/**
 * 列表类控件中的 各特性（内嵌子类型）：
 * 下拉组件中的`数据项`
 * 基础资料组件中的`参照属性`
 */
public enum FieldContainerItemTypesEnum {
	None(void.class),
	ComboItemType(ComboItem.class),
	RefPropType(RefProp.class);

	final Class classType;
	FieldContainerItemTypesEnum(Class classType) {
		this.classType = classType;
	}
}
