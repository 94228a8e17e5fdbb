/*
 * Serializable result of a property selection, which is either an expression or a single field,
 * with its value in internal form and in display form. When isExpression is false, field carries
 * the chosen field's metadata.
 */
package kd.fi.v2.fah.dvf.params;

import java.io.Serializable;

import kd.fi.v2.fah.meta.FieldMetaPos;

public class DVFPropWinOutputParam implements Serializable {

    /**
     * 表示选择的是一个表达式
     */
    protected boolean isExpression;

    /**
     * 表达式内容或字段全称，表达式时形如：7+{ai_invoice.invoiceamount}
     */
    protected String returnValue;

    /**
     * 表达式内容或字段展示名称，表达式时形如：7+{发票.发票金额}
     */
    protected String returnValueDisplay;

    /**
     * isExpression=false时，字段的数据类型等其他属性
     */
    protected FieldMetaPos field;


    /**
     * Stores all four values as given, with no check that field is set only when isExpression is
     * false.
     */
    public DVFPropWinOutputParam(boolean isExpression, String returnValue, String returnValueDisplay,
                                 FieldMetaPos field) {
        this.isExpression = isExpression;
        this.returnValue = returnValue;
        this.returnValueDisplay = returnValueDisplay;
        this.field = field;
    }

    /**
     * Both strings are wrapped in quotes, so an empty value prints as '' and a null one as 'null'.
     */
    @Override
    public String toString() {
        return "DVFPropWinOutputParam{" +
                "isExpression=" + isExpression +
                ", returnValue='" + returnValue + '\'' +
                ", returnValueDisplay='" + returnValueDisplay + '\'' +
                ", field=" + field +
                '}';
    }

    public boolean isExpression() {
        return isExpression;
    }

    /**
     * For a boolean field named isExpression, the getter is isExpression and the setter is
     * setExpression.
     */
    public void setExpression(boolean expression) {
        isExpression = expression;
    }

    public String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public String getReturnValueDisplay() {
        return returnValueDisplay;
    }

    public void setReturnValueDisplay(String returnValueDisplay) {
        this.returnValueDisplay = returnValueDisplay;
    }

    public FieldMetaPos getField() {
        return field;
    }

    public void setField(FieldMetaPos field) {
        this.field = field;
    }
}
