/*
 * Defines the grouping dimensions by a code, a field key and a localized label. getEnum decodes a
 * code string into its constant, getString returns the key, and getName asks the bridge for the
 * label on each call rather than caching the text.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 分组字段 枚举
 */
public enum GroupDimensionEnum {
    BOOKEDDATE("0", "bookeddate", new MultiLangEnumBridge("记账日期", "GroupDimensionEnum_0", "fi-ai-common")),
    BIZDATE("1", "bizdate", new MultiLangEnumBridge("业务日期", "GroupDimensionEnum_1", "fi-ai-common")),
    CREATOR("2", "creator", new MultiLangEnumBridge("制单人", "GroupDimensionEnum_2", "fi-ai-common")),
    BILLNO("3", "billno", new MultiLangEnumBridge("单据编号", "GroupDimensionEnum_3", "fi-ai-common")),
    RATE("4", "rate", new MultiLangEnumBridge("汇率", "GroupDimensionEnum_4", "fi-ai-common")),
    PRICE("5", "price", new MultiLangEnumBridge("单价", "GroupDimensionEnum_5", "fi-ai-common")),
    DC("6", "dc", new MultiLangEnumBridge("借贷方向", "GroupDimensionEnum_6", "fi-ai-common"));

    /**
     * The stored value "0" to "6" that getEnum switches on; the field key below is exposed through
     * getString.
     */
    String code;
    String number;
    MultiLangEnumBridge desc;

    GroupDimensionEnum(String code, String number, MultiLangEnumBridge desc) {
        this.code = code;
        this.number = number;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getString() {
        return number;
    }

    public String getName() {
        return desc.loadKDString();
    }

    /**
     * A null code returns null before the switch, which is needed because switching on a null
     * String throws NullPointerException; unknown codes such as "7" also return null, so callers
     * must handle null. The cases mirror each constant's code and must be kept in step when a
     * constant is added.
     */
    public static GroupDimensionEnum getEnum(String code) {
        if (null == code) {
            return null;
        }
        switch (code) {
            case "0":
                return BOOKEDDATE;
            case "1":
                return BIZDATE;
            case "2":
                return CREATOR;
            case "3":
                return BILLNO;
            case "4":
                return RATE;
            case "5":
                return PRICE;
            case "6":
                return DC;
            default:
                return null;
        }
    }
}
