/*
 * Exercises the account filter of a voucher template. Each row holds brackets, a source entity and
 * property, a comparison, a value, base-data ids and a logic word. check() tests the rows for
 * completeness and bracket balance. getExpression turns a passing filter into a formula, using
 * factor mappings that tie an entity to a source field.
 */
package kd.fi.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class VchTplAcctFilterTest {

    /**
     * Fills one filter row. Bracket strings, value, ids and logic word may be empty.
     */
    private static VchTplAcctFilterRow row(int seq, String left, String entity, String prop, String compare, String value, String ids, String right, String logic) {
        VchTplAcctFilterRow row = new VchTplAcctFilterRow();
        row.setSeq(seq);
        row.setLeft(left);
        row.setSrcEntityNumber(entity);
        row.setSrcPropKey(prop);
        row.setCompare(compare);
        row.setValue(value);
        row.setBdIds(ids);
        row.setRight(right);
        row.setLogic(logic);
        return row;
    }

    private static VchTplAcctFilter filter(VchTplAcctFilterRow... rows) {
        VchTplAcctFilter filter = new VchTplAcctFilter();
        filter.getFilterRows().addAll(List.of(rows));
        return filter;
    }

    @Test
    void wellFormedFilterPassesAndGivesItsFormulaThroughTheFactorMappings() {
        VchTplAcctFactorMap customer = new VchTplAcctFactorMap();
        customer.setFactor("bd_customer");
        customer.setSourceFieldKey("customer");
        VchTplAcctFactorMap material = new VchTplAcctFactorMap();
        material.setFactor("bd_material");
        material.setSourceFieldKey("material");
        material.setMapping(1001L);
        // Rows 1 and 2 sit inside one pair of brackets joined by "or", and the group is joined to
        // row 3 by "and". The last row has no logic word.
        VchTplAcctFilter filter = filter(row(1, "(", "bd_customer", "number", "in", "C1,C2", "11,12", "", "or"),
                row(2, "", "bd_material", "name", "like", "steel", "", ")", "and"),
                row(3, "", "bd_org", "number", "@null", "", "", "", ""));

        assertTrue(filter.check().isPass());
        // Row 1 has ids "11,12" and gives customer.id in (11,12). Row 2's material mapping has id
        // 1001, so it gives a GetMappingBaseData call with like '%steel%'. Row 3's bd_org has no
        // mapping, so it keeps bd_org.id, and "@null" becomes in (NULL,0).
        assertEquals("(customer.id in (11,12) or GetMappingBaseData(\"\", material.id, \"bd_material\", \"name\", \"1001\") like '%steel%')"
                + " and bd_org.id in (NULL,0)", filter.getExpression(List.of(customer, material)));
    }

    @Test
    void checkRefusesMissingValueLogicOrFactorAndUnbalancedBrackets() {
        VchTplAcctFilterCheckResult result = filter(row(1, "((", "bd_customer", "number", "==", "", "", ")", ""),
                row(2, "", "", "name", "like", "x", "", "", "")).check();
        assertFalse(result.isPass());
        // Messages are joined with CRLF. The bracket count error comes first, followed by per-row
        // errors in row order: row 1 lacks a logic word although a row follows it, row 1 uses "=="
        // with no value, and row 2 has no entity.
        assertEquals("左括号与右括号不匹配，存在1个多余的左括号“(”，请重新设置。\r\n第“1”行，缺少逻辑符号。\r\n第“1”行，未设置比较值。\r\n第“2”行，未设置影响因素。\r\n",
                result.getMessage());
        // A surplus right bracket is reported by the row where it appears. Surplus left brackets
        // are reported by count instead.
        assertEquals("左括号与右括号不匹配，第“1”行存在多余的右括号“)”，请重新设置。\r\n",
                filter(row(1, "", "bd_customer", "number", "@notnull", "", "", ")", "")).check().getMessage());
    }
}
