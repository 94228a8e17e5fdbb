// Stand-in for the platform's class kd.bos.fs.util.StringUtils, written from this project's calls; hands on to commons-lang3.
package kd.bos.fs.util;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return org.apache.commons.lang3.StringUtils.isNotEmpty(value);
    }

    public static boolean isBlank(String value) {
        return org.apache.commons.lang3.StringUtils.isBlank(value);
    }
}
