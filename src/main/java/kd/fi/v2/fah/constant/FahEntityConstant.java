/*
 * Holds identifiers in two forms: entity keys without a prefix, such as fah_bgtask_log, and
 * physical table names starting with t_, such as t_fah_bgtask_log. The constant name does not
 * always show the form. FAH_XLA_HEAD, FAH_EVT_TRACKER, FAH_VOUCHER_IF and FAH_DYNEXTFLD_MAPEN hold
 * t_ table names despite the FAH_ prefix. FAH_VALMAP_TYPE holds "fah_valmap_typenew", and
 * FAH_EVENT_CLASS holds "fah_evt_class". AI_EVENT has the same value as
 * ExtDataConstant.LOCK_ENTITY_KEY, and T_GL_VOUCHER and T_GL_VOUCHERENTRY name t_gl_ tables rather
 * than fah ones.
 */
package kd.fi.v2.fah.constant;

/**
 * 实体及表标识常量
 */
public class FahEntityConstant {
	/** 业务事件拓展模型 */
	public static final String FAH_EXT_DATAMODEL = "fah_ext_datamodel";
	/** 业务事件拓展字段录入分录*/
	public static final String FAH_EXT_DATAENTRY = "fah_ext_dataentry";
	/**业务事件拓展模型，拓展字段组*/
	public static final String FAH_EXT_MODEL_FIELDGROUP="fah_ext_model_fldgrp";
	/**  业务事件单据*/
	public static final String AI_EVENT = "ai_event";
	/**  拓展数据源公式取值*/
	public static final String FAH_EXT_DATAMODEL_FORMULA = "fah_ext_model_formula";
	/**  拓展数据源select取值*/
	public static final String FAH_EXT_DATAMODEL_SELECT = "fah_ext_model_select";
	/**  拓展数据源表字段取值*/
	public static final String FAH_VCHTEMPLATE_FLDREF = "fah_vchtemplate_fldref";
	/** 拓展模型关联分录表*/
	public static  final String FAH_EXT_DATAMODEL_RAT = "fah_ext_datamodel_rat";
	/**  自定义多维分类实现方案明细*/
	public static final String FAH_VALMAP_STRUC = "fah_valmap_struc";
	/**  辅助资料值集*/
	public static final String FAH_VALMAP_TYPE = "fah_valmap_typenew";
	/**  辅助资料结构*/
	public static final String FAH_FLEX_STRUC  = "fah_flex_struc";
	/**  辅助资料值集类型*/
	public static final String FAH_VALUESET_TYPE= "fah_valueset_type";
	/**  辅助资料结构组*/
	public static final String FAH_FLEX_STRUC_TYPE = "fah_flex_struc_type";
	/**  辅助资料导入日志*/
	public static final String FAH_FLEX_IMPORTLOG = "fah_flex_importlog";
	/**多维映射模型按组织内置编码-多维映射内置模型按组织*/
	public static final String FAH_VALMAP_TYPE_ORG="fah_valmap_type_org";
	/**多维映射模型按组织内置编码-编辑页面*/
	public static final String FAH_VALMAP_TYPE_ORG_EDIT="fah_valmap_type_orgedit";
	/**任务操作的日志*/
	public static final String FAH_BGTASK_LOG = "fah_bgtask_log";
	/**任务操作的日志实体*/
	public static final String FAH_BGTASK_LOG_TABLE = "t_fah_bgtask_log";
	/**任务操作的日志实体明细*/
	public static final String FAH_BGTASK_LOG_DETAIL_TABLE = "t_fah_bgtask_log_detail";
	/**扩展字段映射关系实体*/
	public static final String FAH_DYNEXTFLD_MAPEN = "t_fah_dynextfld_mapen";

	/**
	 * Entity key for request tasks; T_FAH_REQUEST_TASK below holds the matching t_ table name, and
	 * the bill and org tables extend that name with a suffix, while the batch, fail and skip
	 * tables begin with t_fah_task_.
	 */
	public static final String FAH_REQUEST_TASK = "fah_request_task";

