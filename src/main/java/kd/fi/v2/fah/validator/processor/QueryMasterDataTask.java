/*
 * Queries local master data for one group and feeds each row returned by the DAO to the source
 * validation context's processValidateResult. It then returns a map holding its inputs, the row
 * count and the context's error messages. Base_Prop queries one base-data type, cast to String,
 * within the organization. Assist_Prop queries all assist data and uses each row's group number as
 * its data type. Any other group goes to doCustomQuery, which returns 0 here and can be
 * overridden. The static factories build one task per group, and autoUpdateRef is passed through
 * to every row's processing.
 */
package kd.fi.v2.fah.validator.processor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.sys.SysBasePropDataDaoImpl;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.migration.enums.MigrationProcessStageEnum;
import kd.fi.v2.fah.validator.context.AbstractMasterDataValidateContext;

/**
 * 查询本地主数据线程类，用于查询本地的主数据进行数据比对
 * @param <DATA_TYPE>  校验数据对象的key， 如基础资料ID，会计科目表ID等
 *
 */
public class QueryMasterDataTask<DATA_TYPE> implements Callable<Map<String, Object>> {

    /**
     * Chooses the query branch in call. The constructor rejects null.
     */
    final MasterDataGroupTypeEnum masterDataGrpType;
    /**
     * 基础资料类型
     */
    DATA_TYPE dataTypeKey;
    /**
     * 组织编码
     */
    final Long orgId;

    /**
     * Required to be non-null and exposed through getErrorHandler.
     */
    final ILogHandler<MigrationProcessStageEnum, ?> errorHandler;
    /**
     * Receives every queried row and supplies the error messages afterwards. It is required to be
     * non-null.
     */
    final AbstractMasterDataValidateContext<DATA_TYPE, ?, ?, ?> srcValidateModel;

    /**
     * Passed unchanged to the DAO or to doCustomQuery, and echoed in the result map. It may be
     * null.
     */
    final QFilter[] filter;

    /**
     * 是否自动更新引用值，默认启用
     */
    private boolean autoUpdateRef;

    /**
     * 查询开始时间，单位：ms
     */
    private long queryTimeCost;

    /**
     * 执行结果
     */
    private Map<String, Object> taskResult;

    /**
     * Each required field is assigned before its null check, but the constructor throws before
     * returning, so no half-built task escapes. autoUpdateRef starts as true.
     */
    public QueryMasterDataTask(MasterDataGroupTypeEnum masterDataGrpType, DATA_TYPE dataTypeKey, Long orgId,
                               AbstractMasterDataValidateContext srcValidateModel,
                               ILogHandler<MigrationProcessStageEnum, ?> errorHandler, QFilter[] filter) {
        this.masterDataGrpType = masterDataGrpType;
        if (masterDataGrpType == null) {
            throw new IllegalArgumentException("Master Data Group Type cannot be null!");
        }
        this.srcValidateModel = srcValidateModel;
        if (srcValidateModel == null) {
            throw new IllegalArgumentException("Source Validation Model cannot be null!");
        }

        this.errorHandler = errorHandler;
        if (errorHandler == null) {
            throw new IllegalArgumentException("Thread Error Handler cannot be null!");
        }

        this.dataTypeKey = dataTypeKey;

        this.orgId = orgId;
        this.autoUpdateRef = true;

        this.filter = filter;
    }

    /**
     * Leaves dataTypeKey null, for groups whose query covers every data type at once.
     */
    public QueryMasterDataTask(MasterDataGroupTypeEnum masterDataGrpType, Long orgId,
                               AbstractMasterDataValidateContext srcValidateModel,
                               ILogHandler<MigrationProcessStageEnum, ?> errorHandler, QFilter[] filter) {
        this(masterDataGrpType, null, orgId, srcValidateModel, errorHandler, filter);
    }

    /**
     * dataTypeKey must be a String by the time call runs, because the Base_Prop branch casts it. A
     * Long key would fail there with ClassCastException.
     */
    public static <DATA_TYPE > QueryMasterDataTask createQueryBasePropTask(Long orgId, DATA_TYPE dataTypeKey,
                                                                           AbstractMasterDataValidateContext srcValidateModel,
                                                                           ILogHandler<MasterDataGroupTypeEnum, ?> errorHandler,
                                                                           QFilter[] filter
    ) {
        return new QueryMasterDataTask<>(MasterDataGroupTypeEnum.Base_Prop, dataTypeKey, orgId, srcValidateModel, (ILogHandler) errorHandler, filter);
    }

    public static QueryMasterDataTask createQueryAssistPropTask(AbstractMasterDataValidateContext srcValidateModel,
                                                                ILogHandler<MigrationProcessStageEnum, ?> errorHandler,
                                                                QFilter[] filter
                                                                ) {
        // Built with a null orgId, so assist queries are not tied to an organization.
        return new QueryMasterDataTask<>(MasterDataGroupTypeEnum.Assist_Prop, null, srcValidateModel, errorHandler, filter);
    }

