/*
 * Drives a function-parameter dialog that builds a call expression for a mapped base data lookup.
 * Choosing a mapping record copies its source key list, source name list and target base data into
 * the model, and clears any earlier source-ID choice. Clicking the source-ID field opens a
 * multi-row child dialog, and clicking the property field opens a field picker built from the
 * target entity's metadata. Both dialogs report back through closedCallBack, routed by the action
 * id given to each CloseCallBack. checkSetting validates the four required values, and getSetting
 * turns them into the function call text.
 */
package kd.fi.ai.function;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.util.EntityFieldTreeOption;
import kd.fi.ai.util.EntityFieldTreeResult;
import kd.fi.ai.util.EntityTreeUtil;

public class GetMappingBaseDataPlugIn extends AbstractFuncParamPlugIn{
    private static final String SrcID = "srcid";
    private static final String SRCIDVALUE = "srcidvalue";
    private static final String DestEntityKey = "destentitykey";
    private static final String PropertyName ="propertyname";
    private static final String MappingID = "mapping";
    /**
     * This field and the next hold comma-separated lists copied from the mapping record, where
     * position i of the key list pairs with position i of the name list; getSrcId and the child
     * dialog both rely on that pairing.
     */
    private static final String MULSRCENTITYKEY = "mulsrcentitykey";
    private static final String MULSRCENTITYVALUE = "mulsrcentityvalue";
    private static final String AI_FUNC_MAPPINGDATA_MUL = "ai_func_mappingdata_mul";

