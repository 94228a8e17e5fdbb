/*
 * Holds one row of an assist-dimension mapping table: per-field data ids and master ids, plus the
 * mapped dimension value and its text.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 核算维度映射表分录：各映射字段的数据id与主数据id、映射的核算维度值及文本
 */
@Getter
@Setter
public class AsstDimMapTypeEntry implements Serializable {
    /**
     * Both maps are final and keyed by mapped field name, so callers fill them in place.
     */
    private final Map<String, Object> mapIdData = new HashMap<>();
    private final Map<String, Object> mapData = new HashMap<>();
    private Object asstid;
    private Object asstdataid;
    private String text;
}
