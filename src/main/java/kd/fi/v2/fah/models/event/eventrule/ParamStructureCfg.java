/*
 * Serializable type with no fields or behavior beyond its serialVersionUID.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 参数结构配置
 */
public class ParamStructureCfg implements Serializable {

    private static final long serialVersionUID = 1L;
}
