/*
 * Holds one named field property: its name, which is also its storage key, a declared Class, the
 * value and a description. These are serialized in that order under the names name, class, val and
 * desc. Besides plain access, it reads entries from the default-value design property, whose value
 * is a JSON string with a nested funcParameter JSON string.
 */
package kd.fi.v2.fah.models.modeling.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Objects;

import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 数据源字段属性配置
 *
 */
public class DataModelFieldPropCfg implements IDataItemKey<String>, Serializable {

    @JSONField(ordinal = 1, name = "name")
    protected String name;

    @JSONField(ordinal = 2, name = "class")
    protected Class propDataType;

    @JSONField(ordinal = 3, name = "val")
    protected Object propValue;

    @JSONField(ordinal = 4, name = "desc")
    protected String description;

    public DataModelFieldPropCfg() {
    }

    public DataModelFieldPropCfg(String name, Class propDataType, Object propValue) {
        this(name, propDataType, propValue, null);
    }

    public DataModelFieldPropCfg(String name, Class propDataType, Object propValue, String description) {
        this.name = name;
        this.propDataType = propDataType;
        this.propValue = propValue;
        this.description = description;
    }

    @Override
    public String getItemKey() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class getPropDataType() {
        return propDataType;
    }

    public void setPropDataType(Class propDataType) {
        this.propDataType = propDataType;
    }

    public Object getPropValue() {
        return propValue;
    }

    /**
     * For the DEFVALUEDESIGN property, returns the number entry from the nested funcParameter. For
     * any other property, converts the value to propDataType. The value is cast to String first,
     * so a non-String value throws ClassCastException for every property.
     */
    public Object valueByType(){
        Class clazz  = this.getPropDataType();
        String value = (String)this.getPropValue();
        if(FieldPropEnum.DEFVALUEDESIGN.getNumber().equals(this.name)){
            return valueByProp("number");
        }
        return ObjectConverterFactory.convert(value,clazz);
    }

    public String valueByProp(String valueProp){
        return getBasePropValueEx(valueProp);
    }

    /**
     * Returns null unless the property name is defValueDesign.
     */
    public String getBasePropValue(String valueKey){
        if("defValueDesign".equals(this.getName())){
            return getBasePropValueEx(valueKey);
        }else{
            return null;
        }
    }

    /**
     * Parses the value, then parses its funcParameter as a second JSON string, and returns the
     * requested key as text. A null outer or inner object gives null, but a missing key gives the
     * text null because String.valueOf is used.
     */
    private String getBasePropValueEx(String valueKey){
        JSONObject jsonObject=JSONObject.parseObject((String)this.getPropValue());
        if(jsonObject!=null){
            jsonObject=JSONObject.parseObject((String) jsonObject.get("funcParameter"));
            if(jsonObject!=null){
                return String.valueOf(jsonObject.get(valueKey));
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    public void setPropValue(Object propValue) {
        this.propValue = propValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataModelFieldPropCfg that = (DataModelFieldPropCfg) o;
        // Compares all four fields, with the value compared through its own equals. hashCode uses
        // the same four fields.
        return Objects.equals(name, that.name)
                && Objects.equals(propDataType, that.propDataType)
                && Objects.equals(propValue, that.propValue)
                && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, propDataType, propValue, description);
    }
}
