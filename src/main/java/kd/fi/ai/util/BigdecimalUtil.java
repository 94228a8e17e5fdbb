/*
 * Compares two amounts by value and treats null as zero.
 */
package kd.fi.ai.util;

import java.math.BigDecimal;

/**
 * 类描述：金额比对
 */
public class BigdecimalUtil {
    /**
     * 金额比较，空值按零处理
     * @param bigValue
     * @param smallValue
     * @return
     */
    public static boolean isEquals(BigDecimal bigValue, BigDecimal smallValue){
        if(bigValue == null){
            bigValue = BigDecimal.ZERO;
        }
        if(smallValue == null){
            smallValue = BigDecimal.ZERO;
        }
        // compareTo ignores scale, so 1.0 and 1.00 count as equal.
        int compare = bigValue.compareTo(smallValue);
        if (compare == 0){
            return true;
        } else {
            return false;
        }
    }
}
