// Stand-in for the platform's class kd.bos.formula.excel.NamedExpr, written from this project's calls: an expression
// given a name, written "expr AS name" or "expr name".
package kd.bos.formula.excel;

public class NamedExpr extends Expr {

    private final Expr expr;
    private final String name;
    private final boolean as;

    public NamedExpr(Expr expr, String name, boolean as) {
        this.expr = expr;
        this.name = name;
        this.as = as;
    }

    public Expr getExpr() {
        return expr;
    }

    public String getName() {
        return name;
    }

    @Override
    protected Expr[] children() {
        return new Expr[]{expr};
    }

    @Override
    public String toString() {
        return expr + (as ? " AS " : " ") + name;
    }
}
