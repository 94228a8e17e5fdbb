// Stand-in for the platform's class kd.bos.formula.excel.CompoundId, written from this project's calls: a (dotted)
// name in a formula, such as a field "entryentity.amount".
package kd.bos.formula.excel;

public class CompoundId extends Expr {

    private final String name;

    public CompoundId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    protected Expr[] children() {
        return new Expr[0];
    }

    @Override
    public String toString() {
        return name;
    }
}
