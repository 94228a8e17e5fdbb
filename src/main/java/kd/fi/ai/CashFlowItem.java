/*
 * Serializable holder for one cash-flow item: id, direction, operating-activity flag and
 * supplementary item id.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 现金流量项目：方向、是否经营活动、附表项目及其核算项目的弹性域字段
 */
@Getter
@Setter
public class CashFlowItem implements Serializable {
    private long id;
    private String direction;
    private boolean isdealactivity;
    private long supItem;
    /**
     * Public and final, so callers add the assist item flex field names to this list in place.
     */
    public final List<String> asstactitemFlexFields = new ArrayList<>();
}
