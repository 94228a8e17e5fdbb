// Stand-in for the platform's class kd.bos.formula.excel.Literal, written from this project's calls: a constant of a
// formula (number, text, true/false, null) with the text it was written as.
package kd.bos.formula.excel;

public class Literal extends Expr implements Cloneable {

    private final Object value;
    private final String text;

    public Literal(Object value, String text) {
        this.value = value;
        this.text = text;
    }

    public Object getValue() {
        return value;
    }

    @Override
    protected Expr[] children() {
        return new Expr[0];
    }

    @Override
    public Object clone() {
        return new Literal(value, text);
    }

    @Override
    public String toString() {
        return text;
    }
}
