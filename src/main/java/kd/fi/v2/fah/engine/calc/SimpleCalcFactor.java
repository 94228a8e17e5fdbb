/*
 * Holds one factor of an arithmetic expression: its sequence number, operator, value type,
 * variable flag and raw value. doCalculate applies that factor to a running left-hand value with
 * BigDecimal arithmetic. The expression converter builds each instance with the operator that
 * precedes the operand and with either a numeric constant or the text inside braces. It then sets
 * the variable flag separately.
 */
package kd.fi.v2.fah.engine.calc;

import java.math.BigDecimal;
import java.math.MathContext;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.serializer.ICustomJsonSerializeOutputClassName;

public class SimpleCalcFactor implements IMathExpressionCalcFactor, ICustomJsonSerializeOutputClassName {

    /**
     * 该计算因子的次序
     */
    protected Integer seqNo;


    /**
     * 与计算因子相关的操作符
     */
    protected MathCalcOperEnum calcOper;

    /**
     * 是否为变量
     */
    protected boolean variable;

    /**
     * 数值类型，在解析配置时会根据配置的内容自行解析需要的类型
     */
    protected DataValueTypeEnum dataType;

    /**
     * 计算因子的具体数值内容，如果为变量，则可能是下标引用值，如果为常量，则可能是具体的值，取决于设计的实现
     */
    protected Object factorValue;


    public SimpleCalcFactor() {
    }

    /**
     * The variable flag is not a constructor argument and defaults to false, so callers that build
     * a variable factor must call setVariable afterwards.
     */
    public SimpleCalcFactor(Integer seqNo, MathCalcOperEnum calcOper, DataValueTypeEnum dataType, Object factorValue) {
        this.seqNo = seqNo;
        this.calcOper = calcOper;
        this.dataType = dataType;
        this.factorValue = factorValue;
    }

    @Override
    public String toString() {
        return "SimpleCalcFactor{" +
                "seqNo=" + seqNo +
                ", calcOper=" + calcOper +
                ", variable=" + variable +
                ", dataType=" + dataType +
                ", factorValue=" + factorValue +
                '}';
    }

    @Override
    public Integer getSeqNo() {
        return seqNo;
    }

    @Override
    public MathCalcOperEnum getCalcOper() {
        return calcOper;
    }

    @Override
    public boolean isVariable() {
        return variable;
    }

    @Override
    public DataValueTypeEnum getDataType() {
        return dataType;
    }

    @Override
    public Object getFactorValue() {
        return factorValue;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public void setCalcOper(MathCalcOperEnum calcOper) {
        this.calcOper = calcOper;
    }

    public void setVariable(boolean variable) {
        this.variable = variable;
    }

    public void setDataType(DataValueTypeEnum dataType) {
        this.dataType = dataType;
    }

    public void setFactorValue(Object factorValue) {
        this.factorValue = factorValue;
    }

    @Override
    public Object doCalculate(Object left, Object defaultValue) {
        // A null left value falls back to defaultValue. Either value is parsed through its trimmed
        // string form, so " 12" becomes 12. Text that is not a number makes the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal leftValue = new BigDecimal(String.valueOf(left == null ? defaultValue : left).trim());
        BigDecimal value = new BigDecimal(String.valueOf(factorValue).trim());
        // A factor with no operator adds its value, which fits the first operand of an expression.
        switch (calcOper == null ? MathCalcOperEnum.ADD : calcOper) {
            case SUBSTRACT:
                return leftValue.subtract(value);
            case MULTIPLY:
                return leftValue.multiply(value);
            case DIVIDE:
                // DECIMAL64 rounds to 16 significant digits, so 1 / 3 gives 0.3333333333333333
                // instead of throwing for a non-terminating quotient. A zero divisor still throws
                // ArithmeticException.
                return leftValue.divide(value, MathContext.DECIMAL64);
            default:
                return leftValue.add(value);
        }
    }
}
