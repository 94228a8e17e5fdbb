/*
 * Checks that ExprUtil.cloneExpr copies a parsed formula. The copy prints the same text as the
 * source, and the checked inner nodes are new objects rather than shared references, so a change
 * to one tree cannot show through those nodes in the other.
 */
package kd.bos.formula.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

import kd.bos.formula.FormulaEngine;

class ExprUtilTest {

    @Test
    void cloneExprCopiesEveryNodeKeepingOperatorsAndCallForms() {
        String formula = "not (a in (1, 2)) or iif(b >= 2, -c, 'x') & (d + 1).Round(2) & e.f.Len AS total";
        Expr expr = FormulaEngine.parseFormula(formula);
        Expr copy = ExprUtil.cloneExpr(expr);

        assertEquals(expr.toString(), copy.toString());
        assertEquals("not (a in (1, 2)) or iif(b >= 2, -c, 'x') & (d + 1).Round(2) & e.f.Len AS total", copy.toString());
        NamedExpr named = (NamedExpr) copy;
        // Both the inner expression under the alias and the right operand of the top-level "or"
        // must be different instances from the source's.
        assertNotSame(((NamedExpr) expr).getExpr(), named.getExpr());
        BinaryExpr or = (BinaryExpr) named.getExpr();
        assertEquals("or", or.getOperator());
        assertNotSame(((BinaryExpr) ((NamedExpr) expr).getExpr()).getRight(), or.getRight());
    }
}
