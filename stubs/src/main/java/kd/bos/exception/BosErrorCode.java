package kd.bos.exception;

// Stand-in for the platform's class kd.bos.exception.BosErrorCode, written from this project's calls.
public class BosErrorCode {
    public static final ErrorCode operationFailed = new ErrorCode("bos.operationFailed", "%s");
    public static final ErrorCode expressionParseFailed = new ErrorCode("bos.expressionParseFailed", "%s");
}
