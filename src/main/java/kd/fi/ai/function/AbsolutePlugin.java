/*
 * Parameter form behind the Abs function. Clicking the propertyname field opens the
 * botp_selectfield picker as a modal dialog showing the variable tree, and the value the picker
 * returns is written back into propertyname when it closes. checkSetting validates that choice and
 * getSetting turns it into formula text. The callback id equals the field key, which is how
 * closedCallBack recognises its own picker.
 */
package kd.fi.ai.function;

import java.util.EventObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.func.AbstractFuncParamPlugIn;

public class AbsolutePlugin extends AbstractFuncParamPlugIn {
    /**
     * Used both as the control key to listen on and as the close-callback action id.
     */
    private static final String PropertyName = "propertyname";

    /**
     * 初始化
     */
    public void initialize() {
        super.initialize();
        addClickListeners(new String[]{PropertyName});
    }

    /**
     * 点击事件处理
     *
     * @param evt
     */
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        if (StringUtils.equalsIgnoreCase(source.getKey(), PropertyName)) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("botp_selectfield");
            // 获取字段树
            TreeNode fieldNodes = getVarNodes();
            // The picker receives the field tree as a JSON string in its treenodes custom
            // parameter.
            String nodesJson = SerializationUtils.toJsonString(fieldNodes);
            showParameter.getCustomParams().put("treenodes", nodesJson);
            showParameter.setCloseCallBack(new CloseCallBack(this, PropertyName));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * 回调
     *
     * @param closedCallBackEvent
     */
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Closing the picker without a choice returns no data, so the field keeps its previous
        // value.
        if (closedCallBackEvent.getReturnData() == null)
            return;
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), PropertyName)) {
            this.getModel().setValue(PropertyName, closedCallBackEvent.getReturnData());
        }
    }

    /**
     * 检查参数
     *
     * @param msgBuilder
     * @return
     */
    public Boolean checkSetting(StringBuilder msgBuilder) {
        // A null or blank selection fails validation, and a localised prompt is appended to
        // msgBuilder for the caller to show.
        String propertyname = (String) this.getModel().getValue("propertyname");
        if (StringUtils.isBlank(propertyname)) {
            msgBuilder.append(ResManager.loadKDString("请选择取值属性。", "AbsolutePlugin_0", "fi-ai-common", new Object[0]));
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    /**
     * 结构
     *
     * @return
     */
    public String getSetting() {
        String propertyname = (String) this.getModel().getValue("propertyname");
        // The property name goes in unquoted; a function id Abs with property amount gives
        // "Abs(amount)".
        String setting = String.format("%s(%s)", new Object[]{this.getFuncId(), propertyname});
        return setting;
    }
}
