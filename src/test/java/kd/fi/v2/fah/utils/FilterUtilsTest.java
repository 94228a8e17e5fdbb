/*
 * Parses semicolon-separated filter text into SimpleQFilter conditions and checks two outputs: SQL
 * with parameters from FilterUtils.getSqlBuilder, and a QFilter chain. Conditions on one property
 * are joined with or inside a single and-group. A bare value means equals, a leading operator sets
 * the comparison, and an in or not in list becomes one placeholder per item.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory.CommonDataTypeEnums;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilter;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilterGroupCollection;

class FilterUtilsTest {

    @Test
    void filterTextParsesToConditionsSqlAndQFilter() {
        List<SimpleQFilter> filters = FilterUtils.parseSimpleFilterCondition("a;>=b;in(1,2)", CommonDataTypeEnums.String);
        SimpleQFilterGroupCollection groups = new SimpleQFilterGroupCollection();
        QFilter qFilter = null;
        for (SimpleQFilter filter : filters) {
            filter.setProperty("fnumber");
            groups.addFilter(filter);
            // Each filter folds into the previous QFilter, starting from null, so after the loop
            // the last result holds all three conditions joined by OR.
            qFilter = filter.converToQFilter(qFilter);
        }
        SqlBuilder sql = FilterUtils.getSqlBuilder(groups);
        // a becomes "= ?", >=b becomes ">= ?" and in(1,2) becomes "in (?,?)". The params follow
        // the same order.
        assertEquals("and ( fnumber = ? or fnumber >= ? or fnumber in (?,?) )", sql.getSQL());
        assertEquals("[a, b, 1, 2]", Arrays.toString(sql.getParams()));
        // With the String data type the QFilter text quotes every value, including 1 and 2.
        assertEquals("(fnumber = 'a' OR fnumber >= 'b' OR fnumber in ('1','2'))", qFilter.toString());
    }

    /**
     * Parses text for one property and returns the SQL built from all the resulting conditions.
     */
    private static SqlBuilder sqlOf(String property, String text, CommonDataTypeEnums dataType) {
        SimpleQFilterGroupCollection groups = new SimpleQFilterGroupCollection();
        for (SimpleQFilter filter : FilterUtils.parseSimpleFilterCondition(text, dataType)) {
            filter.setProperty(property);
            groups.addFilter(filter);
        }
        return FilterUtils.getSqlBuilder(groups);
    }

    @Test
    void notInListsAndOneValueInsBecomeParameterLists() {
        // The empty segment between the two semicolons yields no condition, so three conditions
        // produce four params.
        SqlBuilder sql = sqlOf("fnumber", "x7;;<=z9;not in(k1,k2)", CommonDataTypeEnums.String);
        assertEquals("and ( fnumber = ? or fnumber <= ? or fnumber not in (?,?) )", sql.getSQL());
        assertEquals("[x7, z9, k1, k2]", Arrays.toString(sql.getParams()));
        // A one-item list keeps list form as "in (?)".
        assertEquals("and ( fcode in (?) )", sqlOf("fcode", "in(k9)", CommonDataTypeEnums.String).getSQL());
    }

    @Test
    void dateFilterValueConvertsOnceForTheQFilterAndTheSql() {
        // With the Date type the text is parsed to a date, and the QFilter shows it at midnight.
        SimpleQFilter filter = FilterUtils.parseSimpleFilterCondition(">=2024-01-01", CommonDataTypeEnums.Date).get(0);
        filter.setProperty("fdate");
        assertEquals("fdate >= '2024-01-01 00:00:00'", filter.converToQFilter().toString());
        SqlBuilder sql = sqlOf("fdate", ">=2024-01-01", CommonDataTypeEnums.Date);
        assertEquals("and ( fdate >= ? )", sql.getSQL());
        // The SQL parameter is the date value for that day, not the original text.
        assertEquals(DateValueUtils.getDate(2024, 1, 1), sql.getParams()[0]);
    }
}
