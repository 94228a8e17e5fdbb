// Stand-in for the platform's class kd.bos.dataentity.utils.Uuid8, written from this project's calls: short unique ids.
package kd.bos.dataentity.utils;

import java.util.UUID;

public class Uuid8 {

    public static String generateShortUuid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
