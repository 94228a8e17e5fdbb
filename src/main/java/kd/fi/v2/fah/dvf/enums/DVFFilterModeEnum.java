/*
 * Enumerates the four field filter modes, each with a fixed integer code from 0 to 3 that getCode
 * exposes and parseByCode maps back.
 */
package kd.fi.v2.fah.dvf.enums;

public enum DVFFilterModeEnum {

    /**
     * 不过滤，显示实体全部字段
     */
    No_Filter(0),
    /**
     * 按数据类型过滤
     */
    Filter_By_DataType(1),
    /**
     * 按控件类型过滤
     */
    Filter_By_ComponentType(2),
    /**
     * 按数据类型与控件类型过滤
     */
    Filter_By_DataAndComponentType(3);

    DVFFilterModeEnum(int code) {
        this.code = code;
    }

    int code;

    public int getCode() {
        return code;
    }

    /**
     * Returns the constant with the matching code, e.g. 2 gives Filter_By_ComponentType; any other
     * code, such as 4 or -1, yields null.
     */
    DVFFilterModeEnum parseByCode(int code) {
        switch (code) {
            case 0:
                return No_Filter;
            case 1:
                return Filter_By_DataType;
            case 2:
                return Filter_By_ComponentType;
            case 3:
                return Filter_By_DataAndComponentType;
            default:
                return null;
        }
    }

}
