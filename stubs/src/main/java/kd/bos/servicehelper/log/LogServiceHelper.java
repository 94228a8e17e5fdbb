// Stand-in for the platform's class kd.bos.servicehelper.log.LogServiceHelper, written from this project's calls: the
// operation log is kept in memory, in the order the lines are added.
package kd.bos.servicehelper.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.log.api.AppLogInfo;

public class LogServiceHelper {

    private static final List<AppLogInfo> LOGS = Collections.synchronizedList(new ArrayList<>());

    public static void addLog(AppLogInfo info) {
        LOGS.add(info);
    }

    /** The lines added so far (the host's log viewer). */
    public static List<AppLogInfo> getLogs() {
        return new ArrayList<>(LOGS);
    }
}
