/*
 * A set of on/off flags addressed by bit position and stored as one serializable value T. The
 * default methods build setting, flipping and changing a flag on top of isSwitchOn and setSwitch.
 */
package kd.fi.v2.fah.models.common;

import java.io.Serializable;

public interface IBitStatusSwitch<T extends Serializable> extends Serializable {

    int getSwitchBitCnt();

    boolean isSwitchOn(int switchSeq);

    boolean setSwitch(int switchSeq, boolean onOff);

    default boolean setSwitch(int switchSeq) {
        return setSwitch(switchSeq, true);
    }

    default boolean flipSwitch(int switchSeq) {
        // Reads the current state first, then writes its inverse.
        return setSwitch(switchSeq, !this.isSwitchOn(switchSeq));
    }

    void flipAllSwitch();

    /**
     * Returns the state before the write, not the new one, so callers can restore it afterwards.
     */
    default boolean changeSwitch(int switchSeq, boolean onOff) {
        boolean oldResult = this.isSwitchOn(switchSeq);
        setSwitch(switchSeq, onOff);
        return oldResult;
    }

    void resetSwitch(boolean onOff);

    String getSwitchCodeString();

    void importSwitchCode(String switchCodeStr);

    T getSwitchValue();

    void setSwitchValue(T switchValue);

}
