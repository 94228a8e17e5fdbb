/*
 * Gives each task group kind a fixed integer code and converts codes back to constants. Conversion
 * goes one code at a time, from any object whose text is an integer, or from a JSON array of
 * integer arrays into a jagged array of constants. Codes do not follow declaration order, since 22
 * sits between 11 and 12. Unknown codes become null instead of raising an error, so callers must
 * check for null entries.
 */
package kd.fi.v2.fah.task.enums;

import kd.fi.v2.fah.utils.FahSerializeHelper;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 任务组定义枚举类
 *
 */
public enum FahTaskGrpTypeEnum {

    Config_Migration_Export(1),
    Config_Migration_Import(2),

    Submit_Bill_Request_TaskGrp(10),
    Process_BillTypeData_RootTaskGrp(11),
    /**
     * Code 22 is declared between 11 and 12, so ordinal() and values() order differ from code
     * order; compare kinds by getCode(), not by ordinal.
     */
    Found_Bill_DispatchRule_TaskGrp(22),
    Bill_Dispatch_TaskGrp(12),
    Bill_To_Event_TaskGrp(13),
    Event_To_XLA_TaskGrp(14),
    XLA_To_InterfaceVoucher_TaskGrp(15),
    InterfaceVoucher_Validate_TaskGrp(16),
    InterfaceVoucher_PushTo_GL_TaskGrp(17),
    GLVoucher_Validate_And_Sumbit_TaskGrp(18),
    GLVoucher_Writeback_TaskGrp(19),
    Create_BizDimGrp_TaskGrp(20),
    Create_BizDimGrp_Index_TaskGrp(21),

    Reverse_Bill_Data_RootTaskGrp(40),
    Reverse_GL_Voucher_TaskGrp(41),
    Reverse_XLA_TaskGrp(42),
    Reverse_Event_TaskGrp(43),
    Reverse_Update_Evt_Xla_Tracker_TaskGrp(44),
    Clean_Data_TaskGrp(90),
    ;

    private int code;

    FahTaskGrpTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Each code is matched by its own case, so a new constant also needs a case here. Any unlisted
     * code, such as 3 or 30, returns null.
     */
    public static FahTaskGrpTypeEnum parseByCode(int code) {
        switch (code) {
            case 1:return Config_Migration_Export;
            case 2:return Config_Migration_Import;

            case 10:return Submit_Bill_Request_TaskGrp;
            case 11:return Process_BillTypeData_RootTaskGrp;
            case 22:return Found_Bill_DispatchRule_TaskGrp;
            case 12:return Bill_Dispatch_TaskGrp;
            case 13:return Bill_To_Event_TaskGrp;
            case 14:return Event_To_XLA_TaskGrp;
            case 15:return XLA_To_InterfaceVoucher_TaskGrp;
            case 16:return InterfaceVoucher_Validate_TaskGrp;
            case 17:return InterfaceVoucher_PushTo_GL_TaskGrp;
            case 18:return GLVoucher_Validate_And_Sumbit_TaskGrp;
            case 19:return GLVoucher_Writeback_TaskGrp;
            case 20:return Create_BizDimGrp_TaskGrp;
            case 21: return Create_BizDimGrp_Index_TaskGrp;

            case 40: return Reverse_Bill_Data_RootTaskGrp;
            case 41: return Reverse_GL_Voucher_TaskGrp;
            case 42: return Reverse_XLA_TaskGrp;
            case 43: return Reverse_Event_TaskGrp;
            case 44: return Reverse_Update_Evt_Xla_Tracker_TaskGrp;
            case 90: return Clean_Data_TaskGrp;
            default:return null;
        }
    }


    /**
     * Works on the text form of the argument: Integer 14 or "14" gives Event_To_XLA_TaskGrp.
     * "14.0", "abc" or null (which becomes "null") fail to parse, and the caught exception turns
     * into a null result.
     */
    public static FahTaskGrpTypeEnum parseByCodeValue(Object code) {
        try {
            return parseByCode(Integer.parseInt(String.valueOf(code)));
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * For "[[10,11],[12]]" this returns rows {Submit_Bill_Request_TaskGrp,
     * Process_BillTypeData_RootTaskGrp} and {Bill_Dispatch_TaskGrp}. Row lengths follow the JSON
     * rows, and unknown codes leave null cells. Only an empty or null string is rejected up front.
     */
    public static FahTaskGrpTypeEnum[][] parseTaskTypes(String taskGrpString) {
        if(StringUtils.isEmpty(taskGrpString))
            throw new IllegalArgumentException("Task Group JSON String is null!");
        int [][] taskGrpIdx = FahSerializeHelper.fromJsonString(taskGrpString, int[][].class);
        FahTaskGrpTypeEnum[][] result = new FahTaskGrpTypeEnum[taskGrpIdx.length][];
        int idx = 0;

        for (int [] grp : taskGrpIdx) {
            result[idx] = new FahTaskGrpTypeEnum[grp.length];
            for (int i = 0; i < grp.length; i++) {
                result[idx][i] = parseByCode(grp[i]);
            }
            idx++;
        }

        return result;
    }
}
