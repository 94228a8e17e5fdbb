/*
 * Parameter dialog for the inventory-category function. It fills the org combo from the source
 * entity and lets the user pick the material field in a modal field-picker tree. It then turns
 * both choices into formula text. Clicking the material control opens "botp_selectfield"; its
 * close callback, keyed by the same "material" action id, writes the returned field into the
 * model.
 */
package kd.fi.ai.function;

import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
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
 * 按物料取得存货类别 插件
 * 
 *
 */
public class GetInventoryCategoryByMaterialPlugin extends AbstractFuncParamPlugIn {
    private final static String MATERIAL = "material";
    private final static String ORG = "org";

    public void initialize() {
        super.initialize();
        // Only the material control gets a click listener; org is chosen from a combo.
        String[] fieldArray = new String[] {MATERIAL};
        addClickListeners(fieldArray);
    }
    @Override
    public void afterCreateNewData(EventObject e) {
        fillBox();
    }

    private void fillBox() {
        MainEntityType srcMainET = DapUtil.getEntityTypeByNumber(getEntityNumber());
        ComboEdit fieldEditor = getView().getControl(ORG);
        // The three org-type entity numbers passed to DapUtil.buildPropComboItems to decide which
        // fields appear in the org combo.
        Set<String> entityIds = new HashSet<>();
        entityIds.add("bos_org");
        entityIds.add("bos_adminorg");
        entityIds.add("bos_costcenter");
        List<ComboItem> items = null;
        items = DapUtil.buildPropComboItems(entityIds, srcMainET, false, true, false);
        // 移除itemClass字段
        DapUtil.removeItemClassPropComboItem(items, srcMainET);
        // The first entry is preselected. A null or empty list leaves nothing selected.
        if (items != null && items.size() > 0) {
            fieldEditor.selectedStore(items.get(0));
        }
        fieldEditor.setComboItems(items);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        // The key is compared without regard to case; other clicks reach only the superclass
        // handler.
        if (StringUtils.equalsIgnoreCase(source.getKey(), MATERIAL)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("botp_selectfield");
            MainEntityType mainType = DapUtil.getEntityTypeByNumber(getEntityNumber());
            EntityFieldTreeResult result = getEntityFieldTreeResult(mainType);
            // The field tree is serialized to JSON and sent as the "treenodes" custom parameter.
            // The MATERIAL action id ties the close callback back to this picker.
            TreeNode tree = EntityTreeUtil.buildBillTree(result.getNodes());
            String nodesJson = SerializationUtils.toJsonString(tree);
            showParameter.getCustomParams().put("treenodes", nodesJson);
            showParameter.setCloseCallBack(new CloseCallBack(this, MATERIAL));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            getView().showForm(showParameter);
        }
    }

    private EntityFieldTreeResult getEntityFieldTreeResult(MainEntityType mainType) {
        // Options: read entry fields, use the condition expression type and include the ID field.
        EntityFieldTreeOption option = EntityFieldTreeOption.create();
        option.setEntityType(mainType);
        option.setReadEntryEntity(true);
        option.setExprType(ExpressionType.Condition);
        option.setIncludeID(true);// 包含列表ID字段
        // 获取实体字段树
        EntityFieldTreeResult result = EntityTreeUtil.getEntityFieldNodes(option);
        return result;
    }

    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // A picker closed without a choice returns null and leaves the model unchanged.
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), MATERIAL)) {
            getModel().setValue(MATERIAL, closedCallBackEvent.getReturnData());
        }
    }

    @Override
    public Boolean checkSetting(StringBuilder msgBuilder) {
        String material = (String) getModel().getValue(MATERIAL);
        if (StringUtils.isBlank(material)) {
            msgBuilder.append(ResManager.loadKDString("请选择物料。", "GetInventoryCategoryByMaterialPlugin_0", "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }
        String org = (String) getModel().getValue(ORG);
        if (StringUtils.isBlank(org)) {
            msgBuilder.append(ResManager.loadKDString("请选择核算组织。", "GetInventoryCategoryByMaterialPlugin_1", "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public String getSetting() {
        String material = (String) getModel().getValue(MATERIAL);
        String org = (String) getModel().getValue(ORG);
        // Example: with function id F, material "entry.mat" and org "org", the text is
        // F(entry.mat, org). Both are unquoted, and the order matches
        // GetInventoryCategoryByMaterial, which reads material as the first argument and org as
        // the second.
        String setting = String.format("%s(%s, %s)", getFuncId(), material,org);
        return setting;
    }
}
