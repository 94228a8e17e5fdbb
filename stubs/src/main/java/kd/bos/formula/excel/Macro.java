// Stand-in for the platform's class kd.bos.formula.excel.Macro, written from this project's calls: a macro of a
// formula, written "@name" (a value the host fills in), kept as its text.
package kd.bos.formula.excel;

public class Macro extends Expr {

    private final String text;

    public Macro(String text) {
        this.text = text;
    }

    @Override
    protected Expr[] children() {
        return new Expr[0];
    }

    @Override
    public String toString() {
        return text;
    }
}
