package kd.fi.ai.builder;

public class SourceBillInfo {
}
