/*
 * Lists the background task types of the processing chain, from bill submission and dispatch
 * through event, subledger and interface voucher creation to general ledger push, reversal and
 * writeback. Each constant carries an integer code, the task group it belongs to and a
 * multi-language display name, all read through the getters.
 */
package kd.fi.v2.fah.constant.enums.task;

import kd.fi.ai.enums.MultiLangEnumBridge;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

public enum BackgroundTaskTypeEnum {
	//分流相关的单据类型（1）提交单据数据处理任务（2）单据数据处理根任务（3）源单查找分流配置任务（4）源单分流至事件任务

	Ext_DataModel_Migration_Export(0, FahTaskGrpTypeEnum.Config_Migration_Export, new MultiLangEnumBridge("外部数据模型迁出", "BackgroundTaskTypeEnum_0", "fi-ai-common")),
	Ext_DataModel_Migration_Import(1, FahTaskGrpTypeEnum.Config_Migration_Import, new MultiLangEnumBridge("外部数据模型迁入", "BackgroundTaskTypeEnum_1", "fi-ai-common")),

	Common_Mapping_Insert_Temp_Combo_Records(2, FahTaskGrpTypeEnum.Clean_Data_TaskGrp, new MultiLangEnumBridge("通用映射：批量插入临时表", "BackgroundTaskTypeEnum_2", "fi-ai-common")),
	Common_Mapping_Temp_Table_Clean(3, FahTaskGrpTypeEnum.Clean_Data_TaskGrp, new MultiLangEnumBridge("通用映射：清理临时表", "BackgroundTaskTypeEnum_3", "fi-ai-common")),

	Common_Create_Event(4, FahTaskGrpTypeEnum.Bill_To_Event_TaskGrp, new MultiLangEnumBridge("创建事件", "BackgroundTaskTypeEnum_4", "fi-ai-common")),
	Common_Create_EventLine(5, FahTaskGrpTypeEnum.Bill_To_Event_TaskGrp, new MultiLangEnumBridge("创建事件行", "BackgroundTaskTypeEnum_5", "fi-ai-common")),
	Common_Create_XLA(6, FahTaskGrpTypeEnum.Event_To_XLA_TaskGrp, new MultiLangEnumBridge("创建子分类账", "BackgroundTaskTypeEnum_6", "fi-ai-common")),

	/**
	 * Code 4 is also held by Common_Create_Event and Process_BillTypeData_RootTask, and codes 5
	 * and 6 recur in Bill_Dispatch_Task and Bill_To_Event_Task, so a code alone does not single
	 * out one constant.
	 */
	Submit_Bill_Request_Task(4, FahTaskGrpTypeEnum.Submit_Bill_Request_TaskGrp, new MultiLangEnumBridge("提交单据数据处理请求", "BackgroundTaskTypeEnum_7", "fi-ai-common")),
	Process_BillTypeData_RootTask(4, FahTaskGrpTypeEnum.Process_BillTypeData_RootTaskGrp, new MultiLangEnumBridge("单据数据处理根任务", "BackgroundTaskTypeEnum_8", "fi-ai-common")),
	/**
	 * Finding the dispatch rule and dispatching itself both belong to Bill_Dispatch_TaskGrp,
	 * though their codes are 11 and 5.
	 */
	Found_Bill_Dispatch_Rule_Task(11, FahTaskGrpTypeEnum.Bill_Dispatch_TaskGrp, new MultiLangEnumBridge("源单查找分流规则", "BackgroundTaskTypeEnum_9", "fi-ai-common")),
	Bill_Dispatch_Task(5, FahTaskGrpTypeEnum.Bill_Dispatch_TaskGrp, new MultiLangEnumBridge("源单分流至事件规则", "BackgroundTaskTypeEnum_11", "fi-ai-common")),
	Bill_To_Event_Task(6, FahTaskGrpTypeEnum.Bill_To_Event_TaskGrp, new MultiLangEnumBridge("源单生成事件", "BackgroundTaskTypeEnum_12", "fi-ai-common")),
	Event_To_XLA_Task(7, FahTaskGrpTypeEnum.Event_To_XLA_TaskGrp, new MultiLangEnumBridge("事件生成子分类账", "BackgroundTaskTypeEnum_13", "fi-ai-common")),
	XLA_To_InterfaceVoucher_Task(8, FahTaskGrpTypeEnum.XLA_To_InterfaceVoucher_TaskGrp, new MultiLangEnumBridge("子分类账生成接口凭证", "BackgroundTaskTypeEnum_14", "fi-ai-common")),
	/**
	 * Same task group as the plain subledger-to-voucher task; code 9 marks the variant that groups
	 * and merges again before building vouchers.
	 */
	XLA_To_InterfaceVoucher_WithReGrpMerge_Task(9, FahTaskGrpTypeEnum.XLA_To_InterfaceVoucher_TaskGrp, new MultiLangEnumBridge("子分类账二次分组合并生成接口凭证", "BackgroundTaskTypeEnum_15", "fi-ai-common")),
	InterfaceVoucher_Validate_Task(10, FahTaskGrpTypeEnum.InterfaceVoucher_Validate_TaskGrp, new MultiLangEnumBridge("接口凭证记录校验", "BackgroundTaskTypeEnum_16", "fi-ai-common")),
	/**
	 * Codes jump from 11 here to 31 and then to 35 for the ledger submit task, leaving the
	 * reversal types below to start at 36.
	 */
	InterfaceVoucher_PushTo_GL_Task(31, FahTaskGrpTypeEnum.InterfaceVoucher_PushTo_GL_TaskGrp, new MultiLangEnumBridge("接口凭证推送目标总账", "BackgroundTaskTypeEnum_17", "fi-ai-common")),
	GLVoucher_Validate_And_Sumbit_Task(35, FahTaskGrpTypeEnum.GLVoucher_Validate_And_Sumbit_TaskGrp, new MultiLangEnumBridge("目标总账提交", "BackgroundTaskTypeEnum_18", "fi-ai-common")),


