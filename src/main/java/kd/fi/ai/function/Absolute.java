/*
 * Formula function registered under the name Abs. getInstance builds a fresh instance bound to the
 * expression context, and call parses the first argument's text as a BigDecimal and returns its
 * absolute value.
 */
package kd.fi.ai.function;

import java.math.BigDecimal;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.fs.util.StringUtils;

/**
 * 自定义函数，Abs, 计算数值的绝对值
 */
public class Absolute implements BOSUDFunction {
    private ExpressionContext expContext;

    public Absolute() {
    }

    public Absolute(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext ctx) {
        return new Absolute(ctx);
    }

    /**
     * Abs, 计算数值的绝对值
     *
     * @param args 值
     * @return 绝对值
     */
    @Override
    public Object call(Object... args) {
        // A null or empty first argument yields BigDecimal.ZERO; "-12.50" becomes 12.50, while
        // non-numeric text makes the BigDecimal constructor throw NumberFormatException.
        String srcData = args[0] == null ? null : args[0].toString();
        if (StringUtils.isNotEmpty(srcData)) {
            BigDecimal src = new BigDecimal(srcData);
            return src.abs();
        } else {
            return BigDecimal.ZERO;
        }
    }

    @Override
    public String getName() {
        return "Abs";
    }

    public ExpressionContext getExpContext() {
        return expContext;
    }
}
