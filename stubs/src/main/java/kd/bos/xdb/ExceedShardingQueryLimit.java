// Stand-in for the platform's class kd.bos.xdb.ExceedShardingQueryLimit, written from this project's calls:
// a scope that lifts the sharded-query limit; the stand-in's database is not sharded, so it only records the switch.
package kd.bos.xdb;

public class ExceedShardingQueryLimit implements AutoCloseable {
    private boolean skipExceedLimit;

    public static ExceedShardingQueryLimit create() {
        return new ExceedShardingQueryLimit();
    }

    public void setSkipExceedLimit(boolean skipExceedLimit) {
        this.skipExceedLimit = skipExceedLimit;
    }

    @Override
    public void close() {
        skipExceedLimit = false;
    }
}
