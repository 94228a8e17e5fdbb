/*
 * Validates one field value through a validator chain and, when a message comes back, records it
 * in the current save context with the field config, row object and raw value.
 */
package kd.fi.v2.fah.validator;

import kd.fi.v2.fah.context.ExtDataSaveCtxHelper;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;

public class FieldValueValidateHelper {

    private final static String ALL_MUSTINP = "allmustinp";

    /**
     * 校验字段值，校验不通过时将错误信息记录到保存上下文中
     *
     * @param fieldValue 待校验的字段值
     * @return 是否校验通过
     */
    public static boolean validate(DataModelFieldCfg fieldCfg, AbValidatorChain validator,
                                   Object fieldValue, SimpleDynamicObject sdo) {
        String msg = validator.validate(fieldValue);

        buildMsgInfo(fieldCfg, msg, sdo, fieldValue);

        // A null message means the value passed; a null fieldValue always passes, because the
        // chain returns null for it before running any check.
        return null == msg;
    }

    private static void buildMsgInfo(DataModelFieldCfg fieldCfg, String msg, SimpleDynamicObject sdo, Object fieldValue) {
        // Passing values leave the save context untouched.
        if (null == msg) {
            return;
        }

        ExtDataSaveCtxHelper.getExtDataSaveCtx().addErrorMsg(msg, fieldCfg, sdo, fieldValue);

    }

}
