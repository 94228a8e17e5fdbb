/*
 * Records one registered master-data value: the value supplied at registration, the latest
 * validated value, later values that differed, a count of updates and the references that use it.
 * updateValue stores a new value and can forward the previous and new values to every reference.
 * collectUpdateErrorMsg asks each reference for an error message about this entry.
 */
package kd.fi.v2.fah.validator.context;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.validator.IUpdatableRef;

public class BasePropReferenceInfo<DATA_VALUE, REF extends IUpdatableRef<DATA_VALUE>> implements Serializable {
    protected DATA_VALUE currentValue;
    /**
     * The value supplied when the entry was first registered.
     */
    protected DATA_VALUE oldValue;
    /**
     * Holds only values that differ from the value current at the time of each update.
     */
    protected LinkedList<DATA_VALUE> updatedNewValues;

    protected Object extraParam;
    protected List<REF> references;

    /**
     * Counts every updateValue call, including those that repeat the current value.
     */
    protected int updatedCnt = 0;

    public BasePropReferenceInfo() {
    }

    public BasePropReferenceInfo(DATA_VALUE oldValue, Object extraParam) {
        this();
        this.oldValue = oldValue;
        this.extraParam = extraParam;
    }

    public DATA_VALUE getCurrentValue() {
        return currentValue;
    }

    public DATA_VALUE getOldValue() {
        return oldValue;
    }

    public void setOldValue(DATA_VALUE oldValue) {
        this.oldValue = oldValue;
    }

    public List<REF> getReferences() {
        return references == null ? Collections.emptyList() : references;
    }

    public void addReference(REF reference) {
        if (reference == null) {
            return;
        }
        if (references == null) {
            references = new LinkedList<>();
        }
        this.references.add(reference);
    }

    public Object getParam1() {
        return extraParam;
    }

    public void setParam1(Object extraParam) {
        this.extraParam = extraParam;
    }

    public boolean updateValue(DATA_VALUE newValue, boolean needUpdateRef, Object... additionalParams) {
        // The first update, made while currentValue is null, is not recorded. With updates "A",
        // "B", "B", only "B" is stored once, while updatedCnt becomes 3.
        if (this.currentValue != null && !this.currentValue.equals(newValue)) {
            if (updatedNewValues == null) {
                updatedNewValues = new LinkedList<>();
            }
            updatedNewValues.add(newValue);
        }
        DATA_VALUE prevValue = this.currentValue;
        this.currentValue = newValue;
        updatedCnt++;
        // Each reference receives the previous and new values. The result is true only when at
        // least one reference was notified.
        if (needUpdateRef && references != null && !references.isEmpty()) {
            references.forEach(v -> v.updateReference(prevValue, newValue));
            return true;
        }
        return false;
    }

    public LinkedList<DATA_VALUE> getUpdatedNewValues() {
        return updatedNewValues;
    }

    public int getUpdatedCnt() {
        return updatedCnt;
    }

    /**
     * dateTypeKey is the entry's data key. Each reference receives this entry so it can read its
     * values, and null messages are skipped.
     */
    public Collection<String> collectUpdateErrorMsg(MasterDataGroupTypeEnum masterDataGrpType, Object dateTypeKey) {
        List<String> errorMsg = new LinkedList<>();
        if (references == null || references.isEmpty()) {
            return errorMsg;
        }
        references.forEach(v -> {
            String updateErrorMsg = v.getUpdateErrorMsg(masterDataGrpType, dateTypeKey, this);
            if (null != updateErrorMsg) {
                errorMsg.add(updateErrorMsg);
            }
        });
        return errorMsg;
    }
}
