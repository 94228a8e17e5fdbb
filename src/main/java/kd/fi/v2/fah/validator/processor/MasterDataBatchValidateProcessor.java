/*
 * Collects master-data values to validate into one context per group, stored in an array indexed
 * by the group enum's code, then queries each filled group and gathers error messages into the
 * task context. The first registration for a group creates its context from the Java type of
 * dataType: a String gives a number-keyed context and a Long gives an ID-keyed one. Later
 * registrations for that group reuse the same context. doQueryAndValidate visits the groups in
 * enum order and runs the QueryMasterDataTask calls for them one after another on the calling
 * thread. Any failure is logged as fatal and rethrown, which stops the remaining groups. clear
 * empties the contexts but keeps them in the array.
 */
package kd.fi.v2.fah.validator.processor;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.migration.enums.MigrationProcessStageEnum;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.validator.IUpdatableRef;
import kd.fi.v2.fah.validator.context.AbstractMasterDataValidateContext;
import kd.fi.v2.fah.validator.context.BasePropReferenceInfo;
import kd.fi.v2.fah.validator.context.IDKeyBatchValidateContext;
import kd.fi.v2.fah.validator.context.NumberKeyBatchValidateContext;

/**
 * 主数据校验执行，同一表主键只能对应一个值（数字或名称）
 * 1、在Factory中根据主数据主键类型（名称或编码）创建实例
 * 2、注册校验数据、执行批量校验
 *
 * @param <DATA_KEY>   校验数据的Key类型（一般为 String: 主数据编码 或 Long：主数据ID）,底层具体校验时统一为String类型
 * @param <DATA_VALUE> 校验数据的Value类型（一般为 String: 主数据编码 或 Long：主数据ID）,底层具体校验时统一为String类型
 * @param <REF>        校验数据的引用类型，必须继承类 IUpdatableRef 的类, 在校验时使用此类型进行回写
 * @param <LOG>        执行校验的日志处理类,必须实现ILogHandler，在校验逻辑中异常为日志
 */
