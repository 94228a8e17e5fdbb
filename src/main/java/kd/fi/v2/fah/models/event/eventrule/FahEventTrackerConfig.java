package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 事件追踪配置
 */
public class FahEventTrackerConfig implements Serializable {
}
