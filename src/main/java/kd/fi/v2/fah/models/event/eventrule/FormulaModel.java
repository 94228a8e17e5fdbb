/*
 * Plain holder pairing a parsed formula expression with the set of custom function names and the
 * list of variables it uses. All three start null until set.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.util.List;
import java.util.Set;

import kd.bos.formula.excel.Expr;
import kd.bos.service.botp.convert.var.IVariableMode;

/**
 * 编译后的公式：表达式、用到的自定义函数及变量
 */
public class FormulaModel {

    private Expr expr;
    private Set<String> funcs;
    private List<IVariableMode> vars;

    public Expr getExpr() {
        return expr;
    }

    public void setExpr(Expr expr) {
        this.expr = expr;
    }

    public Set<String> getFuncs() {
        return funcs;
    }

    public void setFuncs(Set<String> funcs) {
        this.funcs = funcs;
    }

    public List<IVariableMode> getVars() {
        return vars;
    }

    public void setVars(List<IVariableMode> vars) {
        this.vars = vars;
    }
}
