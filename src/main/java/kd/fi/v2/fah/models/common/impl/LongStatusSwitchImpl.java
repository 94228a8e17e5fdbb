/*
 * Keeps switches in the low 63 bits of a Long, starting at 0L, and changes them with long shift
 * masks. Flipping and resetting keep the sign bit clear, so the value stays non-negative. The code
 * string is the decimal form of the value.
 */
package kd.fi.v2.fah.models.common.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class LongStatusSwitchImpl extends AbstractBitStatusSwitchImpl<Long> {

    private static final long serialVersionUID = -7920897420887561457L;

    public LongStatusSwitchImpl() {
        this.switchValue = 0L;
    }

    @Override
    public boolean isSwitchOn(int switchSeq) {
        // The 1L literal makes the shift a long shift, so positions 0 to 62 are usable. For
        // example, seq 40 tests bit 2^40.
        return (this.switchValue & (0b1L << switchSeq)) >= 1;
    }

    @Override
    public boolean setSwitch(int switchSeq, boolean onOff) {
        // 开关状态开启
        if (onOff) {
            // 1左移seq位 与原状态进行或运算
            this.switchValue = this.switchValue | (0b1L << switchSeq);
        } else {
            // 1左移seq位 取反 与源状态进行与操作
            this.switchValue = this.switchValue & (~(0b1L << switchSeq));
        }
        return onOff;
    }

    /**
     * 对目前所有的开关进行翻转
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public void flipAllSwitch() {
        // Masking with 0x7fffffffffffffffL drops the sign bit, so 0 flips to Long.MAX_VALUE.
        this.switchValue = (~this.switchValue) & 0x7fffffffffffffffL;
    }

    /**
     * 初始化复原开关，输入false，每个bit都为0
     */
    @Override
    public void resetSwitch(boolean onOff) {
        // Long.MAX_VALUE has all 63 usable bits on.
        this.switchValue = onOff ? Long.MAX_VALUE : 0L;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getSwitchCodeString() {
        return Long.toString(this.switchValue);
    }

    @Override
    public void importSwitchCode(String switchCodeStr) {
        // Long.parseLong throws NumberFormatException on text that is not a decimal long.
        this.switchValue = Long.parseLong(switchCodeStr);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int getSwitchBitCnt() {
        return 63;
    }

}
