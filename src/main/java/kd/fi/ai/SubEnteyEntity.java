/*
 * Plain holder for the basic attributes of one entry field: its identifier, alias, type and, for
 * base-data fields, the referenced object's identifier. It has only getters and setters, and every
 * field starts null.
 */
package kd.fi.ai;

/**
 * 带出和带值的单据体字段：基本属性
 */
public class SubEnteyEntity {

    /**
     * 字段标识 --------------一般是表名+字段名
     */
    private String entryfieldname;

    /**
     * 字段别名
     */
    private String fieldsubalias;

    /**
     * 字段类型
     */
    private String fieldsubtype;

    /**
     *  涉及到基础资料，基础资料的标识
     */
    private String refobjsub;

    public String getEntryfieldname() {
        return entryfieldname;
    }

    public void setEntryfieldname(String entryfieldname) {
        this.entryfieldname = entryfieldname;
    }

    public String getFieldsubalias() {
        return fieldsubalias;
    }

    public void setFieldsubalias(String fieldsubalias) {
        this.fieldsubalias = fieldsubalias;
    }

    public String getFieldsubtype() {
        return fieldsubtype;
    }

    public void setFieldsubtype(String fieldsubtype) {
        this.fieldsubtype = fieldsubtype;
    }

    public String getRefobjsub() {
        return refobjsub;
    }

    public void setRefobjsub(String refobjsub) {
        this.refobjsub = refobjsub;
    }

}
