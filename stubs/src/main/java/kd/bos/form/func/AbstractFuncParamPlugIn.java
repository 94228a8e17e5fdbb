// Stand-in for the platform's class kd.bos.form.func.AbstractFuncParamPlugIn, written from this project's calls:
// the plug-in of a formula function's parameter dialog. The formula editor opens the dialog with the custom
// parameters "funcid" (the function's name) and "entitynumber" (the bill the formula is written for); when the
// user confirms, it calls checkSetting(message) and then getSetting(), the function call text put into the formula.
package kd.bos.form.func;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractFuncParamPlugIn extends AbstractFormPlugin {

    public String getFuncId() {
        return getView().getFormShowParameter().getCustomParam("funcid");
    }

    protected String getEntityNumber() {
        return getView().getFormShowParameter().getCustomParam("entitynumber");
    }

    /** The bill's fields for the field picker: one node per field (key and display name) under the bill. */
    protected TreeNode getVarNodes() {
        MainEntityType type = EntityMetadataCache.getDataEntityType(getEntityNumber());
        TreeNode root = new TreeNode("", type.getName(), type.getDisplayName() == null ? type.getName() : type.getDisplayName().toString());
        for (IDataEntityProperty field : type.getAllFields().values()) {
            root.addChild(new TreeNode(root.getId(), field.getName(), field.getDisplayName() == null ? field.getName() : field.getDisplayName().toString()));
        }
        return root;
    }

    /** Whether the user's choices are complete; what is missing goes into the message. */
    public Boolean checkSetting(StringBuilder msgBuilder) {
        return Boolean.TRUE;
    }

    /** The function call text; a dialog that gives none (a sub-dialog returning data to its parent) has null. */
    public String getSetting() {
        return null;
    }
}