	/**  分析任务执行表*/
	public static final String T_FAH_REQUEST_TASK = "t_fah_request_task";

	/** 任务批量物理表 */
	public static final String TAB_RequestTask_Batch = "t_fah_task_batch";

	/**  分析任务单据执行表*/
	public static final String T_FAH_REQUEST_TASK_BILL = "t_fah_request_task_bill";

	/**  分析任务组织执行表*/
	public static final String T_FAH_REQUEST_TASK_ORG = "t_fah_request_task_org";

	/**  任务失败单据*/
	public static final String T_FAH_TASK_FAIL_BILLS = "t_fah_task_fail_bills";

	/**  任务跳过单据*/
	public static final String T_FAH_TASK_SKIP_BILLS = "t_fah_task_skip_bills";

    /** 业务线*/
	public static final String T_FAH_EVT_LINETYPE = "t_fah_evt_linetype";
	/** 业务类别*/
	public static final String T_FAH_BIZ_CLASS = "t_fah_biz_class";
	/** 业务事件分类*/
	public static final String T_FAH_BIZ_TYPE = "t_fah_biz_type";

	/** 动态拓展字段 */
	public static final String FAH_DYN_EXTFLD = "fah_dyn_extfld";
	/** 事件规则 */
	public static final String FAH_EVT_GEN_RULE = "fah_evt_gen_rule";
	/** 拓展字段设置 */
	public static final String FAH_DYN_EXTFLD_SET = "fah_dyn_extfld_set";
	/** 拓展字段设置明细 */
	public static final String FAH_DYN_EXTFLD_SETDETAIL = "fah_dyn_extfld_setdetail";
	/** 金额预计算单 */
	public static final String FAH_EVT_PRECALCULATE = "fah_evt_precalculate";
	/**金额预计算单分录  */
	public static final String FAH_EVT_PRECALCULATE_ENTRY = "fah_evt_precalc_entry";
	/**固定值规则  */
	public static final String FAH_CONSTANT_VALUE = "fah_constant_value";
	/**动态拓展字段  */
	public static final String FAH_DYN_EXTFLD_VAL= "fah_dyn_extfld_val";
	/** 事件头*/
	public static final String T_FAH_EVENT_HEADER = "t_fah_event_header";
	/** 事件行临时*/
	public static final String T_FAH_EVENT_LINE_TMP = "t_fah_event_line_tmp";
	/** 事件行*/
	public static final String T_FAH_EVENT_LINE = "t_fah_event_line";

	/** 业务事件分类 */
	public static final String FAH_EVENT_CLASS = "fah_evt_class";
	/** 业务事件类型 */
	public static final String FAH_EVENT_TYPE = "fah_evt_type";

	/** 科目取值规则 */
	public static final String FAH_ACCTRULE = "fah_acctrule";
	/** 科目取值规则-分组 */
	public static final String FAH_EVT_ACCTGROUP = "fah_evt_acctgroup";
	/** 科目取值规则-科目公共信息 */
	public static final String FAH_EVT_ACCTPUBLICINFO = "fah_evt_acctpublicinfo";
	/** 科目取值规则-分录信息 */
	public static final String FAH_EVT_ACCTLINE = "fah_evt_acctline";

	/** 其他核算字段 */
	public static final String FAH_OTHERFIELDSET = "fah_otherfieldset";
	/** 金额配置 */
	public static final String FAH_AMOUNTSET = "fah_amountset";
	/** 现金流量配置 */
	public static final String FAH_CASHFLOWITEM_SET = "fah_cashflowitem_set";

	/** 业务事件模型 */
	public static final String FAH_EVENT = "fah_event";

	/** 会计事件头*/
	public static final String FAH_XLA_HEAD = "t_fah_ae_headers";
	/** 会计事件行*/
	public static final String FAH_XLA_LINE = "t_fah_ae_lines";
	/** 会计事件临时头*/
	public static final String FAH_XLA_HEAD_TMP = "t_fah_ae_headers_tmp";
	/** 会计事件临时行*/
	public static final String FAH_XLA_LINE_TMP = "t_fah_ae_lines_tmp";

