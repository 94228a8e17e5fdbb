/*
 * Builds the parameter string for a function that reads assistant-type data laid out vertically in
 * a sub-entry. The user picks an assistant type, a main entry, a sub-entry under it, and two
 * columns of that sub-entry. On new data the parent entity's metadata is walked once into three
 * maps, which are cached as JSON. Later events rebuild the dependent combos from that cache: main
 * entry → sub-entry → both column combos. Clicking asstypeproperty opens a modal field picker over
 * the assistant type's entity, and the close callback writes the picked field back. getSetting
 * reads asstype without a null check, so it expects checkSetting to have passed first.
 */
package kd.fi.ai.function;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.util.DapUtil;
import kd.fi.ai.util.EntityFieldTreeOption;
import kd.fi.ai.util.EntityFieldTreeResult;
import kd.fi.ai.util.EntityTreeUtil;

/**
 * 函数参数设置插件：选择核算维度、主分录、子分录及子分录中的核算维度列和核算维度值列
 */
public class GetSubEntryVerticalAssDataPlugin extends AbstractFuncParamPlugIn {

    /**
     * Field key of the clickable property; it is also the close-callback action id, which is how
     * click and closedCallBack are paired.
     */
    private static final String ASSTYPEPROPERTY = "asstypeproperty";
    private static final String ASSVALUEFIELD = "assvaluefield";
    private static final String ASSTYPEFIELD = "asstypefield";
    private static final String SUBENTRYTABLE = "subentrytable";
    private static final String MAINENTRYID = "mainentryid";
    /**
     * Page-cache keys for the three JSON maps written in afterCreateNewData and read back by
     * initSubEntryCombo and initAssFieldCombo.
     */
    private static final String PROP_NAME = "PropName";
    private static final String SUB_ENTRY_FIELD_MAPPING = "SubEntryFieldMapping";
    private static final String ENTRY_SUB_MAPPING = "EntrySubMapping";
    /**
     * Custom-param key looked up on the grandparent view by getAssTypeKey.
     */
    public static final String ASSTYPE_KEY = "asstypekey";