public class MasterDataBatchValidateProcessor<DATA_KEY, DATA_VALUE,
        REF extends IUpdatableRef<DATA_VALUE>,
        LOG extends ILogHandler>
        implements IMasterDataBatchValidateProcessor<DATA_KEY, DATA_VALUE, REF> {

    /**
     * Handed to every query task as its error handler, and used for the fatal log when a group
     * query fails.
     */
    protected LOG logHandler;

    /**
     * Receives the error messages produced by the query tasks; doQueryAndValidate replaces it only
     * when it is given a non-null context.
     */
    protected BaseBackgroundTaskContext<Object> taskContext;
    /**
     * Read by isEnableParallel and passed on to queryMasterData.
     */
    protected boolean enableParallel;

    /**
     *  待校验的主数据
     *  下标: MasterDataGroupTypeEnum 的编码
     *  值: AbstractMasterDataValidateContext  要校验的主数据内容
     */
    protected AbstractMasterDataValidateContext<?, DATA_KEY, DATA_VALUE, REF>[] valueGroup;

    /**
     * The organization used by the doQueryAndValidate overload that takes no org argument.
     */
    protected Long orgId;

    /**
     * 创建主数据批量校验处理类
     * @param orgId         业务组织ID，0表示全局
     * @param logHandler    校验处理日志
     * @param enableParallel 是否启动多线程处理
     * @param taskContext    任务处理上下文
     */
    public MasterDataBatchValidateProcessor(Long orgId, LOG logHandler, boolean enableParallel, BaseBackgroundTaskContext<Object> taskContext) {
        this.orgId = orgId;
        this.logHandler = logHandler;
        this.enableParallel = enableParallel;
        this.taskContext = taskContext;
        // Sized to the number of group enum values, so every group's getCode is expected to fall
        // within 0 to values().length-1.
        this.valueGroup = new AbstractMasterDataValidateContext[MasterDataGroupTypeEnum.values().length];
    }

    /**
     * 清空已校验数据
     */
    @Override
    public void clear() {
        // Each context is emptied but stays in place, so the key style chosen at the first
        // registration still applies after clear.
        for (int i = 0; i < valueGroup.length; i++) {
            if (valueGroup[i] != null) {
                this.valueGroup[i].clear();
            }
        }
    }

    /**
     * 注册待校验数据
     *
     * @param dataGrpType  数据类型
     * @param dataType     具体数据类型，如科目表ID
     * @param dataKey      待校验数据
     * @param dataValue    要校验的主数据内容
     * @param reference    引用值
     * @return <result>     主数据校验类型不同时，返回类型不同，错误时reference赋值后返回
     */
    @Override
    public BasePropReferenceInfo<DATA_VALUE, REF> registerValidateData(@NotNull MasterDataGroupTypeEnum dataGrpType,
                                                                       @NotNull Object dataType, @NotNull DATA_KEY dataKey,
                                                                       DATA_VALUE dataValue, REF reference) {
        // A null slot means nothing has been registered for this group yet.
        AbstractMasterDataValidateContext model = valueGroup[dataGrpType.getCode()];
        if (model == null) {
            // The first dataType decides the context class for the whole group. For example,
            // registering GL_Account first with 1001L creates an IDKeyBatchValidateContext, and
            // later calls for GL_Account reach that same context.
            model = valueGroup[dataGrpType.getCode()] = createMasterDataValidateModel(dataGrpType, dataType);
        }

        // The group context decides what is returned; the interface documents that a reference
        // info comes back when validation fails.
        return model.registerValidateData(dataType, dataKey, dataValue, reference);
    }

    /**
     * 创建主数据校验模型
     *
     * @param dataGrpType    主数据类型
     * @param masterDataType 待校验的主数据具体类型，如基础资料ID、会计科目类型ID等
     * @return 按主数据具体类型（String 或 Long）创建的校验模型
     */
    protected AbstractMasterDataValidateContext createMasterDataValidateModel(@NotNull MasterDataGroupTypeEnum dataGrpType, Object masterDataType) {

        // Only String and Long are accepted. For example, "1001" gives a number-keyed context,
        // 1001L gives an ID-keyed one, and an Integer 1001 ends in IllegalArgumentException.
        if (masterDataType instanceof String) {
            return new NumberKeyBatchValidateContext<>(dataGrpType);
        } else if (masterDataType instanceof Long) {
            return new IDKeyBatchValidateContext<>(dataGrpType);
        } else {
            throw new IllegalArgumentException(String.format("Unknown Master Data [Grp=%s, Type=%s]", dataGrpType, masterDataType));
        }
    }

    /**
     * 根据指定的业务组织批量执行校验
     * 如果有多线程，可能出现同一个AbstractMasterDataValidateContext 的query被调返回错误信息，要确保线程安全
     *
     * @param orgId          业务组织编码，为空强制校验为全局数据
     * @param taskContext    任务上下文，用于传入错误日志
     */
    @Override
    public boolean doQueryAndValidate(Long orgId, BaseBackgroundTaskContext<Object> taskContext) {
        // A null argument keeps the context given earlier, for example the one from the
        // constructor.
        if (taskContext != null) {
            this.taskContext = taskContext;
        }

        // 1、根据分组执行查询
        for (MasterDataGroupTypeEnum masterDataType : MasterDataGroupTypeEnum.values()) {
            if (valueGroup[masterDataType.getCode()] != null) {
                // Uses the orgId argument, not the field, and ignores the boolean result, so a
                // group the switch does not handle is skipped silently.
                queryMasterData(valueGroup[masterDataType.getCode()], orgId, this.logHandler, this.enableParallel);
            }
        }
        // Reached only when no group query has thrown.
        return true;
    }


    /**
     * 追加查询任务返回的错误信息，之前的错误信息在前
     */
    private void addErrorMsgs(Map<String, Object> resultMap) {
        // Reads the list stored under "errorMsgs" by QueryMasterDataTask.call. A null or empty
        // list leaves the context unchanged.
        Object errorMsgs = resultMap == null ? null : resultMap.get("errorMsgs");
        if (null != errorMsgs && !((List) errorMsgs).isEmpty()) {
            // Earlier messages are inserted at the front of the new list, and that list is then
            // stored. For example, existing [a] and new [b, c] become [a, b, c].
            if (null != this.taskContext.getErrorMsg())
                ((List) errorMsgs).addAll(0, this.taskContext.getErrorMsg());
            this.taskContext.setErrorMsg((List) errorMsgs);
        }
    }

    /**
     * The group of the model selects the query path. Returns false only for a group that has no
     * case below.
     */
    protected <DATA_TYPE> boolean queryMasterData(@NotNull AbstractMasterDataValidateContext<DATA_TYPE, DATA_KEY, DATA_VALUE, REF> dataValidateModel,
                                                  Long orgId, LOG logHandler, boolean enableParallel) {
        MasterDataGroupTypeEnum masterDataGrpType = dataValidateModel.getMasterDataGrpType();

        try {
            switch (masterDataGrpType) {
                case Base_Prop: {

                    // 基础资料时，按每种基础资料分别执行查询校验
                    List<Future<Map<String, Object>>> futureList = new LinkedList<>();
                    // One query runs per data type key registered in the Base_Prop context, for
                    // example once per base-data entity.
                    for (Map.Entry<DATA_TYPE, Map<DATA_KEY, BasePropReferenceInfo<DATA_VALUE, REF>>> en : dataValidateModel.getValues().entrySet()) {
                        if (en == null) {
                            continue;
                        }

                        DATA_TYPE dataType = en.getKey();
                        // Each task gets the filter the context builds for that particular data
                        // type.
                        QueryMasterDataTask<DATA_TYPE> task = QueryMasterDataTask.createQueryBasePropTask(orgId, dataType, dataValidateModel, logHandler,
                                dataValidateModel.getQueryFilter(dataType));
                        // call runs synchronously on this thread.
                        Map<String, Object> resultMap = task.call();
                        Object errorMsgs = resultMap.get("errorMsgs");
                        if (null != errorMsgs)
                            this.taskContext.setErrorMsg((List) errorMsgs);
                    }

                    if (!futureList.isEmpty()) {
                        //  阻塞等待所有Task 结束
                        for (Future<Map<String, Object>> future : futureList) {
                            future.get();
                        }
                    }
                }
                break;
                case Assist_Prop: {
                    // Assist data is queried once for all registered types, without an
                    // organization. Rows are split by type inside the task.
                    QueryMasterDataTask<DATA_TYPE> task = QueryMasterDataTask.createQueryAssistPropTask(dataValidateModel, logHandler,
                            dataValidateModel.getQueryFilter(null));
                    addErrorMsgs(task.call());
                }
                break;
                case GL_Account: {
                    // The GL_Account task carries the organization. In QueryMasterDataTask this
                    // group falls through to doCustomQuery.
                    QueryMasterDataTask<DATA_TYPE> task = QueryMasterDataTask.createQueryGlAccountTask(orgId, dataValidateModel, logHandler,
                            dataValidateModel.getQueryFilter(null));
                    addErrorMsgs(task.call());
                }
                break;
                default:
                    return false;
            }
        } catch (Exception ex) {
            // Covers both creating and running the tasks. The failure is logged against the
            // current task context and then wrapped, so doQueryAndValidate stops at this group.
            logHandler.onFatal(MigrationProcessStageEnum.Process_Migrate_Data, dataValidateModel,
                    "Error on Create Query Task", ex, this.taskContext);
            throw new RuntimeException(String.format("Error on Execute Query Master Data Task:org=%s, model=%s,", orgId, dataValidateModel), ex);
        }

        return true;
    }

    public LOG getLogHandler() {
        return logHandler;
    }

    public void setLogHandler(LOG logHandler) {
        this.logHandler = logHandler;
    }

    /**
     * 是否开启SQL执行多线程
     *
     * @return true: 开启多线程查询 false: 关闭多线程查询
     */
    @Override
    public boolean isEnableParallel() {
        return enableParallel;
    }

    /**
     * 设置是否开启SQL执行多线程
     *
     * @param enableParallel true: 开启多线程查询 false: 关闭多线程查询
     */
    @Override
    public void setEnableParallel(boolean enableParallel) {
        this.enableParallel = enableParallel;
    }

    /**
     * 获取当前校验的组织编码
     *
     * @return 当前校验的组织编码
     */
    @Override
    public Long getOrgId() {
        return orgId;
    }

    /**
     * 设置业务组织编码
     *
     * @param orgId 组织编码
     */
    @Override
    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
