package kd.fi.v2.fah.constant;

/**
 * <p>
 * 辅助核算规则 常量定义<br>
 */
public class FahAccRuleConstant {

    /**
     * 现金流量项目
     */
    public static final String CASHFLOW_ITEM ="cashflowitem";
    /**
     * 现金流量项目id
     */
    public static final String CASHFLOWITEM_ID ="cashflowitemid";
    /**
     * 上级现金流量项目
     */
    public static final String CASHFLOW_SUPITEM ="cashflowsupitem";
    /**
     * 上级现金流量项目ID
     */
    public static final String CASHFLOW_SUPITEM_ID ="cashflowsupitemid";
    /**
     * 现金流量对应核算维度
     */
    public static final String CASHFLOW_ITEM_ASSGRP ="cashflowitemassgrp";

    /**
     * 现金流量项目对应辅助核算维度中文
     */
    public static final String CASHFLOW_ITEM_ASSGRPID ="cashflowitemassgrpid";

    /**
    * 现金流量值集数据
    */
    public static final String CASHFLOW_VALUESETDATAS ="cashFlowValueSetDatas";
}
