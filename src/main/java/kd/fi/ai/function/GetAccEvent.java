/*
 * Formula function GetAccEvent whose call computes no value: it returns a Function holding the
 * runtime class's simple name and the arguments as a list. For a subclass that name is the
 * subclass's own, and the expression context is not kept.
 */
package kd.fi.ai.function;

import java.util.Arrays;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;

/**
 * 自定义函数，GetAccEvent, 取会计事件
 */
public class GetAccEvent implements BOSUDFunction {
    public GetAccEvent(){}
    public GetAccEvent(ExpressionContext expContext){}
    @Override
    public Object call(Object... objects) {

        return new Function(this.getClass().getSimpleName(), Arrays.asList(objects));
    }

    @Override
    public String getName() {
        return "GetAccEvent";
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expressionContext) {
        return new GetAccEvent(expressionContext);
    }
}
