package kd.fi.v2.fah.constant;

/**
 * 重复性校验常量
 */
public class DuplicateCheckConstant {

    /**
     * 单次校验数据条数上限
     */
    public static final int MAX_SELECT_NUMBER = 50000;
    /**
     * 分批配置key
     */
    public static final String BATCH_SIZE_CONFIG = "DuplicateMappingChecker.batchSize";
    /**
     * 默认的分批长度
     */
    public static final String DEFAULT_BATCH_SIZE = "1000";
}
