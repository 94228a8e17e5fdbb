/*
 * Immutable holder for one condition field: its sequence, field name, field number and alias are
 * fixed at construction and can only be read back through getters.
 */
package kd.fi.v2.fah.models.event.dispatch;

public class ConditionField {

    private final int seq;
    private final String fieldName;
    private final String fieldNum;
    private final String alias;

    public ConditionField(int seq, String fieldName, String fieldNum, String alias) {
        this.seq = seq;
        this.fieldName = fieldName;
        this.fieldNum = fieldNum;
        this.alias = alias;
    }

    public String getFieldNum() {
        return fieldNum;
    }

    public String getAlias() {
        return alias;
    }

    public int getSeq() {
        return seq;
    }

    public String getFieldName() {
        return fieldName;
    }
}