    @Override
    public void initialize() {
        super.initialize();
        // Without these listeners click() never fires for the two fields, so neither picker could
        // be opened.
        this.addClickListeners(SrcID, PropertyName);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        IDataEntityProperty property = args.getProperty();
        // Only a change of the mapping field is handled, and its first ChangeData entry gives the
        // new record; a cleared mapping yields null, so all three derived fields become null.
        if (MappingID.equals(property.getName())) {
            ChangeData[] changeData = args.getChangeSet();
            DynamicObject newValue = (DynamicObject)changeData[0].getNewValue();

            this.getModel().setValue(MULSRCENTITYKEY, newValue == null ? null : newValue.get("factorvalue"));
            this.getModel().setValue(MULSRCENTITYVALUE, newValue == null ? null : newValue.get("factorname"));
            this.getModel().setValue(DestEntityKey, newValue == null ? null : newValue.get("destbasedata.number"));
            // The previous source-ID choice refers to the old mapping's source keys, so both its
            // display text and its JSON are reset.
            this.getModel().setValue(SrcID, "");
            this.getModel().setValue(SRCIDVALUE, "");

        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        if (StringUtils.equalsIgnoreCase(control.getKey(),SrcID)) {
            IDataModel model = this.getModel();
            String value = (String)model.getValue(MULSRCENTITYKEY);
            // The child dialog builds its rows from the key list, so it cannot open before a
            // mapping is chosen.
            if (StringUtils.isEmpty(value)) {
                this.getView().showErrorNotification(ResManager.loadKDString("请先选择映射关系。",
                        "GetMappingBaseDataPlugIn_4", "fi-ai-common", new Object[0]));
                return;
            }
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId(AI_FUNC_MAPPINGDATA_MUL);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            // The key list, name list and current JSON are passed so the child dialog can rebuild
            // its rows and prefill earlier choices.
            showParameter.setCustomParam(MULSRCENTITYKEY, model.getValue(MULSRCENTITYKEY));
            showParameter.setCustomParam(MULSRCENTITYVALUE, model.getValue(MULSRCENTITYVALUE));
            showParameter.setCustomParam(SRCIDVALUE, model.getValue(SRCIDVALUE));
            // The action id SrcID is what routes the child dialog's result to the first branch of
            // closedCallBack.
            showParameter.setCloseCallBack(new CloseCallBack(this, SrcID));
            this.getView().showForm(showParameter);
        } else if (StringUtils.equalsIgnoreCase(control.getKey(), PropertyName)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("botp_selectfield");
            DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue(DestEntityKey);
            // When no target base data is set, the click does nothing and no picker opens.
            if (dynamicObject != null) {
                // Metadata is looked up by the target base data record's primary key value, turned
                // into a string.
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(dynamicObject.getPkValue().toString());

                EntityFieldTreeResult entityFieldTreeResult = this.getEntityFieldTreeResult(mainEntityType);
                TreeNode treeNode = EntityTreeUtil.buildBillTree(entityFieldTreeResult.getNodes());
                String treeNodesJson = SerializationUtils.toJsonString(treeNode);
                showParameter.getCustomParams().put("treenodes", treeNodesJson);
                showParameter.setCloseCallBack(new CloseCallBack(this, PropertyName));
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                this.getView().showForm(showParameter);
            }
        }

    }

    /**
     * Requests a field tree for the given entity, limited to header fields (no entry entities),
     * shaped for condition expressions and including id fields, so ids can be picked.
     */
    private EntityFieldTreeResult getEntityFieldTreeResult(MainEntityType mainEntityType) {
        EntityFieldTreeOption entityFieldTreeOption = EntityFieldTreeOption.create();
        entityFieldTreeOption.setEntityType(mainEntityType);
        entityFieldTreeOption.setReadEntryEntity(false);
        entityFieldTreeOption.setExprType(ExpressionType.Condition);
        entityFieldTreeOption.setIncludeID(true);
        EntityFieldTreeResult entityFieldTreeResult = EntityTreeUtil.getEntityFieldNodes(entityFieldTreeOption);
        return entityFieldTreeResult;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // A dialog closed without returning data leaves the model unchanged.
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(),SrcID)) {
            // The child dialog returns a JSON map from source key to chosen field; the raw JSON is
            // kept for getSetting and reopening, and a readable form is stored for display.
            String srcidvalue = (String) closedCallBackEvent.getReturnData();
            this.getModel().setValue(SRCIDVALUE, srcidvalue);
            String srcid = getSrcId(srcidvalue);
            this.getModel().setValue(SrcID, srcid);
        } else if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(),PropertyName)) {
            this.getModel().setValue(PropertyName, closedCallBackEvent.getReturnData());
        }
    }

    /**
     * Builds display text by pairing each source name with the field chosen for its key. For
     * example, keys "a,b", names "Org,Dept" and JSON {"a":"org.id","b":"dept.id"} give
     * "Org:org.id，Dept:dept.id". A key absent from the JSON shows as "null", and an empty input on
     * any of the three yields "".
     */
    private String getSrcId(String srcidvalue) {
        StringBuilder builder = new StringBuilder();
        String entitykey = (String)this.getModel().getValue(MULSRCENTITYKEY);
        String entitytvalue = (String)this.getModel().getValue(MULSRCENTITYVALUE);
        if (StringUtils.isNotEmpty(srcidvalue) && StringUtils.isNotEmpty(entitykey) && StringUtils.isNotEmpty(entitytvalue) ) {

            Map<String, String> idvalueMap = (Map<String, String>)SerializationUtils.fromJsonString(srcidvalue,Map.class);
            String[] keys = entitykey.split(",");
            String[] values = entitytvalue.split(",");
            int length = keys.length;
            for (int i = 0; i < length; i++){
                String key = keys[i];
                String value = values[i];
                builder.append(value).append(":").append(idvalueMap.get(key)).append("，");
            }
            // drop the trailing separator
            if (builder.length() > 0 ){
                return builder.substring(0 , builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * Checks the values in a fixed order and stops at the first missing one, appending just that
     * message to msgBuilder and returning false.
     */
    public Boolean checkSetting(StringBuilder msgBuilder) {


        Object mappingkey = (Object)this.getModel().getValue(MappingID);
        if (mappingkey == null) {
            msgBuilder.append(ResManager.loadKDString("请选择映射关系实体标识。",
                    "GetMappingBaseDataPlugIn_0", "fi-ai-common", new Object[0]));
            return  false;
        }
        String srcID = (String)this.getModel().getValue(SrcID);
        if (StringUtils.isBlank(srcID)) {
            msgBuilder.append(ResManager.loadKDString("请选择来源ID属性。",
                    "GetMappingBaseDataPlugIn_1", "fi-ai-common", new Object[0]));
            return  false;
        }
        Object destentitykey = (Object)this.getModel().getValue(DestEntityKey);
        if (destentitykey == null) {
            msgBuilder.append(ResManager.loadKDString("请选择目标基础资料实体标识。",
                    "GetMappingBaseDataPlugIn_2", "fi-ai-common", new Object[0]));
            return  false;
        }
        String propertyname = (String)this.getModel().getValue(PropertyName);
        if (StringUtils.isBlank(propertyname)) {
            msgBuilder.append(ResManager.loadKDString("请选择目标基础资料取值属性。",
                    "GetMappingBaseDataPlugIn_3", "fi-ai-common", new Object[0]));
            return  false;
        }
        return true;
    }

    /**
     * Builds the expression text from the model. With function id F, target number "bd", property
     * "name", mapping id "100" and JSON {"a":"org.id","b":"dept.id"}, the result is F('a', org.id,
     * 'bd', 'name', '100','b',dept.id), with pairs taken in the map's iteration order. Keys and
     * the fixed arguments are quoted, while the chosen fields are inserted unquoted.
     */
    public String getSetting() {
        DynamicObject destentitykey = (DynamicObject)this.getModel().getValue(DestEntityKey);
        // Assumes the target base data is set; checkSetting rejects the case where it is not.
        String destentityname = destentitykey.getString("number");
        String propertyname = (String)this.getModel().getValue(PropertyName);
        DynamicObject mapping = (DynamicObject)this.getModel().getValue(MappingID);
        String mappingstr = "";
        if (mapping != null) {
            // Without a mapping, the mapping argument is written as an empty quoted string.
            mappingstr = mapping.getString("id");
        }
        String srcIdValue = (String)this.getModel().getValue(SRCIDVALUE);
        Map<String, String> idvaluemap = (Map<String, String>)SerializationUtils.fromJsonString(srcIdValue,Map.class);
        StringBuilder builder = new StringBuilder();
        String str = "";
        String entityName = "";
        String idvalues = "";
        int row = 0;
        // first pair carries the fixed arguments, further pairs are appended as extra arguments
        for (Map.Entry<String, String> e : idvaluemap.entrySet()) {
            entityName = e.getKey();
            idvalues = e.getValue();
            if (row < 1) {
                str = String.format("%s('%s', %s, '%s', '%s', '%s'",this.getFuncId(), entityName, idvalues, destentityname, propertyname, mappingstr);
                builder.append(str);
            } else {
                builder.append(",").append("'").append(entityName).append("'").append(",").append(idvalues);
            }
            row++;
        }
        builder.append(")");
        return builder.toString();
    }
}
