// Stand-in for the platform's class kd.bos.formula.excel.Expr, written from this project's calls: a parsed formula,
// holding its text, its variables and the functions it calls (in order of appearance).
package kd.bos.formula.excel;

import java.util.ArrayList;
import java.util.List;

public class Expr {

    private final String text;
    private final List<String> variables;
    private final List<String> functions;

    public Expr(String text, List<String> variables, List<String> functions) {
        this.text = text;
        this.variables = new ArrayList<>(variables);
        this.functions = new ArrayList<>(functions);
    }

    public List<String> getVariables() {
        return variables;
    }

    public List<String> getFunctions() {
        return functions;
    }

    public void accept(kd.bos.entity.function.UDFunctionVisitor visitor) {
        visitor.visitFunctions(functions);
    }

    @Override
    public String toString() {
        return text;
    }
}