    public static QueryMasterDataTask createQueryGlAccountTask(Long orgId, AbstractMasterDataValidateContext srcValidateModel,
                                                               ILogHandler<MasterDataGroupTypeEnum, ?> errorHandler, QFilter[] filter) {
        // For GL_Account, call reaches doCustomQuery, which counts 0 rows in this class.
        return new QueryMasterDataTask<>(MasterDataGroupTypeEnum.GL_Account, orgId, srcValidateModel, (ILogHandler) errorHandler, filter);
    }

    static final String TimeCost_Log_Template = "%s Query [MasterData:%s: Group:%s, Org:%s] Cnt=%d, TimeCost=%d(ms)";

    /**
     * Elapsed time is the current clock minus startTime. For example, prefix "End", 5 rows and a
     * start 120 ms earlier give "End Query [MasterData:Base_Prop: Group:…, Org:…] Cnt=5,
     * TimeCost=120(ms)".
     */
    protected String getTimeCostLog(String prefix, int result, long startTime) {
        return String.format(TimeCost_Log_Template, prefix, masterDataGrpType,
                this.dataTypeKey, this.orgId, result, (System.currentTimeMillis() - startTime));
    }


    /**
     * 根据不同的分组，执行模型校验过程
     *
     * @return kv map 数据
     * @throws Exception 查询处理异常
     */
    @Override
    public Map<String, Object> call() throws Exception {
        // Stores the start instant in epoch milliseconds, not a duration, so getQueryTimeCost
        // returns that start time.
        this.queryTimeCost = System.currentTimeMillis();

        // The inputs are recorded first so the caller can tell which query a result map belongs
        // to.
        this.taskResult = new HashMap<>(4);
        this.taskResult.put("masterDataGrpType", this.masterDataGrpType);
        this.taskResult.put("dataTypeKey", this.dataTypeKey);
        this.taskResult.put("orgId", this.orgId);
        this.taskResult.put("model", this.srcValidateModel);
        this.taskResult.put("filter", this.filter);

        int queryResult = 0;
        switch (masterDataGrpType) {
            case Base_Prop:
                // The DAO calls the lambda once per row and returns the count, which becomes
                // "result".
                queryResult = SysBasePropDataDaoImpl.queryBaseDataPkAndNumber(
                        (String) dataTypeKey,
                        orgId,
                        rowData -> this.srcValidateModel.processValidateResult(dataTypeKey, rowData, autoUpdateRef),
                        filter);
                break;
            case Assist_Prop:
                // 辅助资料以分组编码作为数据类型
                queryResult = SysBasePropDataDaoImpl.queryAssistantPkAndNumber(rowData ->
                        this.srcValidateModel.processValidateResult(
                                (DATA_TYPE) ObjectConverterFactory.convert(rowData.get("group.number"), String.class),
                                rowData, autoUpdateRef),
                        filter);
                break;
            default:
                queryResult = doCustomQuery(filter);
                break;
        }

        // Read from the source context after the query, so the list holds whatever that context
        // reports at that moment, not only messages from this task's data type.
        Collection<String> errorMsgs = this.srcValidateModel.getRefPropReferenceInfoErrorMsgs();

        this.taskResult.put("errorMsgs", errorMsgs);
        this.taskResult.put("result", queryResult);
        return this.taskResult;
    }



    /**
     * 非基础资料、辅助资料的查询逻辑，由子类实现，如果需要查询会计核算项目值，可以重写此方法
     *
     * @param filter 查询过滤条件
     * @return 返回查询到的记录数
     */
    protected int doCustomQuery(QFilter[] filter) {
        // Counts no rows here. Subclasses override it to query other groups such as GL_Account.
        return 0;
    }

    public MasterDataGroupTypeEnum getMasterDataGrpType() {
        return masterDataGrpType;
    }

    public Object getDataTypeKey() {
        return dataTypeKey;
    }

    public Long getOrgId() {
        return orgId;
    }

    public ILogHandler<MigrationProcessStageEnum, ?> getErrorHandler() {
        return errorHandler;
    }

    public AbstractMasterDataValidateContext getSrcValidateModel() {
        return srcValidateModel;
    }

    public long getQueryTimeCost() {
        return queryTimeCost;
    }

    public boolean isAutoUpdateRef() {
        return autoUpdateRef;
    }

    /**
     * Takes effect only if set before call, because each row lambda reads the field during the
     * query.
     */
    public void setAutoUpdateRef(boolean autoUpdateRef) {
        this.autoUpdateRef = autoUpdateRef;
    }

    /**
     * Stays null until call has run.
     */
    public Map<String, Object> getTaskResult() {
        return taskResult;
    }
}
