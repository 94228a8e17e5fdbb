// Stand-in for the platform's class kd.bos.xdb.XDBConfig, written from this project's calls: no table is sharded.
package kd.bos.xdb;

import kd.bos.xdb.sharding.config.ShardingConfig;

public class XDBConfig {

    public static ShardingConfigProvider getShardingConfigProvider() {
        return tableName -> null;
    }

    /** The sharding settings by table. */
    public interface ShardingConfigProvider {
        ShardingConfig getConfig(String tableName);
    }
}
