package kd.fi.ai.builder;

/**
 * 来源单据信息
 */
public class SourceBillInfo {
}
