/*
 * Serializable holder naming the entity to collect fields from, the entry identifiers to include
 * and the total recursion depth. Values are set through the constructors or setters and read back
 * unchanged, and toString prints all three for logging.
 */
package kd.fi.v2.fah.dvf.params;

import java.io.Serializable;
import java.util.List;

public class DVFEntityFilterInfo implements Serializable {

    /**
     * 实体类型，必填
     */
    protected String entityType;

    /**
     * 需要收集的分录标识
     */
    protected List<String> entryNumbers;

    /**
     * 总的递归层级
     */
    protected int maxLevel;

    /**
     * Stores the given list reference as is, so later changes to that list show through this
     * object.
     */
    public DVFEntityFilterInfo(String entityType, List<String> entryNumbers, int maxLevel) {
        this.entityType = entityType;
        this.entryNumbers = entryNumbers;
        this.maxLevel = maxLevel;
    }

    /**
     * Leaves entryNumbers null, so callers of getEntryNumbers must handle null as well as an empty
     * list.
     */
    public DVFEntityFilterInfo(String entityType, int maxLevel) {
        this.entityType = entityType;
        this.maxLevel = maxLevel;
    }

    @Override
    public String toString() {
        return "DVFEntityFilterInfo{" +
                "entityType='" + entityType + '\'' +
                ", entryNumbers=" + entryNumbers +
                ", maxLevel=" + maxLevel +
                '}';
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public List<String> getEntryNumbers() {
        return entryNumbers;
    }

    public void setEntryNumbers(List<String> entryNumbers) {
        this.entryNumbers = entryNumbers;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
