/*
 * Describes one dispatch zone: an index that also serves as its item key, a zone name, an enable
 * flag, and the list of field mappings that belong to the zone.
 */
package kd.fi.v2.fah.event;

import java.io.Serializable;
import java.util.List;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 事件分派区域字段配置信息类
 *
 */
public class DispatchZoneInfo implements Serializable,IDataItemKey<String> {

    /**
     * 事件目标数据-映射区域(如：填制分录)属性参数
     */
    String index;                                           // 取实体ID
    String zone;                                            // 区域名称
    /**
     * A boxed Boolean, so an unset flag is null, which is distinct from false.
     */
    Boolean enable;                                          // 是否可用
    /**
     * 事件目标数据-映射字段列表信息
     */
    List<DispatchFieldInfo> fieldSettings;                  // 事件目标数据映射信息列表,每一个区域对应多个模型事件源数据字段列表

    /**
     * Getter and Setter method
     */
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public List<DispatchFieldInfo> getFieldSettings() {
        return fieldSettings;
    }

    /**
     * The caller's list is stored as given, so later changes to that list show through
     * getFieldSettings.
     */
    public void setFieldSettings(List<DispatchFieldInfo> fieldSettings) {
        this.fieldSettings = fieldSettings;
    }

    /**
     * The item key is the index, so two zones with the same index produce the same key.
     */
    @Override
    public String getItemKey() {
        return index;
    }
}
