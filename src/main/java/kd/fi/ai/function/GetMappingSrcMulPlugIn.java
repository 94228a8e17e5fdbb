/*
 * Child dialog for choosing a source field for each key of a mapping. On creation it builds one
 * row per key from the comma-separated key and name lists passed by the parent, prefilling any
 * choices from the parent's JSON. Clicking a row's source-ID cell opens a field picker for this
 * form's entity, and the pick is written into the current row. OK gathers the rows into a
 * key-to-field JSON map, hands it to the parent and closes.
 */
package kd.fi.ai.function;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.util.DapUtil;
import kd.fi.ai.util.EntityFieldTreeOption;
import kd.fi.ai.util.EntityFieldTreeResult;
import kd.fi.ai.util.EntityTreeUtil;

public class GetMappingSrcMulPlugIn extends AbstractFuncParamPlugIn{
    private static final String ENTRYSRCID = "entrysrcid";
    private static final String MULSRCENTITYKEY = "mulsrcentitykey";
    private static final String MULSRCENTITYVALUE = "mulsrcentityvalue";
    private static final String SRCIDVALUE = "srcidvalue";
    private static final String ENTRYSRCKEY = "entrysrckey";
    private static final String ENTRYSRCVALUE = "entrysrcvalue";
    private static final String ENTRYENTITY = "entryentity";
    private static final String BTNOK = "btnok";

    @Override
    public void initialize() {
        super.initialize();
        this.addClickListeners(ENTRYSRCID, BTNOK);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // All three values come from custom params set by the parent before opening this dialog.
        String key = (String) this.getView().getFormShowParameter().getCustomParam(MULSRCENTITYKEY);
        String value = (String) this.getView().getFormShowParameter().getCustomParam(MULSRCENTITYVALUE);
        String srcidvalue = (String) this.getView().getFormShowParameter().getCustomParam(SRCIDVALUE);

        // Without both lists there is nothing to pair, so no rows are created.
        if (StringUtils.isBlank(key) || StringUtils.isBlank(value)) {
            return;
        }
        String[] keys = key.split(",");
        String[] values = value.split(",");
        int length = keys.length;
        // The map stays empty unless earlier choices were passed, so each row's source-ID cell
        // then starts as null.
        Map<String, String> map = new HashMap<>(length);
        if (StringUtils.isNotBlank(srcidvalue)) {
            map = (Map<String, String>)SerializationUtils.fromJsonString(srcidvalue,Map.class);
        }

        DynamicObjectCollection entries = this.getModel().getEntryEntity(ENTRYENTITY);
        // Clearing first leaves exactly one row per key, in key-list order.
        entries.clear();
        for (int i = 0; i < length; i++){
            DynamicObject row = entries.addNew();
            // Row sequence numbers are 1-based, so the row for keys[0] gets seq 1.
            row.set("seq", i + 1);
            row.set(ENTRYSRCKEY, keys[i]);
            row.set(ENTRYSRCVALUE, values[i]);
            row.set(ENTRYSRCID, map.get(keys[i]));
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control)evt.getSource();
        String controlkey = control.getKey();
        if (StringUtils.equalsIgnoreCase(controlkey,ENTRYSRCID)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("botp_selectfield");
            // The field tree is built for the entity this function is configured on, not for the
            // mapping's target.
            MainEntityType mainEntityType = DapUtil.getEntityTypeByNumber(this.getEntityNumber());
            EntityFieldTreeResult entityFieldTreeResult = this.getEntityFieldTreeResult(mainEntityType);
            TreeNode treeNode = EntityTreeUtil.buildBillTree(entityFieldTreeResult.getNodes());
            String treeNodesJson = SerializationUtils.toJsonString(treeNode);
            showParameter.getCustomParams().put("treenodes", treeNodesJson);
            showParameter.setCloseCallBack(new CloseCallBack(this, ENTRYSRCID));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        } else if (StringUtils.equalsIgnoreCase(controlkey, BTNOK)) {
            DynamicObjectCollection entries = this.getModel().getEntryEntity(ENTRYENTITY);
            int size = entries.size();
            Map<String, String> map = new HashMap<>(size);
            for (DynamicObject row : entries){
                String entrysrcid = (String)row.get(ENTRYSRCID);
                // A single empty row aborts OK with a notification, keeping the dialog open and
                // returning nothing.
                if (StringUtils.isEmpty(entrysrcid)) {
                    this.getView().showErrorNotification(ResManager.loadKDString("来源ID属性不能为空。","GetMappingSrcMulPlugIn_0","fi-ai-common", new Object[0]));
                    return;
                }
                // Rows are keyed by source key; if two rows share a key, the later row's field
                // replaces the earlier one.
                map.put((String)row.get(ENTRYSRCKEY), entrysrcid);
            }
            // Data is handed to the parent before closing so the parent's closedCallBack receives
            // it.
            this.getView().returnDataToParent(SerializationUtils.toJsonString(map));
            this.getView().close();
        }
    }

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
        String returnStr = (String)closedCallBackEvent.getReturnData();
        // A cancelled or empty pick leaves the row unchanged.
        if (StringUtils.isBlank(returnStr)) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(),ENTRYSRCID)) {
            IDataModel model = this.getModel();
            // The pick goes to whichever row is current when the picker closes, which is the row
            // whose cell was clicked.
            int index = model.getEntryCurrentRowIndex(ENTRYENTITY);
            model.setValue(ENTRYSRCID, returnStr, index);

        }
    }

}
