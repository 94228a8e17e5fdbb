// Stand-in for the platform's class kd.bos.portal.util.AppUtils, written from this project's calls:
// the operation log is written to the stand-in's log.
package kd.bos.portal.util;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class AppUtils {

    private static final Log LOG = LogFactory.getLog(AppUtils.class);

    public static void addLog(String entityNumber, String operationName, String description) {
        LOG.info("operation log {}: {} {}", entityNumber, operationName, description);
    }
}
