/*
 * Keeps an enum's Chinese description together with its resource id and system type, so the
 * localized text is loaded only when asked for.
 */
package kd.fi.ai.enums;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言桥接：保存中文描述及其资源号，按需加载多语言文本
 */
public class MultiLangEnumBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String description;
    private final String resourceID;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    /**
     * Passes the stored text, resource id and system type to ResManager on every call;
     * getDescription returns the stored text unchanged.
     */
    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }

    public String getDescription() {
        return description;
    }
}
