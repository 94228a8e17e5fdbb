/*
 * Holds one formula rule row: a long primary key, a field formula and a filter used only by this
 * row. Both formulas start as new VchTplExpression objects, so the getters return non-null unless
 * a setter stores null. VchExpireDate.getSingleField reads the field formula of a lone row.
 */
package kd.fi.ai;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 公式规则项
 */
public class VchFormulaFilterSetRow {

    /**
     * 主键
     */
    private long pkValue;
    /**
     * 字段公式
     */
    private VchTplExpression fieldExp = new VchTplExpression();
    /**
     * 这个项的专用过滤公式
     */
    private VchTplExpression filterSet = new VchTplExpression();


    /**
     * pkValue is a primitive, so a row whose key was never set reports 0.
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
    public long getPkValue() {
        return pkValue;
    }

    public void setPkValue(long pkValue) {
        this.pkValue = pkValue;
    }

    @ComplexPropertyAttribute
    public VchTplExpression getFieldExp() {
        return fieldExp;
    }

    public void setFieldExp(VchTplExpression fieldExp) {
        this.fieldExp = fieldExp;
    }

    @ComplexPropertyAttribute
    public VchTplExpression getFilterSet() {
        return filterSet;
    }

    public void setFilterSet(VchTplExpression filterSet) {
        this.filterSet = filterSet;
    }
}
