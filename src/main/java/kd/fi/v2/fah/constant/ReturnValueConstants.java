package kd.fi.v2.fah.constant;

/**
 * 返回值
 */
public class ReturnValueConstants {
    /**
     * 请求ID
     */
    public static final String REQUEST_ID = "requestId";
    /**
     * 错误消息
     */
    public static final String ERROR_MSG = "errorMsg";
}
