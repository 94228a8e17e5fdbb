/*
 * Exercises ProcessLockHelper's keyed locks: a held key refuses a second take until the holding
 * model is closed, other keys stay free, the two-argument form with false yields no lock, and a
 * model with a reentry key can take its key twice.
 */
package kd.fi.v2.fah.utils.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.engine.config.impl.ProcessLockCfgModel;

class ProcessLockHelperTest {

    @Test
    void heldLockRefusesSecondTakeUntilReleased() throws Exception {
        ProcessLockCfgModel first = ProcessLockHelper.tryLock("bill/1");
        assertTrue(first.isLocked());
        // The lock key is the given path under the fi/fah/ProcessorUnit/ prefix.
        assertEquals("fi/fah/ProcessorUnit/bill/1", first.getLockKey());
        assertFalse(ProcessLockHelper.tryLock("bill/1").isLocked());
        assertTrue(ProcessLockHelper.tryLock("bill/2").isLocked());
        assertFalse(ProcessLockHelper.tryLock("bill/3", false).isLocked());

        // Closing the holding model releases its key, so the retake below succeeds where the
        // earlier second take failed.
        first.close();
        assertTrue(ProcessLockHelper.tryLock("bill/1").isLocked());
    }

    @Test
    void reentryKeyLetsTheHolderTakeItAgain() {
        ProcessLockCfgModel reentrant = new ProcessLockCfgModel(true);
        reentrant.setUseReentryKey(true);
        // The same model goes into both calls, so both takes share its reentry key.
        assertTrue(ProcessLockHelper.tryLock("bill/9", reentrant).isLocked());
        assertTrue(ProcessLockHelper.tryLock("bill/9", reentrant).isLocked());
    }
}
