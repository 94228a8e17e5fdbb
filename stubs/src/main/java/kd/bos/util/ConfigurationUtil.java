// Stand-in for the platform's class kd.bos.util.ConfigurationUtil, written from this project's calls:
// configuration items are JVM system properties.
package kd.bos.util;

public class ConfigurationUtil {

    public static int getInteger(String key, int defaultValue) {
        return Integer.getInteger(key, defaultValue);
    }
    public static String getString(String key) {
        return System.getProperty(key);
    }

    public static String getString(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
