/*
 * Holds one validation failure (message, field config, row object and raw value) and turns it into
 * user-facing text, plus lookup values read from the row's root object. getMsg locates the row by
 * how deeply it is nested: a row with no parent gets no location text, a row whose parent has no
 * parent is a main-entry row, and any deeper row names both the main entry and the sub-entry with
 * their seq numbers.
 */
package kd.fi.v2.fah.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;

/**
 * 消息信息
 *     用于保存错误信息
 *
 */
public class MsgInfo {

    private static final String SAVE_DEFAULT = "savedefault";

    private String msg;

    private DataModelFieldCfg fieldCfg;

    private SimpleDynamicObject sdo;

    // 记录错误原始值
    private Object fieldValue;



    public MsgInfo(String msg, DataModelFieldCfg fieldCfg, SimpleDynamicObject sdo, Object fieldValue) {
        this.msg = msg;
        this.fieldCfg = fieldCfg;
        this.sdo = sdo;
        this.fieldValue = fieldValue;
    }

    @Override
    public String toString() {
        return "MsgInfo{" +
                "msg='" + msg + '\'' +
                '}';
    }

    public Long getDataId() {
        // Assumes the root's primary key is a Long; any other type makes the cast throw
        // ClassCastException.
        return (Long) this.sdo.getRoot().getPkValue();
    }

    public Long getFieldId() {
        return this.fieldCfg.getId();
    }

    public String getOriValue() {
        // A null raw value becomes an empty string rather than the text "null".
        if (null == this.fieldValue) {
            return "";
        }
        String value = String.valueOf(this.fieldValue);

        // 如果超过100位，只保留前100位
        if (value.length() > 100) {
            return value.substring(0, 100);
        }

        return value;
    }

    public String getMsg() {
        String rowMsg;
        if (null == this.sdo.getParent()) {
            rowMsg = "";
        } else if (null == this.sdo.getParent().getParent()) {
            // The entry number comes from the row's type name, while the display name comes from
            // the field's parent group.
            String mainNumber = this.sdo.getDynamicObjectType().getName();
            String mainName = this.fieldCfg.getParent().getName();
            String mainEntry = getEntryName(mainName, mainNumber);
            rowMsg = String.format(ResManager.loadKDString("主分录“%1$s”第“%2$d”行", "MsgInfo_3", "fi-ai-common", new Object[0]),
                    mainEntry, this.sdo.getInt("seq"));
        } else {
            String sonNumber = this.sdo.getDynamicObjectType().getName();
            String sonName = this.fieldCfg.getParent().getName();
            String sonEntry = getEntryName(sonName, sonNumber);

            // Stays empty when the field's group has no parent group, but the parent row's seq is
            // still printed.
            String mainEntry = "";
            DataModelFieldCollection parentGroup = this.fieldCfg.getParent().getParentGroup();
            if (parentGroup != null) {
                String mainNumber = this.sdo.getParent().getDynamicObjectType().getName();
                String mainName = parentGroup.getName();
                mainEntry = getEntryName(mainName, mainNumber);
            }
            rowMsg = String.format(ResManager.loadKDString("主分录“%1$s”第“%2$d”行的子分录“%3$s”第“%4$d”行", "MsgInfo_1", "fi-ai-common", new Object[0]),
                    mainEntry, this.sdo.getParent().getInt("seq"),
                    sonEntry, this.sdo.getInt("seq"));
        }

        // 通用模板消息：行信息 + 字段名（编号）校验不通过，msg
        String field = getEntryName(this.fieldCfg.getName(), this.fieldCfg.getNumber());
        // The placeholders take the row location, the field label as 【name】(number), then the raw
        // message; for a header field rowMsg is empty, so the text begins with the label.
        return String.format(ResManager.loadKDString("%1$s%2$s校验不通过，%3$s。", "MsgInfo_4", "fi-ai-common", new Object[0]), rowMsg, field,
                msg);
    }

    private String getEntryName(String name, String number) {
        // For example, name Amount and number amt give 【Amount】(amt).
        return "【" + name + "】" + "(" + number + ")";
    }

    public String getExtDataNum() {
        return this.sdo.getRoot().getString("number");
    }

    public String getModelNum() {
        // The model number sits two levels above the field: the field, its group, then that
        // group's parent.
        return this.fieldCfg.getParent().getParent().getNumber();
    }

    public Long getOrgId() {
        return this.sdo.getRoot().getLong("org_id");
    }

    public boolean getSaveFlag() {
        return this.sdo.getRoot().getBoolean(SAVE_DEFAULT);
    }
}
