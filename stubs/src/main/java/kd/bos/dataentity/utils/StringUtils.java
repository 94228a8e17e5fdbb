// Stand-in for the platform's kd.bos.dataentity.utils.StringUtils, written from this project's calls;
// hands on to commons-lang3.
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isBlank(String value) {
        return org.apache.commons.lang3.StringUtils.isBlank(value);
    }
}
