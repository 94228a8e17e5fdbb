/*
 * Organization function types, each with a number and a Chinese name that getName localizes.
 */
package kd.fi.ai.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 组织职能类型
 */
public enum BosOrgBizTypeEnum {
    ADMINISTRATIVE("01", "行政组织"), BOS_ORG("bos_org", "业务单元"), ACCOUNTING("10", "核算组织");

    private final String number;
    private final String name;

    BosOrgBizTypeEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        // The resource id comes from the ordinal; ACCOUNTING gives "BosOrgBizTypeEnum_2".
        // Reordering the constants would therefore change which text each one loads.
        return ResManager.loadKDString(name, "BosOrgBizTypeEnum_" + ordinal(), "fi-ai-common");
    }
}
