/*
 * Maps the powers of ten from 10^0 to 10^15 to byte codes 0 through 15, where each code equals its
 * exponent. Constants can be rebuilt from a Byte or from a decimal string, and the parse method
 * required by IByteCodeEnum delegates to the Byte lookup. getSuffixZeroString turns a code into
 * that many trailing zeros.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.bd.consts.IByteCodeEnum;

public enum IDataNumberCardinalityEnum implements IByteCodeEnum<IDataNumberCardinalityEnum> {
    One((byte)0),
    Tens((byte)1),
    Hundreds((byte)2),
    Thousands((byte)3),
    Tens_Of_Thousands((byte)4),
    Hundreds_Of_Thousands((byte)5),
    Millions((byte)6),
    Tens_Of_Millions((byte)7),
    Hundreds_Of_Millions((byte)8),
    Billion((byte)9),
    Tens_Of_Billion((byte)10),
    Hundreds_Of_Billion((byte)11),
    Trillions((byte)12),
    Tens_Of_Trillions((byte)13),
    Hundreds_Of_Trillions((byte)14),
    Quadrillion((byte)15)
    ;

    private final byte code;
    public static final int length = 4;



    IDataNumberCardinalityEnum(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return code;
    }

    /**
     * A null code gives null, and so does any byte outside 0 to 15. The Byte is unboxed for the
     * switch only after the null check.
     */
    public static IDataNumberCardinalityEnum getEnum(Byte code) {
        if(code == null) {
            return null;
        }
        switch(code){
            case 0:
                return One;
            case 1:
                return Tens;
            case 2:
                return Hundreds;
            case 3:
                return Thousands;
            case 4:
                return Tens_Of_Thousands;
            case 5:
                return Hundreds_Of_Thousands;
            case 6:
                return Millions;
            case 7:
                return Tens_Of_Millions;
            case 8:
                return Hundreds_Of_Millions;
            case 9:
                return Billion;
            case 10:
                return Tens_Of_Billion;
            case 11:
                return Hundreds_Of_Billion;
            case 12:
                return Trillions;
            case 13:
                return Tens_Of_Trillions;
            case 14:
                return Hundreds_Of_Trillions;
            case 15:
                return Quadrillion;
        }
        return null;
    }

    /**
     * Passes this constant's code, so Thousands (code 3) gives "000".
     */
    public String getSuffixZeroString(){
        return IDataNumberCardinalityEnum.getSuffixZeroString(code);
    }

    /**
     * Takes an int, so any value can be passed. Codes 1 to 15 return that many zeros; 0, negatives
     * and values above 15 return the empty string. For example, 6 gives six zeros.
     */
    public static String getSuffixZeroString(int cardinalityCode){
        switch(cardinalityCode) {
            case 1:return "0";
            case 2:return "00";
            case 3:return "000";
            case 4:return "0000";
            case 5:return "00000";
            case 6:return "000000";
            case 7:return "0000000";
            case 8:return "00000000";
            case 9:return "000000000";
            case 10:return "0000000000";
            case 11:return "00000000000";
            case 12:return "000000000000";
            case 13:return "0000000000000";
            case 14:return "00000000000000";
            case 15:return "000000000000000";
        }
        return "";
    }

    /**
     * Byte.valueOf parses a decimal string. "6" gives Millions and "20" gives null. Text that is
     * not a number, or lies outside -128 to 127, throws NumberFormatException.
     */
    public static IDataNumberCardinalityEnum getEnum(String code) {

        return code== null ? null : IDataNumberCardinalityEnum.getEnum(Byte.valueOf(code));

    }

    /**
     * Delegates to getEnum(Byte), so null and unknown codes come back as null.
     */
    @Override
    public IDataNumberCardinalityEnum parse(Byte o) {
        return getEnum(o);
    }
}
