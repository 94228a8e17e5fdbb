/*
 * Represents one row for duplicate detection: a validity window plus a list of key values. Two
 * rows count as duplicates when their windows overlap and their values match position by position.
 * A null date falls back to the matching constant in FahMappingConstant, so an open-ended row is
 * compared as if it spans that default range.
 */
package kd.fi.v2.fah.models.mapping.dupcheck;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.fi.v2.fah.constant.FahMappingConstant;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.utils.StringUtils;

public class DupCheckPojo {
    Date effectdate;
    Date expiredate;
    List<Object> values;
    Integer serialNum;

    public Date getEffectdate() {
        return Objects.isNull(effectdate) ? FahMappingConstant.effectDate : effectdate;
    }

    public void setEffectdate(Date effectdate) {
        this.effectdate = effectdate;
    }

    public Date getExpiredate() {
        return Objects.isNull(expiredate) ? FahMappingConstant.expireDate : expiredate;
    }

    public void setExpiredate(Date expiredate) {
        this.expiredate = expiredate;
    }

    public List<Object> getValues() {
        return values;
    }

    public void setValues(List<Object> values) {
        this.values = values;
    }

    public Integer getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(Integer serialNum) {
        this.serialNum = serialNum;
    }

    /**
     * Checks the window overlap first and compares values only when the windows cross. The loop
     * runs over this row's values, so obj must have at least as many values or get throws
     * IndexOutOfBoundsException. Any extra values in obj are ignored.
     */
    public boolean isEqual(DupCheckPojo obj) {
        if (isDateCrossed(getEffectdate(), getExpiredate(), obj.getEffectdate(), obj.getExpiredate())) {
            boolean flag = true;
            for (int i = 0; i < values.size(); i++) {
                Object o1 = values.get(i);
                Object o2 = obj.getValues().get(i);
                if (!isObjectEqual(o1, o2)) {
                    flag = false;
                    break;
                }
            }
            return flag;
        } else {
            return false;
        }
    }

    /**
     * The type of o1 decides the comparison: a String o1 compares both values as strings, and
     * anything else converts both to long and compares the numbers.
     */
    private boolean isObjectEqual(Object o1, Object o2) {
        if (o1 instanceof String) {
            return StringUtils.isEquals(ObjectConverterFactory.getString(o1), ObjectConverterFactory.getString(o2));
        } else {
            return ObjectConverterFactory.getLong(o1).longValue() == ObjectConverterFactory.getLong(o2).longValue();
        }

    }

    /**
     * Inclusive overlap test. For example, windows 100..200 and 200..300 in milliseconds cross
     * because 200 <= 200 and 100 <= 300, while 100..199 and 200..300 do not.
     */
    private boolean isDateCrossed(Date effectdate1, Date expiredate1, Date effectdate2, Date expiredate2) {
        return (effectdate2.getTime() <= expiredate1.getTime() && effectdate1.getTime() <= expiredate2.getTime());
    }
}
