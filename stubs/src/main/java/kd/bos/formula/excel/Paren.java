// Stand-in for the platform's class kd.bos.formula.excel.Paren, written from this project's calls: an expression in
// brackets.
package kd.bos.formula.excel;

public class Paren extends Expr {

    private final Expr expr;

    public Paren(Expr expr) {
        this.expr = expr;
    }

    public Expr getExpr() {
        return expr;
    }

    @Override
    protected Expr[] children() {
        return new Expr[]{expr};
    }

    @Override
    public String toString() {
        return "(" + expr + ")";
    }
}
