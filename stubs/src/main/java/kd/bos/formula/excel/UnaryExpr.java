// Stand-in for the platform's class kd.bos.formula.excel.UnaryExpr, written from this project's calls: an operator
// (- + not) applied to one operand.
package kd.bos.formula.excel;

public class UnaryExpr extends Expr {

    final String oper;
    final Expr expr;

    public UnaryExpr(String oper, Expr expr) {
        this.oper = oper;
        this.expr = expr;
    }

    @Override
    protected Expr[] children() {
        return new Expr[]{expr};
    }

    @Override
    public String toString() {
        return Character.isLetter(oper.charAt(0)) ? oper + " " + expr : oper + expr;
    }
}
