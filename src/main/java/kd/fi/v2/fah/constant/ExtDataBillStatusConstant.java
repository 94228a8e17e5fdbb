package kd.fi.v2.fah.constant;

/**
 * 拓展源单单据状态
 */
public class ExtDataBillStatusConstant {

    //已审核(核算中心系统)
    public static final String AUDITED = "C";

    //重新审核(核算中心系统)
    public static final String REAUDITED = "R";

    //单据过期(核算中心系统)
    public static final String EXPIRED = "E";

    //审核未通过(核算中心系统)
    public static final String FAILED = "F";
}
