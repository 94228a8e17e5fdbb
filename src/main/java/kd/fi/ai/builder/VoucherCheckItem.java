package kd.fi.ai.builder;

/**
 * 凭证检查项
 */
public class VoucherCheckItem {
}
