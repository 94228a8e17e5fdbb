/*
 * Deep-copies an expression tree by testing the concrete node type and rebuilding that node from
 * recursively cloned children. Some node details are read back from the node's own text. An
 * ExprList keeps its parentheses if its text starts with "(". A FunCall's call style is inferred
 * from where its name appears in its text. A NamedExpr keeps the AS form if its text ends with "
 * AS " plus its name.
 */
package kd.bos.formula.excel;

import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ExprUtil {
    public static Expr cloneExpr(Expr src)
    {
        if (src instanceof BinaryExpr)
        {
            BinaryExpr bepr = (BinaryExpr) src;
            return new BinaryExpr(bepr.getOperator(), cloneExpr(bepr.getLeft()), cloneExpr(bepr.getRight()));
        }
        else if (src instanceof CompoundId)
        {
            // CompoundId nodes are shared with the source tree, not copied.
            return src;
        }
        else if (src instanceof ExprList)
        {
            ExprList el = (ExprList) src;
            boolean paren = el.toString().startsWith("(");
            Expr[] elist = el.list;
            elist = Stream.of(elist).map(e -> cloneExpr(e)).collect(Collectors.toList()).toArray(new Expr[0]);
            return new ExprList(elist, paren);
        }
        else if (src instanceof FunCall)
        {
            FunCall fc = (FunCall) src;
            String fcStr = fc.toString();
            Expr[] elist = fc.getParams();
            elist = Stream.of(elist).map(e -> cloneExpr(e)).collect(Collectors.toList()).toArray(new Expr[0]);
            int type = 0;
            // Example: for a call named SUM, text starting "SUM(" gives type 0, text ending ".SUM"
            // gives type 2, and any other text gives type 1.
            if (fcStr.startsWith(fc.getName()+"("))
                type = 0;
            else if (fcStr.endsWith("."+fc.getName()))
                type = 2;
            else
                type = 1;
            return new FunCall(fc.getName(), elist, type);
        }
        else if (src instanceof Literal)
        {
            return (Literal) ((Literal) src).clone();
        }
        else if (src instanceof Macro)
        {
            Macro m = (Macro) src;
            // Rebuilt from its text alone, so only what toString carries survives the copy.
            return new Macro(m.toString());
        }
        else if (src instanceof NamedExpr)
        {
            NamedExpr ne = (NamedExpr) src;
            String neStr = ne.toString();
            return new NamedExpr(cloneExpr(ne.getExpr()), ne.getName(), neStr.endsWith(" AS " + ne.getName()));
        }
        else if (src instanceof Paren)
        {
            Paren p = (Paren) src;
            return new Paren(cloneExpr(p.getExpr()));
        }
        else if (src instanceof UnaryExpr)
        {
            UnaryExpr ue = (UnaryExpr) src;
            return new UnaryExpr(ue.oper, cloneExpr(ue.expr));
        }
        // Null input and any node type not listed above return null.
        return null;
    }
}
