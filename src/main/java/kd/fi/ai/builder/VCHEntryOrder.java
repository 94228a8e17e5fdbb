package kd.fi.ai.builder;

public enum VCHEntryOrder {
}
