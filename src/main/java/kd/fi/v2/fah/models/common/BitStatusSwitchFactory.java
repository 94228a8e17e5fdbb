/*
 * Static factory for bit switches. Both the int and the default methods return a new int-backed
 * switch, and each new switch starts with every bit off.
 */
package kd.fi.v2.fah.models.common;

import kd.fi.v2.fah.models.common.impl.IntStatusSwitchImpl;
import kd.fi.v2.fah.models.common.impl.LongStatusSwitchImpl;

public class BitStatusSwitchFactory {
	
	public static LongStatusSwitchImpl createLongSwitch() {
		return new LongStatusSwitchImpl();
	}
	
	public static IntStatusSwitchImpl createIntSwitch() {
		return new IntStatusSwitchImpl();
	}
	
	public static IntStatusSwitchImpl createDefaultSwitch() {
		return new IntStatusSwitchImpl();
	}
}
