/*
 * Implements the expression function named "decimal". It turns the string form of its first
 * argument into a BigDecimal. getInstance returns a fresh copy bound to the given expression
 * context, which getExpContext exposes.
 */
package kd.fi.ai.function;

import java.math.BigDecimal;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.fs.util.StringUtils;

/**
 * 将参数值转换为BigDecimal，参数为空时返回0。
 */
public class ParseDecimal implements BOSUDFunction {

    private ExpressionContext expContext;

    public ParseDecimal() {}

    public ParseDecimal(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    public BOSUDFunction getInstance(ExpressionContext context) {
        return new ParseDecimal(context);
    }

    public Object call(Object... arg) {
        // Only the first argument is used. Example: "12.50" gives 12.50, and null or "" gives 0. A
        // non-numeric string makes BigDecimal throw NumberFormatException.
        Object srcObj = arg[0];
        if (srcObj != null) {
            String srcData = srcObj.toString();
            if (StringUtils.isNotEmpty(srcData)) {
                return new BigDecimal(srcData);
            }
        }
        return BigDecimal.ZERO;
    }

    public String getName() {
        return "decimal";
    }

    public ExpressionContext getExpContext() {
        return expContext;
    }
}
