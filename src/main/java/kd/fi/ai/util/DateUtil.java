/*
 * Date formats for day, second and millisecond precision. Each call returns a new
 * SimpleDateFormat, because that class is not thread-safe.
 */
package kd.fi.ai.util;

import java.text.SimpleDateFormat;

/**
 * 日期格式
 */
public class DateUtil {

    public static SimpleDateFormat getShortFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public static SimpleDateFormat getLongFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static SimpleDateFormat getMillisFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    }
}
