/*
 * Parameter form for CrossEntityData. Clicking either entry-field box builds a field tree for the
 * formula's entity, keeps only its entry nodes under a new root, and rewrites id and seq node ids
 * into parent-qualified paths. That tree is shown in the modal botp_selectfield picker. The picked
 * path is stored back in the clicked field on close, and getSetting assembles the call text from
 * the entity number, both fields and the compare choice.
 */
package kd.fi.ai.function;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.EntryProp;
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

public class CrossEntityPlugin extends AbstractFuncParamPlugIn {
    public static final String ENTRYENTITY_FIRST = "entryentityfirst";
    public static final String ENTRYENTITY_SECOND = "entryentitysecond";
    public static final String COMPARE = "compare";


    /**
     * 绑定事件
     *
     * @param e
     */
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only the two entry fields get click listeners; compare is chosen without a picker.
        this.addClickListeners(new String[]{ENTRYENTITY_FIRST, ENTRYENTITY_SECOND});
    }

    /**
     * 点击事件处理
     */
    public void click(EventObject evt) {
        super.click(evt);
        Control text = (Control) evt.getSource();
        // The clicked control's key becomes the callback id, so closedCallBack writes the result
        // back into that same field.
        showSelectField(text.getKey());
    }

    /**
     * 打开选择字段页面
     *
     * @param key 当前字段
     */
    private void showSelectField(String key) {
        String entityNumber = getEntityNumber();
        // 获取公式对应元数据
        MainEntityType dataEntityType = DapUtil.getEntityTypeByNumber(entityNumber);
        EntityFieldTreeResult result = getEntityFieldTreeResult(dataEntityType);
        TreeNode tree = EntityTreeUtil.buildBillTree(result.getNodes());
        // A childless copy of the root's id, parent and text, so that only entry nodes get
        // attached beneath it.
        TreeNode entityNode = new TreeNode(tree.getParentid(), tree.getId(), tree.getText());
        // 获取所有的分录
        getAllEntiry(tree, dataEntityType, entityNode);
        dealTreeEntity(entityNode, dataEntityType);
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("botp_selectfield");
        String treeJson = SerializationUtils.toJsonString(entityNode);
        showParameter.getCustomParams().put("treenodes", treeJson);
        showParameter.setCloseCallBack(new CloseCallBack(this, key));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(showParameter);
    }

    /**
     * Depth-first walk: a node whose id names an EntryProp among the main entity's properties is
     * attached to entityNode with its whole subtree, and its descendants are not searched further;
     * any other node is only descended into.
     */
    private void getAllEntiry(TreeNode treeNode, IDataEntityType dataEntityType, TreeNode entityNode) {
        boolean isEntity = dataEntityType.getProperties().get(treeNode.getId()) instanceof EntryProp;
        if (isEntity) {
            entityNode.addChild(treeNode);
        } else if (treeNode.getChildren() != null) {
            for (TreeNode node : treeNode.getChildren()) {
                getAllEntiry(node, dataEntityType, entityNode);
            }
        }
    }

    /**
     * Any node with id "id" or "seq" and a non-blank parent id gets the parent id prefixed, e.g.
     * "seq" under "entryentity" becomes "entryentity.seq", so the picker returns a path naming the
     * entry. Other nodes keep their ids, and the walk covers every descendant.
     */
    private void dealTreeEntity(TreeNode treeNode, IDataEntityType dataEntityType) {
        Set<String> set = new HashSet<>();
        set.add("id");
        set.add("seq");
        if (set.contains(treeNode.getId()) && StringUtils.isNotBlank(treeNode.getParentid())) {
            StringBuilder str = new StringBuilder();
            str.append(treeNode.getParentid());
            str.append('.');
            str.append(treeNode.getId());
            treeNode.setId(str.toString());
        }
        if (treeNode.getChildren() == null)
            return;
        for (TreeNode node : treeNode.getChildren()) {
            dealTreeEntity(node, dataEntityType);
        }
    }

    /**
     * 函数结构
     *
     * @return
     */
    public String getSetting() {
        IDataModel model = getModel();
        Object first = model.getValue(ENTRYENTITY_FIRST);
        Object second = model.getValue(ENTRYENTITY_SECOND);
        Object compare = model.getValue(COMPARE);
        // Compare value "1" yields "=", any other value "contains". For example, function id F,
        // entity ar_bill, fields a.f and b.g with compare "1" give "F('ar_bill',a.f, '=', b.g)".
        // The entity number and operator are quoted, the field paths are not, matching the
        // argument order CrossEntityData.call reads.
        String setting = String.format("%s('%s',%s, '%s', %s)",
                getFuncId(),
                getEntityNumber(),
                first,
                compare.equals("1") ? "=" : "contains",
                second
        );
        return setting;
    }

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
     * Overridable hook; returning true makes the field tree include entry entities, which
     * getAllEntiry needs in order to find any entry nodes.
     */
    protected boolean readEntryProp() {
        return true;
    }


    /**
     * 设置数据
     *
     * @param closedCallBackEvent
     */
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Closing the picker without a choice returns no data, leaving both fields unchanged.
        if (closedCallBackEvent.getReturnData() == null)
            return;
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), ENTRYENTITY_FIRST)) {
            this.getModel().setValue(ENTRYENTITY_FIRST, closedCallBackEvent.getReturnData());
        } else if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), ENTRYENTITY_SECOND)) {
            this.getModel().setValue(ENTRYENTITY_SECOND, closedCallBackEvent.getReturnData());
        }
    }
}
