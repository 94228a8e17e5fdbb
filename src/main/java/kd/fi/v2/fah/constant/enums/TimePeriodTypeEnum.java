/*
 * Defines six period granularities from day to year, each with a byte code 1 to 6. Static lookups
 * accept a Byte or a numeric string, and the instance parse method uses the same Byte lookup.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.bd.consts.IByteCodeEnum;

/**
 * 时间周期类型（日、周、月、年，等）
 * */
public enum  TimePeriodTypeEnum  implements IByteCodeEnum<TimePeriodTypeEnum> {

    /**
     * 日
     */
    Day((byte)1) ,

    /**
     * 周
     */
    Week((byte)2),

    /**
     * 月
     */
    Month((byte)3),

    /**
     * 季度
     */
    Quarter((byte)4),

    /**
     * 半年
     */
    HalfYear((byte)5),

    /**
     * 年
     */
    Year((byte)6);

    private final byte code;

    TimePeriodTypeEnum(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Returns null for a null code or any value outside 1 to 6; for example 4 yields Quarter and 7
     * yields null.
     */
    public static TimePeriodTypeEnum getEnum(Byte code){
        if (code == null) return null;
        switch (code){
            case  1: return Day;
            case  2: return Week;
            case  3: return Month;
            case  4: return Quarter;
            case  5: return HalfYear;
            case  6: return Year;
            default: return null;
        }
    }

    /**
     * The string must hold a decimal byte such as "3" (Month); text that Byte.valueOf cannot parse
     * raises NumberFormatException instead of returning null.
     */
    public static TimePeriodTypeEnum getEnum(String code){
        if (code == null) return null;
        return getEnum(Byte.valueOf(code));
    }

    @Override
    public TimePeriodTypeEnum parse(Byte code){
        return getEnum(code);
    }


}
