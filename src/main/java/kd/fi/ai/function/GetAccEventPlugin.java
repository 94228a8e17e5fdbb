/*
 * Parameter form for GetAccEvent. The form's entitynumber custom parameter holds the current event
 * class, either as a numeric id or otherwise as an entity number, and the eventclass F7 is limited
 * to that class's preceding event classes. The property and filter-property pickers list fields of
 * the chosen class's entity, and the filter-value picker lists fields of the current class's own
 * entity. Each picked name is widened to a full path. getSetting looks up evtfield for the pair of
 * classes and formats a seven-argument call, returning null until an event class and property are
 * chosen.
 */
package kd.fi.ai.function;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.util.AiEventMetaUtil;
import kd.fi.ai.util.EntityFieldTreeOption;
import kd.fi.ai.util.EntityFieldTreeResult;
import kd.fi.ai.util.EntityTreeUtil;

/**
 * GetAccEventPlugin，插件的实现类
 */
public class GetAccEventPlugin extends AbstractFuncParamPlugIn {
    /**
     * Control keys; the three clickable ones also serve as close-callback action ids, which is how
     * closedCallBack routes each result back.
     */
    private static final String EVENT_CLASS = "eventclass";
    private static final String PROPERTY_NAME = "propertyname";
    private static final String FILTER_PROP = "filterprop";
    private static final String FILTER_VALUE = "filtervalue";


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners(PROPERTY_NAME,FILTER_PROP,FILTER_VALUE);
        BasedataEdit eventclass = (BasedataEdit)getControl(EVENT_CLASS);
        // The filter is added just before the F7 list opens, each time it is opened.
        eventclass.addBeforeF7SelectListener(this::beforEventClassSelect);
    }

    /**
     * Reads the current event class id, queries ai_eventclass for its preevent rows and restricts
     * the F7 list to their preeventclass ids; a non-numeric entitynumber leaves the list
     * unfiltered.
     */
    private void beforEventClassSelect(BeforeF7SelectEvent evt) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String eventClassIdStr = (String)customParams.get("entitynumber");
        if (!isNumeric(eventClassIdStr)){
            return;
        }
        long eventClassId =  Long.parseLong(eventClassIdStr);

        // One row per preevent entry, so collecting into a set drops repeated preceding class ids.
        DynamicObjectCollection eventClasses = QueryServiceHelper.query("ai_eventclass", "preevent.preeventclass,preevent.evtfield", new QFilter("id", "=", eventClassId).toArray());

        Set<Object> prevClassIds = eventClasses.stream().map(v -> v.get("preevent.preeventclass")).collect(Collectors.toSet());
        // Assumes the F7 opens as a list; adding to the list's own QFilters narrows what the
        // lookup shows.
        List<QFilter> qFilters = ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().getQFilters();
        qFilters.add(new QFilter("id","in",prevClassIds));
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        // A null entity type, when no event class is chosen yet, makes showPropertyUI open
        // nothing.
        Control source = (Control) evt.getSource();
        if (StringUtils.equalsIgnoreCase(source.getKey(),PROPERTY_NAME)) {
            MainEntityType entityType = getEntityType();
            showPropertyUI(entityType, source.getKey());
        }else if (StringUtils.equalsIgnoreCase(source.getKey(),FILTER_PROP)){
            MainEntityType entityType = getEntityType();
            showPropertyUI(entityType, source.getKey());
        }else if (StringUtils.equalsIgnoreCase(source.getKey(),FILTER_VALUE)){
            MainEntityType eventEntityType = getSelfEventType();
            showPropertyUI(eventEntityType,FILTER_VALUE);
        }
    }

    /**
     * A non-numeric entitynumber is looked up in the metadata cache as an entity number; a numeric
     * one is resolved as an event class id through AiEventMetaUtil.
     */
    private MainEntityType getSelfEventType() {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String eventClassIdStr = (String)customParams.get("entitynumber");
        if (!isNumeric(eventClassIdStr)){
            return EntityMetadataCache.getDataEntityType(eventClassIdStr);
        }

        long eventClassId =  Long.parseLong(eventClassIdStr);
        MainEntityType eventEntityType = AiEventMetaUtil.getEntityType(eventClassId);
        return eventEntityType;
    }

    /**
     *
     * @param type 事件分类所对应得单据适配程序
     * @param name 回调标识
     */
    private void showPropertyUI(MainEntityType type,String name){
        if(type == null){
            return;
        }
        // Unlike CrossEntityPlugin, the whole tree is shown, header and entry fields alike.
        EntityFieldTreeResult result = getEntityFieldTreeResult(type);
        TreeNode tree = EntityTreeUtil.buildBillTree(result.getNodes());
        String treeJson = SerializationUtils.toJsonString(tree);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_selectfield");
        showParameter.getCustomParams().put("treenodes", treeJson);
        showParameter.setCloseCallBack(new CloseCallBack(this, name));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(showParameter);
    }

    /**
     * 获取事件分类关联得单据类型
     * @return
     */
    protected MainEntityType getEntityType(){
        // Resolves the entity behind the chosen eventclass by its primary key, or null while
        // nothing is chosen; GetAccEventVoucherPlugin overrides this to return the voucher entity.
        IDataModel model = getModel();
        DynamicObject eventclass = (DynamicObject)model.getValue(EVENT_CLASS);
        if(eventclass == null){
            return null;
        }
        return AiEventMetaUtil.getEntityType(eventclass.getPkValue());
    }

    private EntityFieldTreeResult getEntityFieldTreeResult(MainEntityType mainType) {
        EntityFieldTreeOption option = EntityFieldTreeOption.create();
        option.setEntityType(mainType);
        option.setReadEntryEntity(true);
        option.setExprType(ExpressionType.Condition);
        option.setIncludeID(true);
        EntityFieldTreeResult result = EntityTreeUtil.getEntityFieldNodes(option);
        return result;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        if (closedCallBackEvent.getReturnData() == null)
            return;
        // Property and filter-property picks are widened against the chosen class's entity. A
        // filter-value pick is widened against the current class's own entity and prefixed with
        // "$", which getSetting reads as a field reference rather than a literal and strips off.
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), PROPERTY_NAME) ||
            StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), FILTER_PROP)) {
            this.getModel().setValue(closedCallBackEvent.getActionId(), getLongProp(getEntityType(), (String) closedCallBackEvent.getReturnData()));
        }else if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(),FILTER_VALUE)){
            getModel().setValue(closedCallBackEvent.getActionId(), "$" + getLongProp(getSelfEventType(), (String)closedCallBackEvent.getReturnData()));
        }
    }

    /**
     * 获取属性的完整路径
     * @param entityType
     * @param prop
     * @return 属性的完整路径
     */
    private String getLongProp(DynamicObjectType entityType, String prop) {
        // A dot after the first character marks an existing path, e.g. "entry.amount", which is
        // returned as is.
        if(prop.indexOf('.') > 0){
            return prop;
        }
        // A header property comes back under its own name.
        DynamicProperty property = entityType.getProperty(prop);
        if(property != null){
            return property.getName();
        }

        // Otherwise each entry entity is searched recursively in property order, and the first
        // match is prefixed with its entry name, e.g. "amount" in entry "entryentity" gives
        // "entryentity.amount"; null when nothing matches.
        List<IDataEntityProperty> entryProps = entityType.getProperties().stream().filter(v->v instanceof EntryProp).collect(Collectors.toList());
        for (IDataEntityProperty entryPropObj : entryProps) {
            EntryProp entryProp = (EntryProp)entryPropObj;
            String entryName = entryProp.getName();
            DynamicObjectType entryType = entryProp.getDynamicCollectionItemPropertyType();
            String propName = getLongProp(entryType, prop);
            if (propName != null){
                return entryName +"."+propName;
            }
        }
        return null;
    }

    @Override
    public String getSetting() {
        IDataModel model = getModel();
        Object prevEventClassObj = model.getValue(EVENT_CLASS);
        Object property = model.getValue(PROPERTY_NAME);
        // No call text can be built until both the event class and the property are chosen, so
        // null is returned.
        if (ObjectUtils.isEmpty(prevEventClassObj) || ObjectUtils.isEmpty(property)) {
            return null;
        }
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String eventClassIdStr = (String)customParams.get("entitynumber");
        if (!isNumeric(eventClassIdStr)){
            return null;
        }
        long eventClassId =  Long.parseLong(eventClassIdStr);
        Object prevEventClassId = ((DynamicObject)prevEventClassObj).getPkValue();
        // Reads evtfield from the current class's preevent row whose preeventclass is the chosen
        // class.
        DynamicObject prevEventClass = QueryServiceHelper.queryOne("ai_eventclass", "preevent.evtfield", new QFilter[]{
                new QFilter("id","=",eventClassId),
                new QFilter("preevent.preeventclass","=",prevEventClassId)});
        String evtfield = prevEventClass.getString("preevent.evtfield");
        String filterProp = (String)model.getValue(FILTER_PROP);
        String filterValue = (String)model.getValue(FILTER_VALUE);
        // A missing filter value becomes the empty literal "". An unmarked value is a constant and
        // gets double quotes, e.g. abc becomes "abc"; a marked one such as $entry.amount loses the
        // "$" and goes in bare.
        if (filterValue == null) {
            filterValue = "";
        }
        if(!filterValue.startsWith("$")){
            filterValue = "\""+filterValue+"\"";
        }else {
            filterValue = filterValue.substring(1);
        }
        // Seven arguments: evtfield quoted, evtfield again bare, the chosen class id, property and
        // filter property quoted, then the prepared filter value. E.g. evtfield srcid, class 100,
        // property amount, filter prop org and value abc give F("srcid", srcid, 100, "amount",
        // "org", "abc").
        String setting = String.format("%s(\"%s\", %s, %s, \"%s\", \"%s\", %s)",
                getFuncId(),
                evtfield,
                evtfield,
                prevEventClassId,
                property,
                filterProp,
                filterValue
        );
        return setting;
    }

    /**
     * Matches only strings made entirely of ASCII digits; the * quantifier also accepts the empty
     * string, and a digit string too long for a long passes here but makes Long.parseLong throw.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }
}
