/*
 * Logging sink for voucher building with info, warn and error at five levels of detail: a bare
 * message; a book id; a book id with source bill number and template number; a transaction id in
 * front of those; and a formula added after them. Error has an extra Throwable overload at each
 * level, so a failure can be logged without first turning it into text.
 */
package kd.fi.ai.builder;

/**
 * 凭证生成器/构建器 日志
 */
public interface IBuildVchLogger {
    void info(String message);

    void warn(String message);

    void error(String message);

    void error(Throwable throwable);

    void info(long bookId, String message);

    void warn(long bookId, String message);

    void error(long bookId, String message);

    void error(long bookId, Throwable throwable);

    /**
     * Source bill and template are passed as String numbers, not ids, while the book stays a
     * primitive long id.
     */
    void info(long bookId, String srcBillNo, String templateNo, String message);

    void warn(long bookId, String srcBillNo, String templateNo, String message);


    void error(long bookId, String srcBillNo, String templateNo, String message);

    void error(long bookId, String srcBillNo, String templateNo, Throwable throwable);

    void info(String transId, long bookId, String srcBillNo, String templateNo, String message);

    void warn(String transId, long bookId, String srcBillNo, String templateNo, String message);

    void error(String transId, long bookId, String srcBillNo, String templateNo, String message);

    void error(String transId, long bookId, String srcBillNo, String templateNo, Throwable throwable);

    void info(String transId, long bookId, String srcBillNo, String templateNo, String formula, String message);

    void warn(String transId, long bookId, String srcBillNo, String templateNo, String formula, String message);

    void error(String transId, long bookId, String srcBillNo, String templateNo, String formula, String message);

    void error(String transId, long bookId, String srcBillNo, String templateNo, String formula, Throwable throwable);

}
