/*
 * Describes how one accounting dimension maps onto a field: its code, value source, dimension id,
 * display property, field name, column heading and source data type. It also keeps a map from keys
 * to DynamicObject records for that source. The fields are plain properties with no checks, and
 * only the map has a starting value.
 */
package kd.fi.ai;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.collections4.map.HashedMap;

/**
 * 核算维度字段映射对象
 *
 */
public class BizAsstacttype {
    /**
     *核算维度编码
     */
    private String number;
    /**
     * 核算维度值来源
     */
    private String valuesource;
    /**
     * 核算维度
     */
    private Long assistanttype;
    /**
     * 核算维度显示名称
     */
    private String displayproperty;
    /**
     * 核算维度字段名
     */
    private String flexfiled;
    /**
     * 核算维度字段中文名
     */
    private String headName;
    /**
     * 值来源数据类型
     */
    private String datatype;

    /**
     * Starts as an empty commons-collections HashedMap keyed by Object. The getter hands out this
     * same instance, so callers can add records through it; setDataSouceMap swaps in the caller's
     * map instead.
     */
    private Map<Object, DynamicObject> dataSouceMap = new HashedMap();

    public String getFlexfiled() {
        return flexfiled;
    }

    public void setFlexfiled(String flexfiled) {
        this.flexfiled = flexfiled;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public Map<Object, DynamicObject> getDataSouceMap() {
        return dataSouceMap;
    }

    public void setDataSouceMap(Map<Object, DynamicObject> dataSouceMap) {
        this.dataSouceMap = dataSouceMap;
    }

    public String getHeadName() {
        return headName;
    }

    public void setHeadName(String headName) {
        this.headName = headName;
    }


    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getValuesource() {
        return valuesource;
    }

    public void setValuesource(String valuesource) {
        this.valuesource = valuesource;
    }

    /**
     * Null until set, unlike the id in AsstactType, which starts at 0.
     */
    public Long getAssistanttype() {
        return assistanttype;
    }

    public void setAssistanttype(Long assistanttype) {
        this.assistanttype = assistanttype;
    }

    public String getDisplayproperty() {
        return displayproperty;
    }

    public void setDisplayproperty(String displayproperty) {
        this.displayproperty = displayproperty;
    }
}
