/*
 * Variant of GetAccEvent registered as GetAccEventVoucher; it changes only the name and the
 * instance factory, so call returns a Function tagged GetAccEventVoucher.
 */
package kd.fi.ai.function;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;

/**
 * 自定义函数，GetAccEventVoucher, 取会计事件凭证分录
 */
public class GetAccEventVoucher extends GetAccEvent {

    @Override
    public String getName() {
        return "GetAccEventVoucher";
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expressionContext) {
        return new GetAccEventVoucher(expressionContext);
    }

    public GetAccEventVoucher() {
    }

    public GetAccEventVoucher(ExpressionContext expressionContext) {
        super(expressionContext);
    }
}
