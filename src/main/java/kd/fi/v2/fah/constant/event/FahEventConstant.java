/*
 * Holds field keys, status codes and default values for event records as shared string and number
 * constants.
 */
package kd.fi.v2.fah.constant.event;

public class FahEventConstant {
    /**
     * 单据编号
     */
    public static final String NUMBER = "billno";
    /**
     * 枚举序号
     */
    public static final String SEQ = "seq";
    /**
     * 事件序号
     */
    public static final String LINE_SEQ = "lineseq";
    /**
     * 事件类型
     */
    public static final String LINE_TYPE = "linetype";

    /**
     * 核算主体
     */
    public static final String ORG = "org";
    /**
     * 金额
     */
    public static final String AMOUNT = "amount";
    /**
     * 未冲销
     */
    public static final String UN_REVERSE = "0";
    /**
     * 关联id，默认值为0
     */
    public static final Long RELATEID_NONE = 0L;
    /**
     * ExtDataSaveCtx writes the literal "3" when it marks a failed record, so that literal and
     * STATUS_FAIL must stay equal.
     */
    public static final String STATUS_SUCCESS = "2";

    public static final String STATUS_FAIL = "3";

    public static final String STATUS_NOT_START = "0";


    public static final Integer DEFAULT_INT_ZERO = 0;

    public static final Long DEFAULT_LONG_ZERO = 0L;

    public static final String DEFAULT_STRING_BLANK = " ";

    public static final String DEFAULT_STRING_ONE = "1";
}
