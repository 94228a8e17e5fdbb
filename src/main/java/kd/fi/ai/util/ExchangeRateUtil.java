/*
 * Returns the rate between two currencies from one exchange table, using the newest row in
 * bd_exrate_tree that took effect on or before the given date.
 */
package kd.fi.ai.util;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.ExchangeRate;

/**
 * 汇率工具：按汇率表、原币、目标币及日期取最近生效的汇率（bd_exrate_tree）
 */
public class ExchangeRateUtil {

    public static ExchangeRate getNewExchangeRateEntity(long exchangeTableId, long fromCurrencyId, long toCurrencyId, Date date) {
        ExchangeRate rate = new ExchangeRate();
        // The same currency on both sides gives a rate of 1 without any query.
        if (fromCurrencyId == toCurrencyId) {
            rate.setRate(BigDecimal.ONE);
            return rate;
        }
        QFilter filter = new QFilter("exctable", QCP.equals, exchangeTableId).and("orgcur", QCP.equals, fromCurrencyId)
                .and("cur", QCP.equals, toCurrencyId).and("effectdate", QCP.less_equals, date);
        DynamicObject latest = null;
        // Rows come newest first, and the loop keeps only the first one. With rates effective on
        // day 1 and day 10, a query for day 5 sees only the day 1 row.
        for (DynamicObject row : QueryServiceHelper.query("bd_exrate_tree", "excval,effectdate", filter.toArray(), "effectdate desc")) {
            latest = latest == null ? row : latest;
        }
        if (latest == null) {
            // When no rate took effect by the date, the result is null rather than a rate object.
            return null;
        }
        rate.setRate(latest.getBigDecimal("excval"));
        return rate;
    }
}
