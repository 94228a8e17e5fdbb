/*
 * Holds the settings of one accounting dimension as a serializable bean: its name, value source
 * type, dimension code, value source field, dimension id, precision and date format. Each property
 * has a plain getter and setter, with no checks and no derived values.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 核算维度
 *
 */
public class AsstactType implements Serializable {

    private static final long serialVersionUID = -4016704754205906647L;
    /**
     * 核算维度名称
     */
    private String name;
    /**
     * 值来源
     */
    private String valueType;
    /**
     * 维度编码
     */
    private String flexName;
    /**
     * 值来源字段
     */
    private String valuesourceID;
    /**
     * 核算维度Id
     */
    private Long assistanttypeID = 0l;
    /**
     * 精度
     */
    private int percision = 0;
    /**
     * 日期格式
     */
    private String showformat = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getFlexName() {
        return flexName;
    }

    public void setFlexName(String flexName) {
        this.flexName = flexName;
    }

    public String getValuesourceID() {
        return valuesourceID;
    }

    public void setValuesourceID(String valuesourceID) {
        this.valuesourceID = valuesourceID;
    }

    /**
     * Returns 0 until set, because the field starts at 0 rather than null. A null passed to the
     * setter is kept and returned as null.
     */
    public Long getAssistanttypeID() {
        return assistanttypeID;
    }

    public void setAssistanttypeID(Long assistanttypeID) {
        this.assistanttypeID = assistanttypeID;
    }

    /**
     * Returns 0 when never set.
     */
    public int getPercision() {
        return percision;
    }

    public void setPercision(int percision) {
        this.percision = percision;
    }

    /**
     * Returns an empty string until set, not null.
     */
    public String getShowformat() {
        return showformat;
    }

    public void setShowformat(String showformat) {
        this.showformat = showformat;
    }
}
