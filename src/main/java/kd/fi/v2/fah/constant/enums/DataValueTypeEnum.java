/*
 * Catalogs field value types, each with a byte code for storage, a flex column prefix and a column
 * sequence number, and decodes codes, numeric dimension type strings and text type names back to
 * constants. In the shown constants the prefix and sequence number always go together: IDAttr 0,
 * TxtAttr 1, DateAttr 2, NumAttr 3, CharAttr 4. convertToCommonDataType maps a constant to the
 * converter's common data type, first by explicit case and otherwise by prefix, and
 * getCommonDataType applies it to the receiver. Lookups return null rather than throw, except
 * getEnum(String) on text that is not a byte.
 */
package kd.fi.v2.fah.constant.enums;

import java.util.Locale;

import kd.fi.bd.consts.IByteCodeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * @desc: 数据或字段类型
 */
public enum DataValueTypeEnum implements IByteCodeEnum<DataValueTypeEnum> {
    /**
     * 日期
     */
    Date((byte) 0, "DateAttr", 2),
    /**
     * 对应Java 类型 Long，表示金蝶普通单据字段
     */
    BaseProp((byte) 1, "IDAttr", 0),

    /**
     * 单据的辅助资料属性，对应的单据字段中带有ossp的属性,对应Java 类型 Long
     */
    AssistProp((byte) 2, "IDAttr", 0),

    /**
     * 对应Java 类型 BigDecimal，非金额的数值
     */
    Decimal((byte) 3, "NumAttr", 3),

    /**
     * 对应Java 类型 Integer
     */
    Int((byte) 4, "IDAttr", 0),

    /**
     * 对应Java 类型 Boolean
     */
    Bool((byte) 5, "CharAttr", 4),
    /**
     * 字符串类型
     */
    String((byte) 6, "TxtAttr", 1),
    /**
     * 对应Java 类型 BigDecimal，表示金额类型数值
     */
    Amount((byte) 7, "NumAttr", 3),

    /**
     * 普通的下拉列表，平台的ComboProp
     */
    Combo((byte) 8, "TxtAttr", 1),

    /**
     * 方案数值，类型为文本类型
     */
    FahValueSet((byte) 20, "TxtAttr", 1),

    /**
     * 科目表类型，也是文本类型
     */
    Kingdee_AccountTable((byte) 21, "TxtAttr", 1),

    /**
     * 核算维度，对应底层的ID字段
     */
    Kingdee_AcctAssistDim((byte) 22, "IDAttr", 0),

    /**
     * 单据下拉列表（不是平台的ComboProp）
     */
    Kingdee_BillDropDownList((byte) 23, "TxtAttr", 1),

    /**
     * 单据字段
     */
    Kingdee_BillField((byte) 24, "TxtAttr", 1),

    /**
     * 现金流量项目
     */
    Kingdee_CashFlow((byte) 25, "TxtAttr", 1),

    /**
     * ----------- 扩展类型 -----------
     */
    BillNo((byte) 97, "TxtAttr", 1),
    Entry((byte) 98, "TxtAttr", 1),
    UploadFile((byte) 99, "TxtAttr", 1);
    /**
     * Byte persisted for the type; codes are unique across constants and getEnum(Byte) has one
     * case for each, so a new constant needs a matching case there.
     */
    private final byte code;
    /**
     * Base name of the flex column family the type is stored in; several types share one prefix,
     * e.g. Combo, String and BillNo all use TxtAttr.
     */
    private final String flexColumnPrefix;
    /**
     * Sequence number tied to the prefix, so two constants with the same prefix carry the same
     * number here.
     */
    private final int flexValueColumnSeqNo;
    DataValueTypeEnum(byte code, String flexColumnPrefix, int flexValueColumnSeqNo) {
        this.code = code;
        this.flexColumnPrefix = flexColumnPrefix;
        this.flexValueColumnSeqNo = flexValueColumnSeqNo;
    }

    public byte getCode() {
        return code;
    }


    public String getFlexColumnPrefix() {
        return flexColumnPrefix;
    }

    public int getFlexValueColumnSeqNo() {
        return flexValueColumnSeqNo;
    }
    /**
     * Database column names take a leading f: TxtAttr becomes fTxtAttr when asDBField is true and
     * stays as is when it is false.
     */
    public String getFlexColumnPrefix(boolean asDBField) {
        return asDBField ? ("f" + flexColumnPrefix) : flexColumnPrefix;
    }



    /**
     * Decodes a stored code by explicit case rather than a scan of values(); null and any code
     * without a case, such as 9 or 26, give null.
     */
    public static DataValueTypeEnum getEnum(Byte code) {
        if (code == null) return null;
        switch (code) {
            case 20:
                return DataValueTypeEnum.FahValueSet;
            case 0:
                return DataValueTypeEnum.Date;
            case 1:
                return DataValueTypeEnum.BaseProp;
            case 2:
                return DataValueTypeEnum.AssistProp;
            case 3:
                return DataValueTypeEnum.Decimal;
            case 4:
                return DataValueTypeEnum.Int;
            case 5:
                return DataValueTypeEnum.Bool;
            case 6:
                return DataValueTypeEnum.String;
            case 7:
                return DataValueTypeEnum.Amount;
            case 8:
                return DataValueTypeEnum.Combo;
            case 21:
                return DataValueTypeEnum.Kingdee_AccountTable;
            case 23:
                return DataValueTypeEnum.Kingdee_BillDropDownList;
            case 24:
                return DataValueTypeEnum.Kingdee_BillField;
            case 25:
                return DataValueTypeEnum.Kingdee_CashFlow;
            case 99:
                return DataValueTypeEnum.UploadFile;
            case 22:
                return DataValueTypeEnum.Kingdee_AcctAssistDim;
            case 97:
                return DataValueTypeEnum.BillNo;
            case 98:
                return DataValueTypeEnum.Entry;


        }
        return null;
    }

