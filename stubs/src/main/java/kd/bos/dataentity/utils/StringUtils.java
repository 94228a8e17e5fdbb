// Stand-in for the platform's class kd.bos.dataentity.utils.StringUtils, written from this project's calls;
// hands on to commons-lang3.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isBlank(String value) {
        return org.apache.commons.lang3.StringUtils.isBlank(value);
    }

    public static boolean isNotBlank(Object value) {
        return value != null && org.apache.commons.lang3.StringUtils.isNotBlank(value.toString());
    }

    public static boolean isEmpty(String value) {
        return org.apache.commons.lang3.StringUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(value);
    }

    public static boolean equalsIgnoreCase(String left, String right) {
        return org.apache.commons.lang3.StringUtils.equalsIgnoreCase(left, right);
    }

    public static boolean equals(String left, String right) {
        return org.apache.commons.lang3.StringUtils.equals(left, right);
    }

    public static String join(Object[] values, String separator) {
        return org.apache.commons.lang3.StringUtils.join(values, separator);
    }

    public static String[] split(String value, String separator) {
        return org.apache.commons.lang3.StringUtils.split(value, separator);
    }

    public static String substringBeforeLast(String value, String separator) {
        return org.apache.commons.lang3.StringUtils.substringBeforeLast(value, separator);
    }
}
