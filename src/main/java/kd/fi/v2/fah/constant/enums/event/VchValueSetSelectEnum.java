/*
 * Lists the ways a preset voucher head value can be chosen, each with a code, a group type and a
 * localized label. Type "1" holds date choices, "2" totals over attachments, bills or events, and
 * "3" first-or-last picks; getEnumByType returns one group and getEnum finds a single choice by
 * code.
 */
package kd.fi.v2.fah.constant.enums.event;

import java.util.ArrayList;
import java.util.List;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * <p>凭证头预设取值选择类型枚举</p>
 */
public enum VchValueSetSelectEnum {
    EARLIEST_DATE("earliestDate",
            "1",
            new MultiLangEnumBridge("取最早日期", "VchValueSetSelectEnum_0", "fi-ai-common")),
    LATEST_DATE("latestDate",
            "1",
            new MultiLangEnumBridge("取最晚日期", "VchValueSetSelectEnum_1", "fi-ai-common")),
    FIRST_DAY_OF_MONTH("firstDayOfMonth",
            "1",
            new MultiLangEnumBridge("当月第一天", "VchValueSetSelectEnum_2", "fi-ai-common")),
    LAST_DAY_OF_MONTH("lastDayOfMonth",
            "1",
            new MultiLangEnumBridge("当月最后一天", "VchValueSetSelectEnum_3", "fi-ai-common")),
    TOTAL_ATTACHMENTS("totalAttachments",
            "2",
            new MultiLangEnumBridge("附件合计数", "VchValueSetSelectEnum_4", "fi-ai-common")),
    TOTAL_BILLS("totalBills",
            "2",
            new MultiLangEnumBridge("单据合计数", "VchValueSetSelectEnum_5", "fi-ai-common")),
    TOTAL_EVENTS("totalEvents",
            "2",
            new MultiLangEnumBridge("事件合计数", "VchValueSetSelectEnum_6", "fi-ai-common")),
    FIRST("first",
            "3",
            new MultiLangEnumBridge("取第一张", "VchValueSetSelectEnum_7", "fi-ai-common")),
    LAST("last",
            "3",
            new MultiLangEnumBridge("取最后一张", "VchValueSetSelectEnum_8", "fi-ai-common")),
    ;
    String code;
    /**
     * Group key shared by several constants; getEnumByType filters on it.
     */
    String type;
    MultiLangEnumBridge desc;

    VchValueSetSelectEnum(String code, String type, MultiLangEnumBridge desc) {
        this.code = code;
        this.type = type;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return desc.loadKDString();
    }

    /**
     * Scans in declaration order; a null or unknown code returns null.
     */
    public static VchValueSetSelectEnum getEnum(String code) {
        for (VchValueSetSelectEnum fieldEnum : VchValueSetSelectEnum.values()) {
            if (fieldEnum.code.equals(code)) {
                return fieldEnum;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call in declaration order, so the caller may change it freely; for
     * example "2" gives TOTAL_ATTACHMENTS, TOTAL_BILLS, TOTAL_EVENTS, and an unknown or null type
     * gives an empty list rather than null.
     */
    public static List<VchValueSetSelectEnum> getEnumByType(String type) {
        List<VchValueSetSelectEnum> enums = new ArrayList<>();
        for (VchValueSetSelectEnum fieldEnum : VchValueSetSelectEnum.values()) {
            if (fieldEnum.type.equals(type)) {
                enums.add(fieldEnum);
            }
        }
        return enums;
    }

}
