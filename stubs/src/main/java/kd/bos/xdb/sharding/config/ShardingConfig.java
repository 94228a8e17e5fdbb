// Stand-in for the platform's class kd.bos.xdb.sharding.config.ShardingConfig, written from this project's calls (a type only).
package kd.bos.xdb.sharding.config;

public class ShardingConfig {
}
