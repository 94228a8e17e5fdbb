/*
 * Tests lookups of accounting books and periods against saved records. AccSysUtil finds an org's
 * book by org id and book type id or by their numbers, and it also finds the default book and the
 * list of all book ids. PeriodUtil steps back one period across a year end and finds the period
 * that covers a date.
 */
package kd.fi.ai.accsys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.util.PeriodUtil;

class AccSysUtilTest {

    /**
     * Saves a new record with the given id and alternating field name/value pairs. It returns the
     * record so that later records can refer to it.
     */
    private static DynamicObject save(String entity, long id, Object... values) {
        DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
        object.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            object.set((String) values[i], values[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    @Test
    void booksOfAnOrgByIdsNumbersDefaultAndAllAndNoneForAnOrgWithoutBook() {
        DynamicObject org = save("bos_org", 71001L, "number", "T-ORG1");
        DynamicObject other = save("bos_org", 71002L, "number", "T-ORG2");
        DynamicObject secondary = save("bd_accountbookstype", 7112L, "number", "T-BT2", "accounttype", "2");
        // Book type 7111 has accounttype "1" and 7112 has "2". Types and books are both saved in
        // descending id order, yet the full list below comes back in ascending order.
        DynamicObject main = save("bd_accountbookstype", 7111L, "number", "T-BT1", "accounttype", "1");
        save("gl_accountbook", 7502L, "org", org, "bookstype", secondary);
        save("gl_accountbook", 7501L, "org", org, "bookstype", main, "isbizunit", true);

        AccountBookInfo book = AccSysUtil.getBookFromAccSys(71001L, 7112L);
        assertEquals(7502L, book.getId());
        assertEquals(71001L, book.getOrgId());
        assertEquals(7501L, AccSysUtil.getBookFromAccSys("T-ORG1", "T-BT1").getId());
        // Book 7501 is the only one whose type has accounttype "1" and the only one marked
        // isbizunit, and it is the default.
        assertEquals(7501L, AccSysUtil.getDefaultBookFromAccSys(71001L).getId());
        assertEquals(List.of(7501L, 7502L), AccSysUtil.getAllBookFromAccSys(71001L));
        // For an org with no book, each lookup gives null or an empty list rather than an error.
        assertNull(AccSysUtil.getBookFromAccSys(other.getLong("id"), 7111L));
        assertNull(AccSysUtil.getDefaultBookFromAccSys(71002L));
        assertTrue(AccSysUtil.getAllBookFromAccSys(71002L).isEmpty());
    }

    @Test
    void previousPeriodCrossesTheYearAndThePeriodOfADateIsFound() throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        DynamicObject type = save("bd_periodtype", 7921L);
        save("bd_period", 7301L, "periodtype", type, "periodyear", 2025, "periodnumber", 11, "begindate", day.parse("2025-11-01"), "enddate", day.parse("2025-11-30"));
        save("bd_period", 7302L, "periodtype", type, "periodyear", 2025, "periodnumber", 12, "begindate", day.parse("2025-12-01"), "enddate", day.parse("2025-12-31"));
        // Three consecutive monthly periods of one period type, the last of them in the following
        // year.
        save("bd_period", 7303L, "periodtype", type, "periodyear", 2026, "periodnumber", 1, "begindate", day.parse("2026-01-01"), "enddate", day.parse("2026-01-31"));

        assertEquals(7302L, PeriodUtil.getPreviousPeriod(7303L).getLong("id"));
        assertEquals(7301L, PeriodUtil.getPreviousPeriod(7302L).getLong("id"));
        // 2025/11 is the earliest saved period, so it has no previous period and the result is
        // null.
        assertNull(PeriodUtil.getPreviousPeriod(7301L));
        // 2026-01-15 falls inside period 7303's dates. The third argument is passed as null.
        assertEquals(7303L, PeriodUtil.getPeriodByDate(day.parse("2026-01-15"), 7921L, null).getLong("id"));
    }
}