	/** 事件跟踪*/
	public static final String FAH_EVT_TRACKER = "t_fah_evt_tracker";

	/**事件追踪子实体*/
	public static final String FAH_EVT_TRACKER_EN = "t_fah_evt_tracker_en";

	/** 凭证接口头表*/
	public static final String FAH_VOUCHER_IF = "t_fah_voucher_if";

	/** 凭证接口行表*/
	public static final String FAH_VOUCHERENTRY_IF = "t_fah_voucherentry_if";

	/** 凭证 */
	public static final String T_GL_VOUCHER = "t_gl_voucher";
	/** 凭证分录 */
	public static final String T_GL_VOUCHERENTRY = "t_gl_voucherentry";

	/** 下发方案 */
	public static final String FAH_EVT_DISPATCH_SCHEME = "fah_evt_dispatch_scheme";
	/** 规则对应的下发方案*/
	public static final String FAH_EVT_DISP_RULE = "fah_evt_disp_rule";

	/**
	 * 核算参数分录
	 */
	public static final String FAH_DISPATCH_PARAM_CFG = "fah_evt_disp_paramcfg";
	/**字段信息 */
	public static final String FAH_DISPATCH_ENTRY = "fah_evt_disp_en";

	/** 下发字段设置 */
	public static final String FAH_DISPATCH_FIELD_SETTING = "fah_disp_field_setting";
	/**辅助项配置 */
	public static final String FAH_ASSTACT_SET = "fah_asstact_set";

	/** 辅助账簿 */
	public static final String FAH_SUBLEDGER = "fah_subledger";
	/** 辅助账簿临时 */
	public static final String FAH_SUBLEDGER_TMP = "fah_subledger_tmp";

	/** 自定义核算维度组 */
	public static final String FAH_BIZ_DIMGRP_EN = "fah_biz_dimgrp_en";
	/** 自定义核算维度取值组合 */
	public static final String FAH_BIZ_DIM_COMBINE= "fah_biz_dim_combine";
	/** 交易自定义要素 */
	public static final String FAH_DIM_CUSTOMSET = "fah_dim_customset";
	/** 自定义核算维度基础表*/
	public static final String FAH_BIZ_DIMGROUP = "fah_biz_dimgroup";
	/** 自定义维度的组织配置 */
	public static final String FAH_BIZ_DIM_ORGSET = "fah_biz_dim_orgset";

	/** 定时任务执行记录 */
	public static final String FAH_REGBILL = "fah_regbill";
	/**
	 * 分录合并账簿
	 * 分录合并账簿(核算中心事件使用)
	 */
	public static final String FAH_GROUPMERGE = "fah_groupmerge";
	/**
	 * 规则设计模型实体
	 */
	public static final String FAH_RULE_CHANGE = "fah_rule_change";
	/** 规则备份实体 */
	public static final String FAH_RULE_BACKUP = "fah_rule_backup";
	/** 生成结果列表 */
	public static final String FAH_GEN_RESULT = "fah_gen_result";
	/** 接单申请单  */
	public static final String FAH_REQUEST_BILL_LIST = "fah_request_bill_list";
	/** 事件单据加载配置 */
	public static final String FAH_EVT_RELATIONSET = "fah_evt_relationset";
	/** 事件单据加载分录字段配置 */
	public static final String FAH_EVT_RELATION_FIELDSET = "fah_evt_relation_fieldset";
	/** 事件单据加载插件配置 */
	public static final String FAH_EVT_RELATION_PLUGINSET = "fah_evt_relationpluginset";
	/** 操作符与表达式映射关系实体 */
	public static final String T_FAH_DYNEXTFLD_VALSET = "t_fah_dynextfld_valset";
	/** 规则变动拓展备份历史表 */
	public static final String T_FAH_RULE_BACKUP_HIS = "t_fah_rule_backup_his";

}
