/*
 * Formula function CrossEntityData that compares two values. args[1] and args[3] are the operands
 * and args[2] the operator: "=" means equality, anything else means the text of args[3] is
 * contained in the text of args[1].
 */
package kd.fi.ai.function;

import java.util.Objects;

import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;

public class CrossEntityData implements BOSUDFunction {
    private ExpressionContext expContext;

    public ExpressionContext getExpContext() {
        return expContext;
    }

    public CrossEntityData() {
    }

    public CrossEntityData(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    @Override
    public Object call(Object... args) {
        if (Objects.equals("=", args[2])){
            return Objects.equals(args[1] ,args[3]);
        }else if (args[1] != null && args[3] == null
            || args[1] == null && args[3] != null){
            return Boolean.FALSE;
        } else if (args[1] == null && args[3] == null) {
            return Boolean.TRUE;
        }
        return args[1].toString().indexOf(args[3].toString()) != -1;
    }

    @Override
    public String getName() {
        return "CrossEntityData";
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expressionContext) {
        return new CrossEntityData(expressionContext);
    }
}
