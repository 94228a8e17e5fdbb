package kd.fi.ai.builder;

/**
 * 凭证错误级别
 */
public class VoucherErrLevel {
}
