/*
 * Parameter dialog for the flex-field function. On new data it presets the accounting dimension
 * from a grandparent form's custom parameter and fills the flex-property combo with the flex
 * fields it finds in the source entity, whose number comes from the parent view. checkSetting then
 * validates both choices, and getSetting writes the formula text. Combo values are dotted property
 * paths, and captions are the matching display names.
 */
package kd.fi.ai.function;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.IFormView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.fi.ai.util.DapUtil;

/**
 * 从核算维度获取弹性域值
 * 
 *
 */
public class GetFlexAssValuePlugin extends AbstractFuncParamPlugIn {
    /**
     * Key of the combo control and model field that holds the chosen flex property path.
     */
    private final static String FlexProp = "flexprop";
    /**
     * Custom parameter name that getAssTypeKey reads from the grandparent view.
     */
    public final static String ASSTYPE_KEY = "asstypekey";

    @Override
    public void afterCreateNewData(EventObject e) {
        // getAssTypeKey returns 0 when nothing is found, so only a real key is written to
        // "asstype".
        Long assTypeKey = getAssTypeKey();
        if (assTypeKey != 0L) {
            getModel().setValue("asstype", assTypeKey);
        }
        MainEntityType entityType = DapUtil.getEntityTypeByNumber(getEntityNumber());
        List<ComboItem> flexItems = buildFlexPropComboItems(entityType);
        ComboEdit flexEditor = getView().getControl(FlexProp);
        flexEditor.setComboItems(flexItems);
        // Index 0 is the blank item added by buildFlexPropComboItems, so the first real path
        // becomes the default when at least one was found.
        if (flexItems.size() > 1) {
            getModel().setValue(FlexProp, flexItems.get(1).getValue());
        }
    }

    @Override
    public Boolean checkSetting(StringBuilder msgBuilder) {
        // Each failed check appends one message and returns at once, so only the first missing
        // choice is reported.
        DynamicObject assTypeObj = (DynamicObject)getModel().getValue("asstype");
        if (assTypeObj == null) {
            msgBuilder.append(ResManager.loadKDString("请选择核算维度。", "GetFlexAssValuePlugin_0", "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }

        String flexProp = (String)getModel().getValue(FlexProp);
        if (StringUtils.isBlank(flexProp)) {
            msgBuilder.append(ResManager.loadKDString("请选择弹性域属性。", "GetFlexAssValuePlugin_1", "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public String getSetting() {
        DynamicObject assTypeObj = (DynamicObject)getModel().getValue("asstype");
        String flexprop = (String)getModel().getValue(FlexProp);
        // Assumes checkSetting has confirmed a dimension is chosen. Example: with function id F,
        // flexfield "ff" and path "entry.acct", the text is F('ff', entry.acct.value). The
        // dimension field is quoted and the path is not, matching GetFlexAssValue, which takes the
        // key first and the value second.
        String setting = String.format("%s('%s', %s)", getFuncId(), assTypeObj.getString("flexfield"), flexprop + ".value");
        return setting;
    }

    @Override
    protected String getEntityNumber() {
        // Gives null when there is no parent view or no "entitynumber" parameter.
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

    protected Long getAssTypeKey() {
        // Walks up two view levels and returns 0 when either level or the parameter is missing.
        // The parameter is expected to hold a Long; any other type raises ClassCastException.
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
        return (Long)assTypeKey;
    }

    private List<ComboItem> buildFlexPropComboItems(MainEntityType srcMainEntityType) {
        // The blank first entry lets the combo show no choice. The search starts at the top level
        // with entries, sub entries and basedata all enabled.
        List<ComboItem> items = new ArrayList<ComboItem>();
        ComboItem blankItem = new ComboItem();
        blankItem.setValue("");
        blankItem.setCaption(new LocaleString());
        items.add(blankItem);
        searchBDField(srcMainEntityType, items, null, null, true, true, true);
        return items;
    }

    /**
     * Recursively walks the properties. At the top level it descends into entries and basedata.
     * Inside an entry it descends into sub entries and basedata. Inside a sub entry it descends
     * only into basedata. Inside basedata it lists only the flex properties found directly there.
     * Every flex property found becomes one combo item whose value is the dotted key path and
     * whose caption is the dotted display path.
     */
    private void searchBDField(EntityType entityType, List<ComboItem> items, String parentName, String parentKey, boolean searchEntry,
        boolean searchSubEntry, boolean searchBD) {
        for (IDataEntityProperty prop : entityType.getProperties()) {
            if (prop instanceof SubEntryProp){
                if (searchSubEntry) {
                    // Top-level sub entries have no parent key, so they are skipped; they are
                    // reached only through their entry.
                    if(parentKey == null){
                        continue;
                    }
                    // 是否递归查询子分录
                    String parentKeySub = parentKey + '.' + prop.getName();
                    String parentNameSub = parentName + '.' + prop.getDisplayName().toString();
                    searchBDField((EntityType)((SubEntryProp)prop).getItemType(), items, parentNameSub, parentKeySub, false, false, searchBD);
                }
            }else if (searchEntry && prop instanceof EntryProp) {
                // Example: an entry "entry" shown as "Details" that holds flex field "acct" shown
                // as "Account" gives value "entry.acct" and caption "Details.Account".
                String parentKeySub = (parentKey == null ? "" : parentKey + '.') + prop.getName();
                String parentNameSub = (parentName == null ? "" : parentName + '.') + prop.getDisplayName().toString();
                searchBDField((EntityType)((EntryProp)prop).getItemType(), items, parentNameSub, parentKeySub, false, searchSubEntry,
                    searchBD);
            } else if (prop instanceof FlexProp) {

                // At the top level the caption starts with the entity's display name, because
                // there is no parent name yet.
                String parentKeySub = (parentKey == null ? "" : parentKey + '.') + prop.getName();
                String parentNameSub = (parentName == null ? entityType.getDisplayName().toString() : parentName) + "." + prop.getDisplayName().toString();
                ComboItem item = new ComboItem();
                item.setValue(parentKeySub);
                item.setCaption(new LocaleString(parentNameSub));
                items.add(item);
            } else if (searchBD && prop instanceof BasedataProp) {

                // For basedata "bd" holding flex field "f", the item value is "bd.f". The
                // recursion passes all flags false, so the basedata's own entries and basedata
                // links are not followed.
                String parentKeySub = (parentKey == null ? "" : parentKey + '.') + prop.getName();
                String parentNameSub = (parentName == null ? entityType.getDisplayName().toString() : parentName) + "."
                    + prop.getDisplayName().toString();
                EntityType flexBase = EntityMetadataCache.getDataEntityType(((BasedataProp)prop).getBaseEntityId());
                searchBDField(flexBase, items, parentNameSub, parentKeySub, false, false, false);
            }
        }
    }
}
