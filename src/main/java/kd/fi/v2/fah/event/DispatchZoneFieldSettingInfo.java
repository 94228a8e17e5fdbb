package kd.fi.v2.fah.event;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;

/**
 * 事件分派区域字段配置信息类
 *
 */
public class DispatchZoneFieldSettingInfo extends BaseModelCollection<String, DispatchZoneInfo> {
}
