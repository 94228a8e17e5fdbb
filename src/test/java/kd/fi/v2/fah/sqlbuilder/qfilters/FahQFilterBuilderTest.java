/*
 * Checks FahQFilterBuilder's static helpers on QFilter lists: merging conditions on the same
 * property, turning filters into an SQL fragment with parameters, and removing conditions by
 * property, including inside AND chains. Contradicting conditions are expected to collapse to the
 * single filter 1 != 1.
 */
package kd.fi.v2.fah.sqlbuilder.qfilters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.orm.query.QFilter;
import kd.fi.bd.model.common.PairTuple;

class FahQFilterBuilderTest {

    @Test
    void duplicateConditionsMergeAndConvertToSql() {
        FahQFilterBuilder builder = new FahQFilterBuilder()
                .addIn("org", Arrays.asList(1, 2, 3)).addIn("org", Arrays.asList(2, 3, 4))
                .add("amount", ">", 10).add("amount", ">=", 20).add("amount", "<", 100)
                .add("status", "not in", Arrays.asList("A")).add("status", "!=", "B")
                .add("name", "like", "ab%").add("name", "like", "abc%");
        // Per property: the two in lists intersect to (2,3). > 10 and >= 20 keep >= 20, and < 100
        // stays. not in A and != B join into not in ('A','B'). like ab% and abc% keep abc%.
        List<QFilter> merged = FahQFilterBuilder.mergeDuplicateFilters(builder.getFilters());
        assertEquals("[org in (2,3), amount < 100, amount >= 20, status not in ('A','B'), name like 'abc%']", merged.toString());

        // The returned format string receives the operator and a placeholder list, giving in
        // (?,?). The in values come back separately as parameters.
        PairTuple<String, List<Object>> sql = FahQFilterBuilder.convertToJoinSQL("where 1 = 1", merged.subList(0, 1), kind -> " and t.forg %s %s");
        assertEquals("where 1 = 1 and t.forg in (?,?)", sql.getKey());
        assertEquals(Arrays.asList(2, 3), sql.getValue());
        // Removing three properties from the unmerged list leaves both original name conditions,
        // joined with AND.
        assertEquals("name like 'ab%' AND name like 'abc%'", FahQFilterBuilder.removeQFilter(builder.getFilters(), "org", "amount", "status").toFilterString());
    }

    @Test
    void contradictionsAndNestedFilters() {
        // An in list without 3 and = 3 cannot both hold.
        assertEquals("[1 != 1]", FahQFilterBuilder.mergeDuplicateFilters(Arrays.asList(new QFilter("org", "in", Arrays.asList(1, 2)), new QFilter("org", "=", 3))).toString());
        // A conflict inside an AND chain is also found: amount > 10 and amount < 5 leave no value.
        QFilter nestedRangeConflict = new QFilter("org", "=", 1).and(new QFilter("amount", ">", 10)).and(new QFilter("amount", "<", 5));
        assertEquals("[1 != 1]", FahQFilterBuilder.mergeDuplicateFilters(nestedRangeConflict).toString());
        QFilter nested = new QFilter("org", "=", 1).and(new QFilter("amount", ">", 1)).and(new QFilter("amount", ">", 5));
        // With no conflict, the chain flattens into a list, and > 1 gives way to > 5.
        assertEquals("[org = 1, amount > 5]", FahQFilterBuilder.mergeDuplicateFilters(nested).toString());
    }

    @Test
    void removingTheHeadOfAnAndChainKeepsTheOtherConditions() {
        QFilter chain = new QFilter("org", "=", 1).and(new QFilter("amount", ">", 5));
        // Removing the head of the chain keeps the condition joined to it.
        assertEquals("amount > 5", FahQFilterBuilder.removeQFilter(chain, "org").toString());
    }

    @Test
    void notLikePatternsAndAnEmptyNotInAreNoContradiction() {
        // Both not like patterns are kept. The not in with an empty list is dropped rather than
        // read as a contradiction.
        List<QFilter> merged = FahQFilterBuilder.mergeDuplicateFilters(Arrays.asList(new QFilter("name", "not like", "ab%"),
                new QFilter("name", "not like", "cd%"), new QFilter("org", "not in", Arrays.asList())));
        assertEquals("[name not like 'ab%', name not like 'cd%']", merged.toString());
    }
}
