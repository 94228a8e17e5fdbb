package kd.fi.v2.fah.engine.calc;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 单个计算单元，例如 C-D，即为两个计算因子已经一个操作符的组合
 */
public interface IMathExpressionCalcFactor extends IDataItemKey<Integer> {

    /**
     * 该计算因子的次序
     *
     * @return 该计算因子的次序
     */
    Integer getSeqNo();

    /**
     * The sequence number doubles as the storage key, so it should be unique within one
     * expression.
     */
    @Override
    default Integer getItemKey() {
        return getSeqNo();
    }


    /**
     * 与计算因子相关的操作符
     *
     * @return 返回一个计算符枚举 {@link MathCalcOperEnum}
     */
    MathCalcOperEnum getCalcOper();

    /**
     * 是否为变量
     *
     * @return 是否为变量
     */
    boolean isVariable();

    /**
     * 数值类型，在解析配置时会根据配置的内容自行解析需要的类型
     *
     * @return 数值类型枚举 {@link DataValueTypeEnum}
     */
    DataValueTypeEnum getDataType();

    /**
     * 计算因子的具体数值内容，如果为变量，则可能是下标引用值、表达式，如果为常量，则可能是具体的值，取决于设计的实现
     *
     * @return 具体的计算因子内容
     */
    Object getFactorValue();

    /**
     * 如果是变量，则涉及要读取的数据在哪个 读取位置，用于优化访问。如果非变量，返回负数（即不需要读取）
     *
     * @return 读取位置指标（目前只针对简单类型）
     */
    default int getReadPos() {
        // A negative value means nothing is read; implementations that read variable data must
        // override this.
        return -1;
    }

    /**
     * 根据当前得的Factor信息，计算叠加左值的结果
     *
     * @param left         左值
     * @param defaultValue 默认值，用于获取计算的【数值类型】以及【默认值】
     * @return 计算结果
     */
    Object doCalculate(Object left, Object defaultValue);

}
