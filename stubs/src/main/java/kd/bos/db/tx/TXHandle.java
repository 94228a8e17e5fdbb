// Stand-in for the platform's class kd.bos.db.tx.TXHandle, written from this project's calls:
// a transaction scope; the stand-in's embedded database commits each statement, so a rollback mark is only recorded.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
    }
}
