// Stand-in for the platform's class kd.bos.formula.excel.ExprList, written from this project's calls: a comma list of
// expressions, in brackets or not, such as the right side of "x in (1, 2)".
package kd.bos.formula.excel;

import java.util.Arrays;
import java.util.stream.Collectors;

public class ExprList extends Expr {

    final Expr[] list;
    private final boolean paren;

    public ExprList(Expr[] list, boolean paren) {
        this.list = list;
        this.paren = paren;
    }

    @Override
    protected Expr[] children() {
        return list;
    }

    @Override
    public String toString() {
        String text = Arrays.stream(list).map(String::valueOf).collect(Collectors.joining(", "));
        return paren ? "(" + text + ")" : text;
    }
}
