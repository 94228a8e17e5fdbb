/*
 * A keyed value set with an effective date, an expiry date, a serial number and an enabled flag.
 * The two date checks decide whether the set has a usable date range and whether it is active at a
 * given date.
 */
package kd.fi.v2.fah.models.valueset;

import java.io.Serializable;
import java.util.Date;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 封装的二维数据：
 * 一行数据以及其对应的MetaData
 * 包含分组数据信息
 */
public interface IDataValueSet<ID extends Serializable> extends IBaseValueSet, IDataItemKey<ID> {

    Date getEffectDate();

    Date getExpireDate();

    Integer getSerialNumber();

    boolean isEnabled();

    boolean hasHasMulValue();

    default boolean hasValidDateRange() {
        Date effectDate = getEffectDate();
        Date expireDate = getExpireDate();
        // False only when the effective date's epoch time is below 10 ms and there is no expiry
        // date; a null effective date always counts as valid.
        return effectDate == null || effectDate.getTime() >= 10L || expireDate != null;
    }

    default boolean isActive(Date currentDate) {
        Date effectDate = getEffectDate();
        Date expireDate = getExpireDate();
        // Bounds are inclusive: a date equal to the effective or expiry date is active. A null
        // current date is active only when the set is enabled and neither bound is set. A disabled
        // set is never active.
        if (!isEnabled() || (currentDate == null && (effectDate != null || expireDate != null)) || (effectDate != null && currentDate.before(effectDate)) || (expireDate != null && currentDate.after(expireDate))) {
            return false;
        }
        return true;
    }
}
