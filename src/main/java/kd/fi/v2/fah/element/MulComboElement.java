/*
 * Describes a multi-select combo field whose options come either from preset lists or from a combo
 * field on another entity. _getField reads the options from that entity's runtime form metadata,
 * while _getProperty reads them from the cached data entity type. Each stores the result in its
 * own list, so later calls reuse it. registerEntryProp adds a freshly built property to an entry
 * type, and getControl creates the matching edit bound to the parent entry.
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
import kd.bos.entity.property.MulComboProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.MulComboEdit;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.MulComboField;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 多选下拉
 */
public class MulComboElement extends FieldElement {
    private static final long serialVersionUID = 1L;
    protected String entityName;
    protected String refFieldNum;
    /**
     * Options for the data property; when empty they are looked up from entityName and
     * refFieldNum.
     */
    protected List<ValueMapItem> comboItems = new LinkedList<>();
    /**
     * Options for the field definition, filled the same way from the form metadata.
     */
    protected List<ComboItem> items = new ArrayList<>();
    /**
     * Default value given to both the field and the property; empty unless passed to the second
     * constructor.
     */
    String defValue = "";
    public MulComboElement(String name, String displayName, String parentName, String entityName, String refFieldNum, boolean isMustInput){
        super(name, displayName, parentName);
        this.entityName = entityName;
        this.refFieldNum = refFieldNum;
        this.isMustInput = isMustInput;
    }
    public MulComboElement(String name, String displayName, String parentName, String entityName, String refFieldNum, boolean isMustInput, String defValue){
        super(name, displayName, parentName);
        this.entityName = entityName;
        this.refFieldNum = refFieldNum;
        this.isMustInput = isMustInput;
        this.defValue = defValue;
    }

    @Override
    public Control getControl(IFormView iFormView) {
        MulComboEdit edit = new MulComboEdit();
        edit.setKey(name);
        edit.setEntryKey(parentName);
        edit.setView(iFormView);
        edit.setModel(iFormView.getModel());
        return edit;
    }

    @Override
    public void registerEntryProp(EntryType entryType) {
        MulComboProp mulComboProp = (MulComboProp)_getProperty();
        entryType.registerSimpleProperty(mulComboProp);
    }

    @Override
    protected MulComboField _getField() {
        MulComboField field = new MulComboField();
        // The lookup runs only when no options are preset and both names are non-empty. If the
        // referenced field is not a combo field, the field is left without options.
        if (!items.isEmpty()){
            field.setItems(items);
        }else if (!StringUtils.isEmpty(refFieldNum) && !StringUtils.isEmpty(entityName)){
            EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber(entityName, MetaCategory.Form), MetaCategory.Entity);
            Field comboField = entityMetadata.getFieldByKey(refFieldNum);
            if (comboField instanceof ComboField){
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
        MulComboProp mulComboProp = new MulComboProp();
        if (!comboItems.isEmpty()){
            mulComboProp.setComboItems(comboItems);
        } else if (!StringUtils.isEmpty(refFieldNum) && !StringUtils.isEmpty(entityName)){
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityName);
            DynamicProperty comboProperty = entityType.getProperty(refFieldNum);
            if (comboProperty instanceof ComboProp){
                comboItems = ((ComboProp) comboProperty).getComboItems();
                mulComboProp.setComboItems(comboItems);
            }
        }
        mulComboProp.setName(name);
        mulComboProp.setDisplayName(new LocaleString(displayName));
        // Marked as ignored by the database, with an empty alias, so the value is not mapped to a
        // stored column.
        mulComboProp.setDbIgnore(true);
        mulComboProp.setAlias("");
        mulComboProp.setMustInput(isMustInput);
        mulComboProp.setDefValue(defValue);
        return mulComboProp;
    }
}
