/*
 * Resolves accounting periods from bd_period through the business-data service. One method finds
 * the period containing a date, preferring a given current period when several overlap. The other
 * finds the period just before a given one within the same period type.
 */
package kd.fi.ai.util;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class PeriodUtil {
    /**
     * 获取日期所属期间
     * 同一天有多个期间时，返回当前会计期间的期间对象
     */
    public static DynamicObject getPeriodByDate(Date date, long periodType, Long curPeriodId) {
        String selectField = "id,periodtype.id,periodyear,periodnumber,begindate,enddate,isadjustperiod,number,name";
        return getPeriodByDate(date, selectField, periodType, curPeriodId);
    }

    private static DynamicObject getPeriodByDate(Date date, String selectField, long periodType, Long curPeriodId) {
        QFilter f = new QFilter("beginDate", "<=", date);
        QFilter g = new QFilter("enddate", ">=", date);
        QFilter t = new QFilter("periodtype", "=", periodType);
        DynamicObject[] periods = BusinessDataServiceHelper.load("bd_period", selectField,
                new QFilter[]{f, g, t});
        // When several periods contain the date, the one whose id equals curPeriodId wins.
        // Otherwise, or when only one matches, the first loaded row is returned.
        if (periods.length > 1) {
            List<DynamicObject> pcol = Arrays.asList(periods)
                    .stream()
                    .filter(fv -> fv.get("id").equals(curPeriodId))
                    .collect(Collectors.toList());
            if (!pcol.isEmpty()) {
                return pcol.get(0);
            }
        }
        // With no loaded match, the same filters are retried through the cached single-object
        // loader.
        return periods.length == 0 ? BusinessDataServiceHelper.loadSingleFromCache("bd_period", selectField,
                new QFilter[]{f, g, t}) : periods[0];
    }

    /**
     * 上一期间
     */
    public static DynamicObject getPreviousPeriod(Object curPeriodId) {
        // Null input returns null before any lookup; the id is parsed from its text, so it must
        // read as a long.
        if (curPeriodId == null) {
            return null;
        }
        String entityName = "bd_period";
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        DynamicObject currPeriod = BusinessDataServiceHelper.loadSingleFromCache(Long.parseLong(
                curPeriodId.toString()), entityName, "periodtype,periodyear,periodnumber");
        Object periodtypeid = currPeriod.getDynamicObject("periodtype").getPkValue();
        QFilter filterType = new QFilter("periodtype.id", "=", periodtypeid);
        QFilter filterYear = new QFilter("periodyear", "=", currPeriod.getInt("periodyear"));
        QFilter filterNum = new QFilter("periodnumber",
                "<", currPeriod.getInt("periodnumber"));
        // The filters keep periods of the same type that are either earlier in the same year or in
        // an earlier year.
        QFilter pfilter = filterYear.and(filterNum);
        QFilter pYear = new QFilter("periodyear", "<", currPeriod.getInt("periodyear"));
        pfilter.or(pYear);
        // Sorting by year, then number, descending puts the nearest earlier period first. For
        // period 1 of a year, that is the highest-numbered period of the latest earlier year that
        // has periods.
        DynamicObjectCollection cols = QueryServiceHelper.query(entityName, "id",
                new QFilter[]{filterType, pfilter}, "periodyear desc, periodnumber desc");

        if (cols.size() > 0) {
            return BusinessDataServiceHelper.loadSingleFromCache(cols.get(0).getLong("id"), type);
        }
        // Null means no earlier period of this type exists.
        return null;
    }


}
