package kd.fi.ai.builder;

/**
 * 凭证分录排序方式
 */
public enum VCHEntryOrder {
}
