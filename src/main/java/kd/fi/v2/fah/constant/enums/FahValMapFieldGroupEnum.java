/*
 * Defines the three condition groups of the mapping-scheme screen: mapping target, mapping source
 * and scheme condition. Each group has an id, a key and a localized label.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

/**
 * 业财数据映射方案界面，条件分组前端标识枚举
 */
public enum FahValMapFieldGroupEnum {
    MAPPING_TARGET("targetgroupap", "targetgroupap", new MultiLangEnumBridge("映射目标", "FahValMapFieldGroupEnum_0", "fi-ai-common")),
    MAPPING_SOURCE("sourcegroupap", "sourcegroupap", new MultiLangEnumBridge("映射源", "FahValMapFieldGroupEnum_1", "fi-ai-common")),
    SCHEME_CONDITION("scheme_condition", "scheme_condition", new MultiLangEnumBridge("方案条件", "FahValMapFieldGroupEnum_2", "fi-ai-common"));

    /**
     * In every constant the id and key hold the same string, such as "targetgroupap"; the two
     * getters return identical values.
     */
    private final String id;
    private final String key;
    private final MultiLangEnumBridge name;

    FahValMapFieldGroupEnum(String id, String key, MultiLangEnumBridge name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    public String getId(){
        return id;
    }
    public String getKey() {
        return key;
    }
    public String getName(){
        return name.loadKDString();
    }
}
