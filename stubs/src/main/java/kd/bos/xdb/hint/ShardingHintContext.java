// Stand-in for the platform's class kd.bos.xdb.hint.ShardingHintContext, written from this project's calls:
// the stand-in's store is not sharded, so the hint only spans the block it is opened for.
package kd.bos.xdb.hint;

public class ShardingHintContext implements AutoCloseable {

    public static ShardingHintContext createAndSet(String tableName, HintCondition... conditions) {
        return new ShardingHintContext();
    }

    public ShardingHintContext prepareShardingIndex() {
        return this;
    }

    @Override
    public void close() {
    }
}
