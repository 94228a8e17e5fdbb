/*
 * Computes many function calls in one pass; the returned map holds a result for each call by
 * value.
 */
package kd.fi.ai.function;

import java.util.Map;
import java.util.Set;

/**
 * 批量取数的函数：一次计算多个函数调用，返回每个调用的结果
 */
public interface IBatchFunctionHandler {

    Map<Function, Object> execute(Set<Function> args);
}
