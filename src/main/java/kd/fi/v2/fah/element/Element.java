/*
 * Abstract base for a dynamic entry column. It holds the column's metadata field, layout field and
 * runtime property, together with its name, entry name and display text. Subclasses build the edit
 * control and register their properties on an entry type. The field, fieldAp and property slots
 * are filled only through setters. Serialization first swaps in a SerFeature object on field
 * elements and then performs the default write.
 */
package kd.fi.v2.fah.element;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntryType;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.control.FieldAp;

/**
 * 元素类定义<br>
 * <br>
 * 如金额类型字段对应的属性、字段、控件信息。<br>
 *
 */
public abstract class Element implements Serializable {

    private static final long serialVersionUID = 22L;

    protected String name;
    protected String parentName;
    protected String displayName;
    protected String flexFieldType;
    protected Field field;
    protected FieldAp fieldAp;
    protected DynamicProperty property;
    /**
     * Defaults are enabled, optional and visible.
     */
    protected boolean isEnable =true;
    protected boolean isMustInput =false;
    protected boolean isVisible = true;
    protected String textAlign;

    public Element(String name) {
        super();
        this.name = name;
    }

    public Element(String name, String displayName, String parentName) {
        super();
        this.name = name;
        this.displayName = displayName;
        this.parentName = parentName;
    }

    /**
     * Chains to the three-argument constructor, then overrides the two flags it sets.
     */
    public Element(String name, String displayName, String parentName, boolean isMustInput,boolean isEnable) {
        this(name, displayName, parentName);
        this.isEnable = isEnable;
        this.isMustInput = isMustInput;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public Field getField() {
        return field;
    }

    public DynamicProperty getProperty() {
        return property;
    }

    public FieldAp getFieldAp() {
        return fieldAp;
    }

    /**
     * Implementations here build a new edit control keyed by name within parentName and bound to
     * the view's model.
     */
    public abstract Control getControl(IFormView view);
    public abstract void registerEntryProp(EntryType entryType);

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setField(Field field) {
        this.field = field;
    }

    public void setFieldAp(FieldAp fieldAp) {
        this.fieldAp = fieldAp;
    }

    public void setProperty(DynamicProperty property) {
        this.property = property;
    }

    public String getFlexFieldType() {
        return flexFieldType;
    }

    public void setFlexFieldType(String flexFieldType) {
        this.flexFieldType = flexFieldType;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Called by Java serialization. For a FieldElement, it replaces the field's features with a
     * SerFeature unless they already are one, so getField() must be non-null for such elements.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        if(this instanceof FieldElement){
            if(!(getField().getFeatures() instanceof SerFeature)){
                getField().setFeatures(new SerFeature());
            }
        }
        oos.defaultWriteObject();
    }

}
