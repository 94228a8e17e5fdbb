package kd.fi.v2.fah.constant;

/**
* 拓展动态字段相关常量
 *
*/
public class FahDynFieldConstant {

    /**
    * 源单据页面
    */
    public static final String SOURCE_PAGE = "sourcePage";

    /**
    * 源单据页面
    */
    public static final String SOURCE_PAGE_ID = "sourcePageId";

    /**
    * 源单据页面字段名称
    */
    public static final String SOURCE_PAGE_FIELD = "sourcePageField";

    /**
    * 源单据
    */
    public static final String SOURCE_BILL = "sourceBill";


    /**
    * 源单据页面对应字段编码及值
    */
    public static final String SOURCE_BILL_FIELD_VALS = "source_bill_field_vals";

    /**
    * 拓展模型
    */
    public static final String SOURCE_MODEL = "SOURCE_MODEL";

    /**
    * 动态拓展字段分录编码
    */
    public static final String ENTRY_NUMBER = "entryNumber";

    /**
    * 动态拓展字段值类型
    */
    public static final String DYN_FLD_VAL_TYPE = "dynFldValType";

    /**
    * 动态拓展字段值
    */
    public static final String DYN_FLD_VAL = "dynFldVal";

    /**
    * 动态拓展字段描述
    */
    public static final String DYN_FLD_DESC = "dynFldDesc";

    /**
    * sql中表别名前缀
    */
    public static final String FIELD_ALIAS_PREFIX = "f";

    /**
    * 扩展函数
    */
    public static final String FUNCTION_EXT = "function_ext";

    /**
     * 动态参数
     */
    public static final String DYN_PARAM = "dyn_param";

    /**
     * 事件规则id
     */
    public static final String EVT_RULE_ID = "EVT_RULE_ID";

    /**
     * 事件规则分录ID
     */
    public static final String EVT_RULE_LINE_ID = "EVT_RULE_LINE_ID";

    /**
     * 分录名称
     */
    public static final String EVT_RULE_LINE_NAME = "EVT_RULE_LINE_NAME";

    /**
     * 事件规则引用字段数据
     */
    public static final String EVT_RULE_REFERENCE_FIELD_DATA = "EVT_RULE_REFERENCE_FIELD_DATA";
}
