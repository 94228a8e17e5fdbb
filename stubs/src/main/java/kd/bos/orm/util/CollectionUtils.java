// Stand-in for the platform's class kd.bos.orm.util.CollectionUtils, written from this project's calls.
package kd.bos.orm.util;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
