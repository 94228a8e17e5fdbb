/*
 * Describes an assistant-data column of a dynamic entry, building the field metadata, an
 * AssistantProp runtime property and an AssistantEdit control. The property always refers to the
 * bos_assistantdata_detail entity. entityName is used only as the assistant type id that narrows
 * that entity, never as the base entity itself. There is no must-input parameter: field and
 * property are always mandatory.
 */
package kd.fi.v2.fah.element;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.AssistantEdit;
import kd.bos.metadata.entity.businessfield.BasedataField;

public class AssistantElement extends FieldElement {

    private static final long serialVersionUID = 1L;

    protected String entityName;

    public AssistantElement(String name, String displayName, String entityName, String parentName) {
        super(name, displayName, parentName);
        this.entityName = entityName;
    }
    @Override
    protected BasedataField _getField() {
        BasedataField field = new BasedataField();
        field.setId(name);
        field.setKey(name);
        field.setMustInput(true);
        field.setViewDetail(false);
        return field;
    }

    @Override
    protected AssistantProp _getProperty() {
        AssistantProp assistantProp = new AssistantProp();
        assistantProp.setName(name);
        assistantProp.setBaseEntityId("bos_assistantdata_detail");
        assistantProp.setComplexType(EntityMetadataCache.getDataEntityType("bos_assistantdata_detail"));
        // entityName serves here as the assistant type id, not as the base entity.
        assistantProp.setAsstTypeId(entityName);
        assistantProp.setDisplayName(new LocaleString(displayName));
        assistantProp.setDbIgnore(true);
        assistantProp.setAlias("");
        assistantProp.setDisplayProp("name");
        assistantProp.setNumberProp("number");
        assistantProp.setMustInput(true);
        return assistantProp;
    }
    @Override
    public void registerEntryProp(EntryType entryType) {
        // Only the complex property is registered; this element creates no separate id property.
        AssistantProp assistantProp = _getProperty();
        entryType.registerComplexProperty(assistantProp);
    }

    public String getEntityName(){
        return entityName;
    }

    @Override
    public Control getControl(IFormView view) {
        AssistantEdit edit = (AssistantEdit)new AssistantEdit();
        edit.setKey(name);
        edit.setEntryKey(parentName);
        edit.setView(view);
        edit.setModel(view.getModel());
        return edit;
    }
}
