// Stand-in for the platform's class kd.bos.formula.excel.Expr, written from this project's calls: a node of a parsed
// formula's expression tree (see FormulaEngine.parseFormula). A tree gives its variables (the CompoundIds) and the
// functions it calls (the FunCalls), each in order of appearance.
package kd.bos.formula.excel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class Expr {

    /** The nodes directly under this one, left to right. */
    protected abstract Expr[] children();

    public List<String> getVariables() {
        Set<String> names = new LinkedHashSet<>();
        collect(this, CompoundId.class, names);
        return new ArrayList<>(names);
    }

    public List<String> getFunctions() {
        List<String> names = new ArrayList<>();
        collect(this, FunCall.class, names);
        return names;
    }

    public void accept(kd.bos.entity.function.UDFunctionVisitor visitor) {
        visitor.visitFunctions(getFunctions());
    }

    private static void collect(Expr expr, Class<? extends Expr> type, java.util.Collection<String> names) {
        if (expr == null) {
            return;
        }
        if (expr instanceof FunCall && type == FunCall.class) {
            names.add(((FunCall) expr).getName());
        } else if (expr instanceof CompoundId && type == CompoundId.class) {
            names.add(((CompoundId) expr).getName());
        }
        for (Expr child : expr.children()) {
            collect(child, type, names);
        }
    }
}
