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
            qFilter = filter.converToQFilter(qFilter);
        }
        SqlBuilder sql = FilterUtils.getSqlBuilder(groups);
        assertEquals("and ( fnumber = ? or fnumber >= ? or fnumber in (?,?) )", sql.getSQL());
        assertEquals("[a, b, 1, 2]", Arrays.toString(sql.getParams()));
        assertEquals("(fnumber = 'a' OR fnumber >= 'b' OR fnumber in ('1','2'))", qFilter.toString());
    }
}
