// Stand-in for the vendor module's class kd.bos.ext.fi.util.DateUtils, written from this project's calls.
package kd.bos.ext.fi.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
