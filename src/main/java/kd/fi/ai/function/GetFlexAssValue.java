/*
 * Formula function that reads one dimension value out of a flex field. The first argument names
 * the key and the second is JSON object text; call parses that text into a map and returns the
 * entry for the key. getInstance binds a new instance to the expression context.
 */
package kd.fi.ai.function;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 取得弹性域维度值
 * 
 *
 */
public class GetFlexAssValue implements BOSUDFunction {
    private Log log = LogFactory.getLog(GetFlexAssValue.class);
    private ExpressionContext expContext;

    public GetFlexAssValue() {
    }

    public GetFlexAssValue(ExpressionContext expContext) {
        this.expContext = expContext;
    }

    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetFlexAssValue(expContext);
    }

    @Override
    public Object call(Object... args) {
        String flexField = (String)args[0];
        String flexValue = args[1] == null ? null : args[1].toString();
        // Null or empty text, or JSON that parses to null, gives null instead of an error.
        if (StringUtils.isNotEmpty(flexValue)) {
            @SuppressWarnings("unchecked")
            Map<String,Object> valueMap = SerializationUtils.fromJsonString(flexValue, Map.class);
            if (valueMap != null) {
                return valueMap.get(flexField);
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "GetFlexAssValue";
    }

}
