/*
 * Describes a drop-down column of a dynamic entry. Options come from the lists the element already
 * holds. If a list is empty, options are copied from the combo field refFieldNum of the entity
 * entityName and kept for later calls. _getField fills the design-time ComboField from form
 * metadata, and _getProperty fills the runtime ComboProp from the cached entity type, so the two
 * lists load separately. registerEntryProp registers the property as a simple property, and
 * getControl binds a ComboEdit under the same key.
 */
package kd.fi.v2.fah.element;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.fi.v2.fah.utils.StringUtils;

public class ComboElement extends FieldElement {

    private static final long serialVersionUID = 1L;

    protected String entityName;
    /**
     * 引用的ComboField字段编码，取自entityName对应的实体
     */
    protected String refFieldNum;

    /**
     * Runtime option list; it stays empty until _getProperty copies options in.
     */
    protected List<ValueMapItem> comboItems = new LinkedList<ValueMapItem>();
    /**
     * Design-time option list, filled on first need by _getField.
     */
    protected List<ComboItem> items = new ArrayList<ComboItem>();

    /**
     * Default selection; an empty string unless one of the longer constructors supplies a value.
     */
    String defValue = "";

    public ComboElement(String name, String displayName, String parentName,
                        String entityName, String refFieldNum, boolean isMustInput ) {
        // Uses the three-argument super constructor and then sets must-input directly; isEnable
        // and isVisible keep their default of true.
        super(name, displayName, parentName);
        this.entityName = entityName;
        this.refFieldNum = refFieldNum;
        this.isMustInput = isMustInput;
    }

    public ComboElement(String name, String displayName, String parentName,
                        String entityName, String refFieldNum, boolean isMustInput, String defValue, boolean isEnable) {
        super(name, displayName, parentName);
        this.entityName = entityName;
        this.refFieldNum = refFieldNum;
        this.isMustInput = isMustInput;
        this.defValue = defValue;
        this.isEnable = isEnable;
    }

    public ComboElement(String name, String displayName, String parentName,
                        String entityName, String refFieldNum, boolean isMustInput, String defValue, boolean isEnable, boolean isVisible) {
        super(name, displayName, parentName);
        this.entityName = entityName;
        this.refFieldNum = refFieldNum;
        this.isMustInput = isMustInput;
        this.defValue = defValue;
        this.isEnable = isEnable;
        this.isVisible = isVisible;
    }

    @Override
    public Control getControl(IFormView iFormView) {
        ComboEdit comboEdit = new ComboEdit();
        comboEdit.setKey(name);
        comboEdit.setEntryKey(parentName);
        comboEdit.setView(iFormView);
        comboEdit.setModel(iFormView.getModel());

        return comboEdit;
    }

    @Override
    public void registerEntryProp(EntryType entryType) {
        ComboProp comboProp = (ComboProp) _getProperty();
        entryType.registerSimpleProperty(comboProp);

    }

    @Override
    protected ComboField _getField() {
        ComboField field = new ComboField();
        // Options already held take priority; the referenced entity is read only while the list is
        // empty.
        if (!items.isEmpty()) {
            field.setItems(items);
        } else if (!StringUtils.isEmpty(refFieldNum) && !StringUtils.isEmpty(entityName)) {
            // The metadata id is looked up by entity number in the Form category, then runtime
            // metadata is read in the Entity category.
            String id = MetadataDao.getIdByNumber(entityName, MetaCategory.Form);
            EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Entity);
            Field comboField = entityMetadata.getFieldByKey(refFieldNum);
            // If refFieldNum is absent or is not a combo field, items stays empty and the field
            // gets no options.
            if (comboField instanceof ComboField) {
                // The returned list is stored as is, so later calls skip the metadata read.
                items = ((ComboField) comboField).getItems();
                field.setItems(items);
            }
        }
        field.setId(name);
        field.setKey(name);
        field.setMustInput(isMustInput);
        field.setDefValue(defValue);

        return field;
    }

    @Override
    protected DynamicProperty _getProperty() {
        ComboProp comboProp = new ComboProp();
        // Same lookup order as _getField, but against the cached runtime entity type.
        if (!comboItems.isEmpty()) {
            comboProp.setComboItems(comboItems);
        } else if (!StringUtils.isEmpty(refFieldNum) && !StringUtils.isEmpty(entityName)) {
            @SuppressWarnings("deprecation")
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
            DynamicProperty comboProperty = entityType.getProperty(refFieldNum);
            // A missing or non-combo property leaves comboItems empty, so the lookup is repeated
            // on the next call.
            if (comboProperty instanceof ComboProp) {
                comboItems = ((ComboProp) comboProperty).getComboItems();
                comboProp.setComboItems(comboItems);
            }
        }

        comboProp.setName(name);
        comboProp.setDisplayName(new LocaleString(displayName));
        comboProp.setDbIgnore(true);
        comboProp.setAlias("");
        comboProp.setMustInput(isMustInput);
        comboProp.setDefValue(defValue);

        return comboProp;
    }

}
