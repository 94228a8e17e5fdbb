// Stand-in for the platform's class kd.bos.formula.excel.FunCall, written from this project's calls: a function call.
// Its type says how it was written: 0 "name(p0, p1)", 1 "p0.name(p1, ...)", 2 "p0.name".
package kd.bos.formula.excel;

import java.util.Arrays;
import java.util.stream.Collectors;

public class FunCall extends Expr {

    private final String name;
    private final Expr[] params;
    private final int type;

    public FunCall(String name, Expr[] params, int type) {
        this.name = name;
        this.params = params;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Expr[] getParams() {
        return params;
    }

    @Override
    protected Expr[] children() {
        return params;
    }

    @Override
    public String toString() {
        if (type == 0) {
            return name + "(" + join(0) + ")";
        }
        return type == 2 ? params[0] + "." + name : params[0] + "." + name + "(" + join(1) + ")";
    }

    private String join(int from) {
        return Arrays.stream(params, from, params.length).map(String::valueOf).collect(Collectors.joining(", "));
    }
}
