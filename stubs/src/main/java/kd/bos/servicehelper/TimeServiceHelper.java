// Stand-in for the platform's class kd.bos.servicehelper.TimeServiceHelper, written from this project's calls.
package kd.bos.servicehelper;

import java.util.Date;
import java.util.TimeZone;

public class TimeServiceHelper {

    /** The server's current time. */
    public static Date now() {
        return new Date();
    }

    public static UserTimeZone getUserTimeZone() {
        return new UserTimeZone(TimeZone.getDefault());
    }

    /** The current user's time zone. */
    public static class UserTimeZone {
        private final TimeZone timeZone;

        public UserTimeZone(TimeZone timeZone) {
            this.timeZone = timeZone;
        }

        public TimeZone getTimeZone() {
            return timeZone;
        }
    }
}