    @Override
    public void afterCreateNewData(EventObject e) {
        // getAssTypeKey yields 0 when nothing was passed in, so 0 means no preset and asstype is
        // left as is.
        Long assTypeKey = getAssTypeKey();
        if (assTypeKey != 0L) {
            getModel().setValue("asstype", assTypeKey);
        }

        // 收集分录、子分录及子分录字段的名称和对应关系
        MainEntityType entityType = DapUtil.getEntityTypeByNumber(getEntityNumber());
        // Only top-level EntryProp properties are scanned; sub-entries are found one level below,
        // inside each entry's item type.
        DataEntityPropertyCollection pops = entityType.getProperties();
        Map<String, String> propName = new HashMap<>();
        Map<String, List<String>> entrySubEntry = new HashMap<>();
        Map<String, List<String>> subFieldMap = new HashMap<>();
        for (IDataEntityProperty p : pops) {
            if (p instanceof EntryProp) {
                // Entries are keyed by property name, sub-entries by item-type alias and sub-entry
                // fields by alias, all in one propName map, so equal keys at different levels
                // overwrite each other's caption.
                propName.put(p.getName(), p.getDisplayName().toString());
                IDataEntityType entryEntityType = ((EntryProp)p).getItemType();
                for (IDataEntityProperty ep : entryEntityType.getProperties()) {
                    if (ep instanceof SubEntryProp) {
                        IDataEntityType subEntryEntityType = ((SubEntryProp)ep).getItemType();
                        String subEntryKey = subEntryEntityType.getAlias();
                        propName.put(subEntryKey, ep.getDisplayName().toString());
                        // Example: an entry with sub-entries A and B ends as entrySubEntry {entry:
                        // [A, B]}; an entry without sub-entries never gets a key and is not
                        // offered in the main-entry combo.
                        List<String> subs = entrySubEntry.get(p.getName());
                        if (subs == null) {
                            subs = new ArrayList<>();
                            entrySubEntry.put(p.getName(), subs);
                        }
                        subs.add(subEntryKey);
                        List<String> subFields = new ArrayList<>();
                        subFieldMap.put(subEntryKey, subFields);
                        for (IDataEntityProperty sep : subEntryEntityType.getProperties()) {
                            // Fields without a display name are left out of both the name map and
                            // the field list, so they cannot be chosen as columns.
                            if (sep.getDisplayName() != null) {
                                propName.put(sep.getAlias(), sep.getDisplayName().toString());
                                subFields.add(sep.getAlias());
                            }
                        }
                    }
                }
            }
        }
        // Cached so later property changes can refill the combos without walking the metadata
        // again.
        getPageCache().put(PROP_NAME, SerializationUtils.toJsonString(propName));
        getPageCache().put(ENTRY_SUB_MAPPING, SerializationUtils.toJsonString(entrySubEntry));
        getPageCache().put(SUB_ENTRY_FIELD_MAPPING, SerializationUtils.toJsonString(subFieldMap));

        // 主分录下拉列表
        List<ComboItem> entryItems = new ArrayList<>(entrySubEntry.size());
        // Iterates a HashMap, so combo order and the default first entry follow hash order, not
        // declaration order.
        for (String entryKey : entrySubEntry.keySet()) {
            ComboItem item = new ComboItem();
            item.setValue(entryKey);
            item.setCaption(new LocaleString(propName.get(entryKey)));
            entryItems.add(item);
        }
        ComboEdit mainentryidEditor = (ComboEdit)this.getView().getControl(MAINENTRYID);
        mainentryidEditor.setComboItems(entryItems);
        // 设置下拉列表第一个值为默认值
        if (entryItems.size() > 0) {
            // The first entry becomes the default, and the dependent combos are filled directly
            // from here.
            getModel().setValue(MAINENTRYID, entryItems.get(0).getValue());
            initSubEntryCombo(entryItems.get(0).getValue());
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(ASSTYPEPROPERTY);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Only the first change row is read; the new value is turned into a string key, or null
        // when cleared.
        ChangeData data = e.getChangeSet()[0];
        String propName = e.getProperty().getName();
        String newValue = data.getNewValue() == null ? null : data.getNewValue().toString();
        if (propName.equalsIgnoreCase(MAINENTRYID)) {
            initSubEntryCombo(newValue);
        } else if (propName.equalsIgnoreCase(SUBENTRYTABLE)) {
            // 设置核算维度列和核算维度值列下拉列表
            initAssFieldCombo(newValue);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        String actionId = e.getActionId();
        Object returnData = e.getReturnData();
        // A cancelled picker returns null, which leaves the current value unchanged.
        if (returnData == null) {
            return;
        }
        switch (actionId) {
            case ASSTYPEPROPERTY:
                getModel().setValue(ASSTYPEPROPERTY, returnData);
                break;
            default:
                break;
        }
    }

    /**
     * A blank key clears the sub-entry combo and both column combos. Otherwise the sub-entries of
     * entryKey are listed with cached captions, the first becomes the default, and the column
     * combos are filled for it. If the cache is empty, only the sub-entry combo is cleared.
     */
    private void initSubEntryCombo(String entryKey) {
        ComboEdit subentrytableEditor = (ComboEdit)this.getView().getControl(SUBENTRYTABLE);
        if (StringUtils.isBlank(entryKey)) {
            subentrytableEditor.setComboItems(null);
            initAssFieldCombo(null);
            return;
        }
        String entrySubMapStr = getPageCache().get(ENTRY_SUB_MAPPING);
        if (StringUtils.isNotBlank(entrySubMapStr)) {
            Map<String, String> propNames = (Map<String, String>)SerializationUtils
                .fromJsonString(getPageCache().get(PROP_NAME), Map.class);
            Map<String, List<String>> entrySubEntry =
                (Map<String, List<String>>)SerializationUtils.fromJsonString(entrySubMapStr, Map.class);
            List<String> subEntrys = entrySubEntry.get(entryKey);
            // entryKey is expected to be a key of the cached map, which holds for every value the
            // main-entry combo offers.
            List<ComboItem> subEntryItems = new ArrayList<>(subEntrys.size());
            for (String subEntryKey : subEntrys) {
                ComboItem item = new ComboItem();
                item.setValue(subEntryKey);
                item.setCaption(new LocaleString(propNames.get(subEntryKey)));
                subEntryItems.add(item);
            }
            subentrytableEditor.setComboItems(subEntryItems);
            if (subEntryItems.size() > 0) {
                getModel().setValue(SUBENTRYTABLE, subEntryItems.get(0).getValue());
                initAssFieldCombo(subEntryItems.get(0).getValue());
            }
        } else {
            subentrytableEditor.setComboItems(null);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        if (StringUtils.equalsIgnoreCase(source.getKey(), ASSTYPEPROPERTY)) {
            // 获取所选核算维度的实体
            FormShowParameter showParameter = new FormShowParameter();
            // The picker form receives the field tree as JSON under the "treenodes" custom param.
            showParameter.setFormId("botp_selectfield");
            MainEntityType mainType = getAssTypeEntityType();
            // With no asstype, or a valuetype other than 1 or 2, no entity is resolved and nothing
            // opens.
            if (mainType != null) {
                EntityFieldTreeResult result = getEntityFieldTreeResult(mainType);
                TreeNode tree = EntityTreeUtil.buildBillTree(result.getNodes());
                String treeJson = SerializationUtils.toJsonString(tree);
                showParameter.getCustomParams().put("treenodes", treeJson);
                showParameter.setCloseCallBack(new CloseCallBack(this, ASSTYPEPROPERTY));
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                getView().showForm(showParameter);
            }
        }
    }

    /**
     * Builds the picker's tree with the condition expression type, ID fields included, and entry
     * entities only when readEntryProp says so.
     */
    private EntityFieldTreeResult getEntityFieldTreeResult(MainEntityType mainType) {
        EntityFieldTreeOption option = EntityFieldTreeOption.create();
        option.setEntityType(mainType);
        option.setReadEntryEntity(readEntryProp());
        option.setExprType(ExpressionType.Condition);
        option.setIncludeID(true);
        EntityFieldTreeResult result = EntityTreeUtil.getEntityFieldNodes(option);
        return result;
    }

    /**
     * Overridable hook; returning false here keeps entry entities out of the picker tree.
     */
    protected boolean readEntryProp() {
        return false;
    }

    /**
     * Picks the entity whose fields the picker lists. Valuetype "1" uses the referenced base-data
     * number, and "2" uses bos_assistantdata_detail. Anything else returns null.
     */
    private MainEntityType getAssTypeEntityType() {
        DynamicObject assType = (DynamicObject)getModel().getValue("asstype");
        if (assType != null) {
            String entityNumber = null;
            String valueType = assType.getString("valuetype");
            if ("1".equals(valueType)) {
                // 引用基础资料
                entityNumber = assType.getString("valuesource.number");
            } else if ("2".equals(valueType)) {
                entityNumber = "bos_assistantdata_detail";
            }
            if (entityNumber != null) {
                return EntityMetadataCache.getDataEntityType(entityNumber);
            }
        }
        return null;
    }

    /**
     * Both column combos get the same item list, so the type column and the value column are
     * chosen from the same sub-entry fields.
     */
    private void initAssFieldCombo(String subEntryKey) {
        String fieldStr = getPageCache().get(SUB_ENTRY_FIELD_MAPPING);

        ComboEdit asstypefieldEditor = (ComboEdit)this.getView().getControl(ASSTYPEFIELD);
        ComboEdit assvaluefieldEditor = (ComboEdit)this.getView().getControl(ASSVALUEFIELD);

        // Checked before the cache so that clearing the sub-entry always empties both column
        // combos.
        if (StringUtils.isBlank(subEntryKey)) {
            asstypefieldEditor.setComboItems(null);
            assvaluefieldEditor.setComboItems(null);
            return;
        }
        if (StringUtils.isNotBlank(fieldStr)) {
            Map<String, List<String>> subFieldMap =
                (Map<String, List<String>>)SerializationUtils.fromJsonString(fieldStr, Map.class);
            Map<String, String> propNames =
                (Map<String, String>)SerializationUtils.fromJsonString(getPageCache().get(PROP_NAME), Map.class);
            List<String> fields = subFieldMap.get(subEntryKey);
            List<ComboItem> fieldItems = new ArrayList<>(fields.size());
            for (String field : fields) {
                ComboItem item = new ComboItem();
                item.setValue(field);
                item.setCaption(new LocaleString(propNames.get(field)));
                fieldItems.add(item);
            }
            asstypefieldEditor.setComboItems(fieldItems);
            assvaluefieldEditor.setComboItems(fieldItems);
        } else {
            asstypefieldEditor.setComboItems(null);
            assvaluefieldEditor.setComboItems(null);
        }
    }

    /**
     * Checks the values in a fixed order, appends only the first missing one's message and returns
     * FALSE; TRUE only when all five are set.
     */
    public Boolean checkSetting(StringBuilder msgBuilder) {
        DynamicObject assTypeObj = (DynamicObject)getModel().getValue("asstype");
        if (assTypeObj == null) {
            msgBuilder.append(ResManager.loadKDString("请选择核算维度。", "GetSubEntryVerticalAssDataPlugin_0",
                "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }
        String mainentryid = (String)getModel().getValue(MAINENTRYID);
        if (StringUtils.isBlank(mainentryid)) {
            msgBuilder.append(ResManager.loadKDString("请选择主分录。", "GetSubEntryVerticalAssDataPlugin_1",
                "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }
        String subentrytable = (String)getModel().getValue(SUBENTRYTABLE);
        if (StringUtils.isBlank(subentrytable)) {
            msgBuilder.append(ResManager.loadKDString("请选择子分录。", "GetSubEntryVerticalAssDataPlugin_2",
                "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }
        String assTypeField = (String)getModel().getValue(ASSTYPEFIELD);
        if (StringUtils.isBlank(assTypeField)) {
            msgBuilder.append(ResManager.loadKDString("请选择核算维度列。", "GetSubEntryVerticalAssDataPlugin_3",
                "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }
        String assValueField = (String)getModel().getValue(ASSVALUEFIELD);
        if (StringUtils.isBlank(assValueField)) {
            msgBuilder.append(ResManager.loadKDString("请选择核算维度值列。", "GetSubEntryVerticalAssDataPlugin_4",
                "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    /**
     * Example: funcId F, asstype valuetype "1" with valuesource number X, main entry E, sub-entry
     * S, columns T and V, entity B, empty property gives F('X', E.id, 'S', 'T', 'V', 'B', 'id').
     * The main entry is the only argument not quoted.
     */
    public String getSetting() {
        DynamicObject assTypeObj = (DynamicObject)getModel().getValue("asstype");
        String mainentryid = (String)getModel().getValue(MAINENTRYID);
        String subentrytable = (String)getModel().getValue(SUBENTRYTABLE);
        String assTypeField = (String)getModel().getValue(ASSTYPEFIELD);
        String assValueField = (String)getModel().getValue(ASSVALUEFIELD);
        String assTypeProperty = (String)getModel().getValue(ASSTYPEPROPERTY);
        // An empty property falls back to "id".
        assTypeProperty = StringUtils.isEmpty(assTypeProperty) ? "id" : assTypeProperty;
        String entityKey = null;
        String valueType = assTypeObj.getString("valuetype");
        if ("1".equals(valueType)) {
            // 引用基础资料
            entityKey = assTypeObj.getString("valuesource.number");
        } else if ("2".equals(valueType)) {
            // For valuetype "2" the first argument is the assistant type's id, not an entity
            // number as used by getAssTypeEntityType.
            entityKey = assTypeObj.getString("assistanttype.id");
        }
        String setting = String.format("%s('%s', %s, '%s', '%s', '%s', '%s', '%s')", getFuncId(), entityKey,
            mainentryid + ".id", subentrytable, assTypeField, assValueField, getEntityNumber(), assTypeProperty);
        return setting;
    }

    @Override
    protected String getEntityNumber() {
        // The entity number comes from the parent view's "entitynumber" custom param. It is null
        // when there is no parent or no such param, and afterCreateNewData passes it to DapUtil.
        IFormView parentView = this.getView().getParentView();
        if (parentView == null) {
            return null;
        }
        Object entityNumber = parentView.getFormShowParameter().getCustomParam("entitynumber");
        if (entityNumber == null) {
            return null;
        }
        return String.valueOf(entityNumber);
    }

    /**
     * 从上上级视图的参数中获取核算维度ID，取不到时返回0
     */
    protected Long getAssTypeKey() {
        IFormView parentView = this.getView().getParentView();
        if (parentView == null) {
            return 0L;
        }
        parentView = parentView.getParentView();
        if (parentView == null) {
            return 0L;
        }
        Object assTypeKey = parentView.getFormShowParameter().getCustomParam(ASSTYPE_KEY);
        if (assTypeKey == null) {
            return 0L;
        }
        // The cast requires the stored param to be a Long; any other type fails here with
        // ClassCastException.
        return (Long)assTypeKey;
    }
}
