/*
 * Drives the parameter form of the organization-duty formula function. afterCreateNewData lists,
 * in the "org" combo, the properties of the source entity that refer to organization,
 * admin-organization or cost-center entities. checkSetting rejects a blank choice, and getSetting
 * writes the chosen property into the formula text.
 */
package kd.fi.ai.function;

import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.fi.ai.util.DapUtil;

/**
 * The Plugin of GetOrgDutyByOrg function.
 */
public class GetOrgDutyByOrgPlugin extends AbstractFuncParamPlugIn {

    private static final String ORG = "org";


    @Override
    public void afterCreateNewData(EventObject e) {
        MainEntityType srcMainET = DapUtil.getEntityTypeByNumber(this.getEntityNumber());
        // When the entity number does not resolve to a type, the combo is left without items.
        if (null != srcMainET) {
            ComboEdit fieldEditor = (ComboEdit) this.getView().getControl("org");
            //获取组织、部门和成本中心
            Set<String> entityIds = new HashSet<>(3);
            entityIds.add("bos_org");
            entityIds.add("bos_adminorg");
            entityIds.add("bos_costcenter");

            List<ComboItem> items = DapUtil.buildPropComboItems(entityIds, srcMainET, false, true, false);
            // The list is filtered in place after it is built, so the editor only receives what
            // remains.
            DapUtil.removeItemClassPropComboItem(items, srcMainET);
            fieldEditor.setComboItems(items);
        }
    }


    @Override
    public Boolean checkSetting(StringBuilder msgBuilder) {
        String org = (String)this.getModel().getValue("org");
        if (StringUtils.isBlank(org)) {
            msgBuilder.append(ResManager.loadKDString("请选择业务单元。",
                    "GetOrgDutyByOrgPlugin_0", "fi-ai-common", new Object[0]));
            return false;
        } else {
           return true;
        }
    }


    @Override
    public String getSetting() {
        String org = (String)this.getModel().getValue("org");
        // With function id F and chosen property p, this returns "F(p)".
        return String.format("%s(%s)", this.getFuncId(), org);
    }

}
