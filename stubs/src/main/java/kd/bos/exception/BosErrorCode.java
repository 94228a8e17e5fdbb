// Stand-in for the platform's class kd.bos.exception.BosErrorCode, written from this project's calls.
package kd.bos.exception;

public class BosErrorCode {
    public static final ErrorCode operationFailed = new ErrorCode("bos.operationFailed", "%s");
    public static final ErrorCode expressionParseFailed = new ErrorCode("bos.expressionParseFailed", "%s");
}
