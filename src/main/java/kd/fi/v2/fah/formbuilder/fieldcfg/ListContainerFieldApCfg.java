/*
 * Extends the plain field configuration with a typed list of items, such as combo options or base
 * data references, and the name of the property that will hold them. That property name is copied
 * from the field type when the object is built. The list is only created on the first call to
 * addItems that passes items, so getItems returns null until then. Two static factories fix the
 * field type and item type for combo and base data fields.
 */
package kd.fi.v2.fah.formbuilder.fieldcfg;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import kd.bos.entity.property.RefProp;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.fi.v2.fah.constant.enums.formbuilder.FeatureFormFieldsEnum;
import kd.fi.v2.fah.formbuilder.fieldcfg.prop.CustomFormFieldPropCfg;

public class ListContainerFieldApCfg<T> extends BaseFieldApCfg {
    protected String containerPropName;
    protected List<T> items;

    public ListContainerFieldApCfg(FeatureFormFieldsEnum fieldType,
                                   CustomFormFieldPropCfg... features) {
        super(fieldType, features);
        this.containerPropName = fieldType.getContainerPropName();
    }

    @Override
    public boolean isContainerField() {
        return true;
    }

    public List<T> getItems() {
        return items;
    }

    public String getContainerPropName() {
        return containerPropName;
    }

    /**
     * Subclasses can override this to choose another list type; it is only called from addItems
     * when no list exists yet.
     */
    protected List<T> createListContainer() {
        return new LinkedList<>();
    }

    public static ListContainerFieldApCfg<ComboItem> getComboFieldCfg(CustomFormFieldPropCfg... features) {
        return new ListContainerFieldApCfg<ComboItem>(FeatureFormFieldsEnum.ComboFieldApCfg, features);
    }

    public static ListContainerFieldApCfg<RefProp> getBaseDataFieldCfg(CustomFormFieldPropCfg... features) {
        return new ListContainerFieldApCfg<RefProp>(FeatureFormFieldsEnum.BasedataFieldApCfg, features);
    }



    /**
     * A null or empty argument changes nothing. Returns this so calls can be chained, for example
     * getComboFieldCfg().addItems(a, b) holds a then b.
     */
    public ListContainerFieldApCfg addItems(T... srcItems) {
        int length;
        if (srcItems!=null&&(length=srcItems.length)>0){
            if(items==null) {
                items = createListContainer();
            }
            if(length==1) {
                items.add(srcItems[0]);
            } else {
                items.addAll(Arrays.asList(srcItems));
            }
        }
        return this;
    }

    /**
     * Empties the list but keeps the same instance; does nothing if no list was ever created.
     */
    public void clearItems() {
        if(items!=null) {
            items.clear();
        }
    }


    /**
     * Replaces the list outright, so a later addItems appends to the list given here, or builds a
     * new one if null was passed.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setContainerPropName(String containerPropName) {
        this.containerPropName = containerPropName;
    }
}
