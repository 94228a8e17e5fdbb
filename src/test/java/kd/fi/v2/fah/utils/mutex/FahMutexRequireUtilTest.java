/*
 * Checks FahMutexRequireUtil's per-bill-type mutexes: requireMutex_For_V2 returns a pair whose key
 * holds the ids it took and whose value holds the ids already held, and batchRelease frees ids for
 * a later take.
 */
package kd.fi.v2.fah.utils.mutex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.fi.bd.model.common.PairTuple;

class FahMutexRequireUtilTest {

    @Test
    void heldBillIsRefusedUntilItsMutexIsReleased() {
        Set<Long> first = new HashSet<>(Arrays.asList(1L, 2L));
        assertEquals(first, FahMutexRequireUtil.requireMutex_For_V2("test_bill", first).getKey());

        // Id 2 is still held from the first call, so only 3 is taken and 2 comes back refused.
        PairTuple<Set<Long>, Set<Long>> second = FahMutexRequireUtil.requireMutex_For_V2("test_bill", new HashSet<>(Arrays.asList(2L, 3L)));
        assertEquals(Collections.singleton(3L), second.getKey());
        assertEquals(Collections.singleton(2L), second.getValue());

        FahMutexRequireUtil.batchRelease("test_bill", first);
        // After release, id 2 can be taken again.
        assertEquals(Collections.singleton(2L), FahMutexRequireUtil.requireMutex_For_V2("test_bill", Collections.singleton(2L)).getKey());
    }
}
