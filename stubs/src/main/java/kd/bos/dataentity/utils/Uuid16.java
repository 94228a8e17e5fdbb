// Stand-in for the platform's class kd.bos.dataentity.utils.Uuid16, written from this project's calls:
// a new random id text.
package kd.bos.dataentity.utils;

import java.util.UUID;

public class Uuid16 {

    public static String create() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