    /**
     * 根据核算维度的类型，返回对应的枚举值
     *
     * @param number
     */
    public static DataValueTypeEnum getEnumByAsstActType(String number) {
        // Null or empty input gives null; the digits 1 to 6 map to BaseProp, AssistProp, String,
        // Bool, Decimal and Date, and any other text gives null.
        if (StringUtils.isEmpty(number)) return null;
        switch (number.toLowerCase(Locale.ROOT)) {
            //基础资料
            case "1":
                return DataValueTypeEnum.BaseProp;
            //辅助项
            case "2":
                return DataValueTypeEnum.AssistProp;
            //文本
            case "3":
                return DataValueTypeEnum.String;
            //布尔
            case "4":
                return DataValueTypeEnum.Bool;
            //数值
            case "5":
                return DataValueTypeEnum.Decimal;
            //日期
            case "6":
                return DataValueTypeEnum.Date;
        }
        return null;
    }


    /**
     * Parses the text with Byte.valueOf, so it must be a decimal number from -128 to 127; "20"
     * gives FahValueSet, while "abc" or "200" throws NumberFormatException instead of returning
     * null.
     */
    public static DataValueTypeEnum getEnum(String code) {
        if (code == null) return null;
        return getEnum(Byte.valueOf(code));
    }

    /**
     * Lets any constant serve as the IByteCodeEnum decoder: the receiver is ignored and the static
     * lookup by code does the work.
     */
    @Override
    public DataValueTypeEnum parse(Byte code) {
        return getEnum(code);
    }

    public static DataValueTypeEnum getEnumByNumber(String number) {
        if (StringUtils.isEmpty(number)) return null;
        // Matching ignores case through Locale.ROOT, so "Date" and "DATE" both give Date; both
        // "number" and "amount" give Decimal, and unknown names give null.
        switch (number.toLowerCase(Locale.ROOT)) {
            //数值
            case "number": {
                return DataValueTypeEnum.Decimal;
            }
            //文本
            case "txt":
                return DataValueTypeEnum.String;
            //基础资料
            case "basedata": {
                return DataValueTypeEnum.BaseProp;
            }
            //数据分录
            case "entry":
                return DataValueTypeEnum.Entry;
            //辅助项
            case "assistant": {
                return DataValueTypeEnum.AssistProp;
            }
            //布尔
            case "boolean": {
                return DataValueTypeEnum.Bool;
            }
            //金额
            case "amount": {
                return DataValueTypeEnum.Decimal;
            }
            //日期
            case "date": {
                return DataValueTypeEnum.Date;
            }
        }
        return null;
    }

    /**
     * 将DataValueTypeEnum 转换为ObjectConverterFactory.CommonDataTypeEnums
     * <p>
     * <p>
     * 将诸如 Amount 这样的类型转变为Decimal
     *
     * @param srcDataType
     */
    public static ObjectConverterFactory.CommonDataTypeEnums convertToCommonDataType(DataValueTypeEnum srcDataType) {
        // A null type skips the switch and ends in ObjectType.
        if (srcDataType != null) {
            switch (srcDataType) {
                // Decimal and Amount both become BigDecimal, so after conversion callers can no
                // longer tell an amount from a plain number.
                case Decimal:
                    return ObjectConverterFactory.CommonDataTypeEnums.BigDecimal;
                case Amount:
                    return ObjectConverterFactory.CommonDataTypeEnums.BigDecimal;
                case Date:
                    return ObjectConverterFactory.CommonDataTypeEnums.Date;
                case String:
                    return ObjectConverterFactory.CommonDataTypeEnums.String;
                case Bool:
                    return ObjectConverterFactory.CommonDataTypeEnums.Boolean;
                case Int:
                    return ObjectConverterFactory.CommonDataTypeEnums.Integer;
                // Constants without an explicit case fall back to their prefix: BaseProp and
                // Kingdee_AcctAssistDim carry IDAttr and become Long, while Combo, FahValueSet,
                // BillNo, Entry and UploadFile carry TxtAttr and become String.
                default: {
                    //不同小类型的，以类型字段为准
                    switch (srcDataType.getFlexColumnPrefix()) {
                        case "TxtAttr":
                            return ObjectConverterFactory.CommonDataTypeEnums.String;
                        case "DateAttr":
                            return ObjectConverterFactory.CommonDataTypeEnums.Date;
                        case "NumAttr":
                            return ObjectConverterFactory.CommonDataTypeEnums.BigDecimal;
                        case "IDAttr":
                            return ObjectConverterFactory.CommonDataTypeEnums.Long;
                        case "CharAttr":
                            return ObjectConverterFactory.CommonDataTypeEnums.Character;
                        default:
                            break;
                    }
                }

            }
        }
        //其他情况，返回ObjectType
        return ObjectConverterFactory.CommonDataTypeEnums.ObjectType;
    }

    /**
     * 转换当前对象为ObjectConverterFactory.CommonDataTypeEnums
     */
    public ObjectConverterFactory.CommonDataTypeEnums getCommonDataType() {
        return convertToCommonDataType(this);
    }
}
