/*
 * Base for the bit switches: it holds the numeric switchValue that subclasses read and write bit
 * by bit. Equality and hash use the concrete class and the value, so an int switch and a long
 * switch never compare equal, even with the same number. The code string is left out of fastjson
 * and Jackson output.
 */
package kd.fi.v2.fah.models.common.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import kd.fi.v2.fah.models.common.IBitStatusSwitch;

public abstract class AbstractBitStatusSwitchImpl<T extends Number> implements IBitStatusSwitch<T> {

    /**
     * T swithValue 一般为INT或者Long
     */
    private static final long serialVersionUID = -6359248321510579374L;
    protected T switchValue;

    @Override
    public T getSwitchValue() {
        return switchValue;
    }

    @Override
    public void setSwitchValue(T switchValue) {
        this.switchValue = switchValue;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public abstract String getSwitchCodeString();

    @Override
    public String toString() {
        return "AbstractBitStatusSwitchImpl{" +
                "switchValue=" + switchValue +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requiring the same runtime class keeps equality symmetric between the int and long
        // subclasses.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AbstractBitStatusSwitchImpl<?> that = (AbstractBitStatusSwitchImpl<?>) o;
        return Objects.equals(switchValue, that.switchValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(switchValue);
    }


}
