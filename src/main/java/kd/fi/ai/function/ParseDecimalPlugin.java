/*
 * Parameter dialog for a function that takes one property. Clicking propertyname opens a modal
 * field picker over the variable tree from getVarNodes, and the closing callback stores the picked
 * field. checkSetting requires a value, and getSetting wraps it as the single argument.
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

public class ParseDecimalPlugin extends AbstractFuncParamPlugIn {

    /**
     * Field key of the clickable property, reused as the close-callback action id so the callback
     * can recognise its own picker.
     */
    private static final String PropertyName = "propertyname";

    @Override
    public void initialize() {
        super.initialize();
        // The click listener is registered in initialize, so clicks on propertyname reach the
        // click method below.
        this.addClickListeners(PropertyName);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control)evt.getSource();
        if (StringUtils.equalsIgnoreCase(source.getKey(), PropertyName)) {
            // 打开字段选择界面
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("botp_selectfield");
            TreeNode fieldNodes = getVarNodes();
            String nodesJson = SerializationUtils.toJsonString(fieldNodes);
            showParameter.getCustomParams().put("treenodes", nodesJson);
            showParameter.setCloseCallBack(new CloseCallBack(this, PropertyName));
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            getView().showForm(showParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // A cancelled picker returns null and the stored property stays as it was.
        if (closedCallBackEvent.getReturnData() == null) {
            return;
        }
        if (StringUtils.equalsIgnoreCase(closedCallBackEvent.getActionId(), PropertyName)) {
            getModel().setValue(PropertyName, closedCallBackEvent.getReturnData());
        }
    }

    public Boolean checkSetting(StringBuilder msgBuilder) {
        String propertyname = (String)getModel().getValue(PropertyName);
        if (StringUtils.isBlank(propertyname)) {
            msgBuilder.append(ResManager.loadKDString("请选择取值属性。", "ParseDecimalPlugin_0", "fi-ai-common",
                new Object[0]));
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    public String getSetting() {
        String propertyname = (String)getModel().getValue(PropertyName);
        // Example: funcId F and property amount give F(amount); the property is inserted unquoted.
        String setting = String.format("%s(%s)", getFuncId(), propertyname);
        return setting;
    }
}
