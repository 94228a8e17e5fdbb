// Stand-in for the platform's class kd.bos.entity.formula.ExpressionContext, written from this project's calls:
// the context a formula is evaluated in, handed to BOSUDFunction.getInstance (the functions only keep it).
package kd.bos.entity.formula;

public class ExpressionContext {
}
