/*
 * Describes the event generation states of a bill as base-data style triples: a long id from 1000
 * to 1008, a one-letter number and a multilingual name. The resource key suffix of each name
 * equals the id minus 1000, so NEW (1000) uses _0 and SHELF (1008) uses _8.
 */
package kd.fi.v2.fah.constant.enums.event;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 单据生成事件状态
 */
public enum FahBillEvtStatusBaseDataEnum {
    NEW(1000, "N", new MultiLangEnumBridge("未生成", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_0", "fi-ai-common")),
    PROCESS(1001, "P", new MultiLangEnumBridge("处理中", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_1", "fi-ai-common")),
    FAIL(1002, "F", new MultiLangEnumBridge("生成失败", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_2", "fi-ai-common")),
    VOUCHER(1003, "V", new MultiLangEnumBridge("已传总账", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_3", "fi-ai-common")),
    TEMPORARY(1004, "T", new MultiLangEnumBridge("暂存分录", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_4", "fi-ai-common")),
    CROSS(1005, "X", new MultiLangEnumBridge("已冲销凭证", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_5", "fi-ai-common")),
    REVERSED(1006, "R", new MultiLangEnumBridge("已冲销事件", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_6", "fi-ai-common")),
    EQUAL_CR_OR_DR(1007, "E", new MultiLangEnumBridge("无需传总账", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_7", "fi-ai-common")),
    SHELF(1008, "S", new MultiLangEnumBridge("无需生成", FahBillEvtStatusBaseDataEnum.class.getSimpleName() + "_8", "fi-ai-common"))
    ;


    /**
     * Ids and numbers are each distinct across the constants; this enum defines no reverse lookup
     * from either.
     */
    private final long id;

    private final String number;

    private final MultiLangEnumBridge name;

    FahBillEvtStatusBaseDataEnum(long id, String number, MultiLangEnumBridge name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }
}
