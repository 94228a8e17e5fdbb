// Stand-in for the platform's class kd.bos.formula.excel.BinaryExpr, written from this project's calls: two operands
// joined by an operator (+ - * / % &, comparisons, and, or, in, like).
package kd.bos.formula.excel;

public class BinaryExpr extends Expr {

    private final String operator;
    private final Expr left;
    private final Expr right;

    public BinaryExpr(String operator, Expr left, Expr right) {
        this.operator = operator;
        this.left = left;
        this.right = right;
    }

    public String getOperator() {
        return operator;
    }

    public Expr getLeft() {
        return left;
    }

    public Expr getRight() {
        return right;
    }

    @Override
    protected Expr[] children() {
        return new Expr[]{left, right};
    }

    @Override
    public String toString() {
        return left + " " + operator + " " + right;
    }
}
