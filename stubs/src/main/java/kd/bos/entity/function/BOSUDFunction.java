// Stand-in for the platform's interface kd.bos.entity.function.BOSUDFunction, written from this project's calls:
// a user-defined formula function; the formula engine takes an instance for each evaluation context and calls it.
package kd.bos.entity.function;

import kd.bos.entity.formula.ExpressionContext;

public interface BOSUDFunction {

    BOSUDFunction getInstance(ExpressionContext expContext);

    Object call(Object... args);

    String getName();
}
