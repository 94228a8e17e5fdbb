// Stand-in for the platform's class kd.bos.servicehelper.DBServiceHelper, written from this project's calls: new ids.
package kd.bos.servicehelper;

import kd.bos.db.DB;

public class DBServiceHelper {

    public static long[] genLongIds(String tableName, int count) {
        return DB.genLongIds(tableName, count);
    }

    public static String genStringId() {
        return DB.genStringIds("", 1)[0];
    }
}