	//*********反向冲销任务类型一定从35+X ***************************
	Reverse_GL_And_AcctJE_RootTask(36, FahTaskGrpTypeEnum.Reverse_Bill_Data_RootTaskGrp, new MultiLangEnumBridge("反向冲销单据生成的凭证、子分类账、事件数据", "BackgroundTaskTypeEnum_19", "fi-ai-common")),

	/**
	 * The three reversal steps take codes 37 to 39, each in its own reverse task group, beneath
	 * the root at 36.
	 */
	Reverse_Kingdee_GL_Voucher_Task(37, FahTaskGrpTypeEnum.Reverse_GL_Voucher_TaskGrp, new MultiLangEnumBridge("反向冲销星瀚总账凭证", "BackgroundTaskTypeEnum_20", "fi-ai-common")),
	Reverse_XLA_AcctJE_Task(38, FahTaskGrpTypeEnum.Reverse_XLA_TaskGrp, new MultiLangEnumBridge("反向冲销子分类账", "BackgroundTaskTypeEnum_21", "fi-ai-common")),
	Reverse_Event_Task(39, FahTaskGrpTypeEnum.Reverse_Event_TaskGrp, new MultiLangEnumBridge("反向冲销事件", "BackgroundTaskTypeEnum_22", "fi-ai-common")),
	
	
	/**
	 * Writeback takes code 40, right after the reversal range.
	 */
	GLVoucher_Writeback_Task(40, FahTaskGrpTypeEnum.GLVoucher_Writeback_TaskGrp, new MultiLangEnumBridge("成功凭证信息反写", "BackgroundTaskTypeEnum_23", "fi-ai-common")),
	;

	final int code;
	final FahTaskGrpTypeEnum taskGrpType;
	/**
	 * Holds the Chinese default text, a resource key of the form BackgroundTaskTypeEnum_n and
	 * fi-ai-common; getName reads it through getDescription.
	 */
	private final MultiLangEnumBridge name;

	BackgroundTaskTypeEnum(int taskType, FahTaskGrpTypeEnum taskGrpType, MultiLangEnumBridge taskName) {
		this.code = taskType;
		this.name = taskName;
		this.taskGrpType = taskGrpType;
	}

	public int getCode() {
		return this.code;
	}
	public FahTaskGrpTypeEnum getTaskGrpType() {
		return this.taskGrpType;
	}

	/**
	 * Decimal text of the code, for example "7" for Event_To_XLA_Task.
	 */
	public String getStringValue() {return String.valueOf(this.code); }

	public String getName() {
		return this.name.getDescription();
	}
}
