package kd.bos.xdb.sharding.config;

// Stand-in for the platform's class kd.bos.xdb.sharding.config.ShardingConfig, written from this project's calls (a type only).
public class ShardingConfig {
}
