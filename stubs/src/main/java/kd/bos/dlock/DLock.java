// Stand-in for the platform's class kd.bos.dlock.DLock, written from this project's calls: an in-JVM lock per name.
// A lock made by create() is not re-entrant: while it is held, a second take of the same name is refused, also in the
// same thread; one made by createReentrant() lets the thread that holds it take it again.
package kd.bos.dlock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DLock implements AutoCloseable {

    private static final Map<String, ReentrantLock> LOCKS = new ConcurrentHashMap<>();
    private final ReentrantLock lock;
    private final boolean reentrant;
    private int holds;

    private DLock(String name, boolean reentrant) {
        this.lock = LOCKS.computeIfAbsent(name, key -> new ReentrantLock());
        this.reentrant = reentrant;
    }

    public static DLock create(String name) {
        return new DLock(name, false);
    }

    public static DLock createReentrant(String name) {
        return new DLock(name, true);
    }

    /** The stand-in's locks are in-JVM already. */
    public DLock fastMode() {
        return this;
    }

    public boolean tryLock() {
        return tryLock(0L);
    }

    /** Waits at most the given milliseconds. */
    public boolean tryLock(long millis) {
        if (!reentrant && lock.isHeldByCurrentThread()) {
            return false;
        }
        try {
            if (lock.tryLock(millis, TimeUnit.MILLISECONDS)) {
                holds++;
                return true;
            }
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    public void lock() {
        lock.lock();
        holds++;
    }

    public void unlock() {
        if (holds > 0 && lock.isHeldByCurrentThread()) {
            holds--;
            lock.unlock();
        }
    }

    @Override
    public void close() {
        unlock();
    }
}
