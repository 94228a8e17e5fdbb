/*
 * Wraps a serializable list of dimension/value pairs. The list starts empty, and the setter stores
 * the caller's list itself, so later changes through either reference are shared.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 核算维度分录
 *
 */
public class BizAssitEntry implements Serializable {

    private static final long serialVersionUID = 7092887302272068827L;
    /**
     * 核算维度
     */
    List<BizAssit> bizAssits = new ArrayList<>();

    public List<BizAssit> getBizAssits() {
        return bizAssits;
    }

    public void setBizAssits(List<BizAssit> bizAssits) {
        this.bizAssits = bizAssits;
    }
}
