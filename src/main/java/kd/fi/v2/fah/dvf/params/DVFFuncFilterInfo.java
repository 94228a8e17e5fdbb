/*
 * Holds which function families are offered, BOS functions and custom functions, and a set of
 * function names to exclude for each family. The exclusion array is indexed by the two public
 * constants, slot 0 for BOS functions and slot 1 for custom ones. Unlike the entity and field
 * filter holders, it does not implement Serializable.
 */
package kd.fi.v2.fah.dvf.params;

import java.util.Arrays;
import java.util.Set;

public class DVFFuncFilterInfo {

    protected boolean supportBOSFunc;

    protected boolean supportCustomFunc;

    /**
     * Stays null unless setExcludedFuncNames is called; toString then prints null through
     * Arrays.toString.
     */
    protected Set<String>[] excludedFuncNames;

    public final static int IDX_BOS_Func_Names = 0;

    /**
     * Reading this slot needs an array of length 2 or more.
     */
    public final static int IDX_Custom_Func_Names = 1;

    public DVFFuncFilterInfo(boolean supportBOSFunc, boolean supportCustomFunc) {
        this.supportBOSFunc = supportBOSFunc;
        this.supportCustomFunc = supportCustomFunc;
    }

    @Override
    public String toString() {
        return "DVFFuncFilterInfo{" +
                "supportBOSFunc=" + supportBOSFunc +
                ", supportCustomFunc=" + supportCustomFunc +
                ", excludedFuncNames=" + Arrays.toString(excludedFuncNames) +
                '}';
    }

    public boolean isSupportBOSFunc() {
        return supportBOSFunc;
    }

    public void setSupportBOSFunc(boolean supportBOSFunc) {
        this.supportBOSFunc = supportBOSFunc;
    }

    public boolean isSupportCustomFunc() {
        return supportCustomFunc;
    }

    public void setSupportCustomFunc(boolean supportCustomFunc) {
        this.supportCustomFunc = supportCustomFunc;
    }

    public Set<String>[] getExcludedFuncNames() {
        return excludedFuncNames;
    }

    public void setExcludedFuncNames(Set<String>[] excludedFuncNames) {
        this.excludedFuncNames = excludedFuncNames;
    }
}
