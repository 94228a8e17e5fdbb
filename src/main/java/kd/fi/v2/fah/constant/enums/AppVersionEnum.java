/*
 * Defines the app version levels as byte codes, finds the highest one, and turns loose input into
 * a version, with NEW_APP as the fallback whenever input converts to nothing or to an unknown
 * code.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

/**
 * @desc: APP版本定义
 */
public enum AppVersionEnum {
    OLD_APP((byte) 0),
    NEW_APP((byte) 1),
    NEW_APP_2((byte) 2);

    /**
     * 获取当前模块最新的程序版本
     */
    public static AppVersionEnum getCurrentLastVersion() {
        // Starts from NEW_APP_2 and keeps any constant with a larger code; with codes 0, 1 and 2
        // the result is NEW_APP_2.
        AppVersionEnum result = NEW_APP_2;
        AppVersionEnum[] enums = AppVersionEnum.values();
        for (AppVersionEnum val : enums) {
            if (val.code > result.code) {
                result = val;
            }
        }
        return result;
    }

    /**
     * 将字符串，或者整数解析为AppVersionEnum 对象，当无法解析的时候，返回NEW_APP
     *
     * @param versionValue
     */
    public static AppVersionEnum parserAppVersionEnum(Object versionValue) {
        Integer srcVal = ObjectConverterFactory.getInteger(versionValue);
        if (srcVal != null) {
            AppVersionEnum[] enums = AppVersionEnum.values();
            for (AppVersionEnum val : enums) {
                // The byte code is compared numerically with the unboxed Integer, so a value
                // converting to 2 gives NEW_APP_2.
                if (val.code == srcVal) {
                    return val;
                }
            }
        }
        return NEW_APP;
    }


    AppVersionEnum(byte code) {
        this.code = code;
    }

    private final byte code;

    public byte getCode() {
        return code;
    }
}
