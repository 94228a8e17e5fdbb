/*
 * Builds and reads zip-based migration packages for a generic model type. On export,
 * createMigrationFile walks the MigrateDataTypeEnum groups, pulls model/ZipParameters pairs from a
 * data provider, streams each one into the zip as an entry, and stores a JSON map of metadata as
 * the zip comment. On import, parseMigrationFile reads that comment to get the data version, has a
 * parser initialise from the zip, then parses each Migrate_Data entry and hands it to a processor,
 * reporting through the optional log handler and the background task context. Both paths share the
 * per-group counters in processResult and the stageCode progress marker, which resetCount clears.
 */
package kd.fi.v2.fah.migration.zip;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.zip.ZipFile;
import kd.bos.zip.exception.ZipException;
import kd.bos.zip.model.FileHeader;
import kd.bos.zip.model.ZipParameters;
import kd.fi.ai.util.IOUtils;
import kd.fi.bd.indexing.constant.CDCStageEnum;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.dao.log.BgTaskLogDao;
import kd.fi.v2.fah.log.LogLevelEnum;
import kd.fi.v2.fah.migration.common.IDataMigrationHandler;
import kd.fi.v2.fah.migration.common.IDataMigrationLogHandler;
import kd.fi.v2.fah.migration.common.IMigrationDataProcessor;
import kd.fi.v2.fah.migration.enums.MigrateDataTypeEnum;
import kd.fi.v2.fah.migration.enums.MigrationProcessStageEnum;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;
import kd.fi.v2.fah.utils.DateValueUtils;
import kd.fi.v2.fah.utils.FahSerializeHelper;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * Zip 压缩迁移辅助类：
 * <li>创建迁移文件</li>
 * <li>解析压缩迁移文件</li>
 *
 */
public class ZipFormatMigrationHelper<MODEL> implements IDataMigrationHandler<ZipFile, MODEL> {

    /**
     * 后台任务上下文
     */
    protected BaseBackgroundTaskContext<Object> taskContext;

    public BaseBackgroundTaskContext getTaskContext() {
        return taskContext;
    }

    public void setTaskContext(BaseBackgroundTaskContext taskContext) {
        this.taskContext = taskContext;
    }

    /**
     * 结果次数统计：按迁移数据分组 ({@link MigrateDataTypeEnum}) 及结果统计类型 ({@link ResultCountTypeEnum}) 计数。
     */
    protected int[][] processResult = ResultCountTypeEnum.getResultCountArray(MigrateDataTypeEnum.values().length);

    /**
     * Progress marker for the current create or parse run; it moves from Waiting_Start to Started
     * and Processing, then ends as Completed or Canceled.
     */
    protected CDCStageEnum stageCode;

    /**
     * Calls the no-arg constructor first, so the counters and stage are reset before the context
     * and handler are stored.
     */
    public ZipFormatMigrationHelper(BaseBackgroundTaskContext taskContext, IDataMigrationLogHandler errorHandler) {
        this();
        this.taskContext = taskContext;
        this.errorHandler = errorHandler;
    }

    public ZipFormatMigrationHelper(IDataMigrationLogHandler errorHandler) {
        this();
        this.errorHandler = errorHandler;
    }

    /**
     * Zeroing the counters is redundant on a fresh array, but resetCount is also what puts the
     * stage at Waiting_Start.
     */
    protected ZipFormatMigrationHelper() {
        resetCount();
    }

    /**
     * 重置迁移相关计数
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public void resetCount() {
        // Clears every counter in place rather than reallocating, so the array keeps its
        // dimensions.
        for (int[] grp : processResult) {
            for (int i = 0; i < grp.length; i++) {
                grp[i] = 0;
            }
        }
        stageCode = CDCStageEnum.Waiting_Start;
    }

    protected void updateStage(CDCStageEnum newStage) {
        this.stageCode = newStage;
    }
    /**
     * Adds addCnt to one counter and returns the new total. Both indexes are enum codes used
     * directly as array positions, so an out-of-range code throws ArrayIndexOutOfBoundsException.
     */
    protected int updateResultCount(int grpType, int resultCntType, int addCnt) {
        return this.processResult[grpType][resultCntType] += addCnt;
    }

    protected int updateResultCount(int grpType, int resultCntType) {
        return updateResultCount(grpType, resultCntType, 1);
    }

    /**
     * 错误信息处理句柄
     */
    protected IDataMigrationLogHandler errorHandler;

    /**
     * {@inheritDoc}
     */
    @Override
    public ZipFile createMigrationFile(IMigrationZipDataProvider<MODEL> dataProvider,
            File outputFile, Map<String, String> fileComments, String creator, Collection<?> pks) throws IOException {

        // Checked before any state change, so a null argument leaves the stage and counters
        // untouched.
        if (null == outputFile || null == dataProvider) {
            throw new IllegalArgumentException("Output Zip File or Data Provider cannot be null!");
        }
        boolean hasErrorHandler = errorHandler != null;

        //更新当前指令
        updateStage(CDCStageEnum.Started);

        String outputFileName = outputFile.getName();
        MigrationProcessStageEnum stageEnum = MigrationProcessStageEnum.Create_File;
        // Message handed to the error handler. It is rebuilt for each entry, so a failure reports
        // the most recent entry that got as far as building its message.
        String errorMsgBuf = String.format("Error on Create Zip [%s]", outputFileName);
        MODEL model = null;
        ZipFile zipFile = new ZipFile(outputFile);
        //为本次创建的Zip文件添加额外标识信息
        Map<String, String> zipFileComments = new LinkedHashMap<>(4);
        if (null != fileComments && !fileComments.isEmpty()) {
            zipFileComments.putAll(fileComments);
        }

        //数据版本信息
        zipFileComments.put("Data-Category", dataProvider.getMigrateDataCategory());
        // The import side parses this value as a number, so it must be numeric text.
        zipFileComments.put("Data-Version", dataProvider.getDataVersion());
        //通用属性信息
        zipFileComments.put("File-Create-Time", DateValueUtils.dateToString(
                new Date(System.currentTimeMillis()), "yyyy.MM.dd HH:mm:ss"));
        //创建人信息为可选属性
        zipFileComments.put("Creator", creator);

        //更新当前指令
        updateStage(CDCStageEnum.Processing);
        Iterator<PairTuple<MODEL, ZipParameters>> iterator;
        // Groups are handled in enum declaration order, and the default branch skips any other
        // constant. Only Migrate_Data is filtered by pks; index and custom data are requested with
        // null.
        for (MigrateDataTypeEnum fileType : MigrateDataTypeEnum.values()) {
            int dataGrpCode = fileType.getCode();
            switch (fileType) {
                case Index_Data : {
                    iterator = dataProvider.getOutputDataEx(fileType, null);
                    stageEnum = MigrationProcessStageEnum.Append_Index_Data;
                    break;
                }
                case Custom_Data : {
                    iterator = dataProvider.getOutputDataEx(fileType, null);
                    stageEnum = MigrationProcessStageEnum.Append_Customized_Data;
                    break;
                }
                case Migrate_Data : {
                    iterator = dataProvider.getOutputDataEx(fileType, pks);
                    stageEnum = MigrationProcessStageEnum.Append_Migrate_Data;
                    break;
                }
                default: {
                    continue;
                }
            }

            // Counts entries this group has written and numbers the error message, so it only
            // advances after a successful addStream.
            int idx = 0;
            PairTuple<MODEL, ZipParameters> pair;
            InputStream inputStream = null;
            ZipParameters zipParameters;

            while (iterator.hasNext()) {
                try {
                    //获取原始单据数据
                    if ((pair = iterator.next()) == null || (model = pair.getKey()) == null
                            || (zipParameters = pair.getValue()) == null) {
                        updateResultCount(dataGrpCode, ResultCountTypeEnum.Skip_Cnt.getCode());
                        continue;
                    }

                    //构造异常信息看看，便于报错
                    errorMsgBuf = String.format("%d).Error on append [%s] data into Zip [%s]: [%s]",
                            idx, fileType.name(), outputFileName, zipParameters.getFileNameInZip());

                    // A stream is opened for each entry and closed in the finally block below.
                    inputStream = dataProvider.getDataInputStream(model, zipParameters);
                    zipFile.addStream(inputStream, zipParameters);
                    idx++;
                    updateResultCount(dataGrpCode, ResultCountTypeEnum.Success_Cnt.getCode());

                } catch (Exception ex) {
                    updateResultCount(dataGrpCode, ResultCountTypeEnum.Failed_Cnt.getCode());
                    // When the handler returns true, the failure is tolerated and the loop moves
                    // to the next entry. With no handler, or a false return, the stage becomes
                    // Canceled and the exception is rethrown as IOException, leaving already-added
                    // entries in the file.
                    if (hasErrorHandler && errorHandler.onError(stageEnum, model, errorMsgBuf, taskContext)) {
                        continue;
                    }
                    //更新当前指令
                    stageCode = CDCStageEnum.Canceled;
                    throw new IOException(ex.getLocalizedMessage(), ex);
                } finally {
                    // Closes the entry's stream whether the append succeeded or failed.
                    if (null != inputStream) {
                        inputStream.close();
                    }
                }
            }
        }

        //Zip 文件追加完成后，需要处理相关尾部自定义额外追加的信息追加到Zip 包中。
        //错误拦截句柄
        try {
            stageEnum = MigrationProcessStageEnum.Finalize_Customized_Output_File;
            errorMsgBuf = String.format("Error on Finalize Customized Zip File[%s]", outputFile);
            // The provider hook runs only after every group is written, so it can append trailing
            // content to the finished zip.
            dataProvider.onCompletedOutputMigrationFile(zipFile);
            //更新当前指令
            updateStage(CDCStageEnum.Completed);
            // The comment is written last, after the stage is already marked Completed. A failure
            // here still reaches the catch block, which switches the stage to Canceled.
            zipFile.setComment(FahSerializeHelper.getInstance().toJSONString(zipFileComments, true));

            return zipFile;
        } catch (Exception ex) {
           // Unlike per-entry errors, a finalisation failure cannot be suppressed: the handler
           // only gets onFatal, and the IOException is always thrown.
           if (hasErrorHandler) {
               errorHandler.onFatal(stageEnum, model, errorMsgBuf, taskContext);
           }
            //更新当前指令
            updateStage(CDCStageEnum.Canceled);
            throw new IOException(ex.getLocalizedMessage(), ex);
        }
    }

    /**
     * Returns the zip comment parsed back into a map. A null file or an empty comment gives an
     * empty map, and a ZipException from reading the comment is rethrown unchecked.
     */
    protected Map<String, String> parserZipFileComment(ZipFile sourceFile) {
        try {
            String zipFileComments;
            if (null != sourceFile && StringUtils.isNotEmpty(zipFileComments = sourceFile.getComment())) {
                return FahSerializeHelper.getInstance().parse(zipFileComments, Map.class);
            }
        } catch (ZipException e) {
            throw new RuntimeException(e);
        }
        return Collections.emptyMap();
    }

    /**
     * 解析Zip 迁移文件
     */
    @Override
    public void parseMigrationFile(ZipFile sourceFile, IMigrationZipDataParser<MODEL> dataParser,
            IMigrationDataProcessor<ZipFile, MODEL> migrateProcessor) throws IOException {

        // Missing arguments make the call a silent no-op, with no status, log or stage change.
        if (null == sourceFile || null == dataParser || null == migrateProcessor) {
            return;
        }

        Map<String, String> zipFileComments = parserZipFileComment(sourceFile);
        String dataVersionBuf = zipFileComments.get("Data-Version");
        // The version goes through double, then int, so "2.0" and "2.7" both give 2. An absent key
        // gives -1, and non-numeric text throws NumberFormatException.
        int dataVersion = dataVersionBuf != null ? (int) Double.parseDouble(dataVersionBuf) : -1;

        //更新当前指令
        taskContext.setTaskStatus(TaskStatusEnum.PROCESSING);
        // The expected total is the count of all headers, including directories and non-migrate
        // entries that the loop later skips.
        taskContext.setTaskPoints(ResultCountTypeEnum.Total_Expect_Cnt, sourceFile.getFileHeaders().size());
        // The task log is saved with PROCESSING status before any entry is parsed.
        BgTaskLogDao.saveTaskLog(BackgroundTaskTypeEnum.Ext_DataModel_Migration_Import,
                taskContext.getTaskStatus(),
                null,
                taskContext);

        updateStage(CDCStageEnum.Started);
        boolean hasErrorHandler = errorHandler != null;
        MigrationProcessStageEnum stageEnum = MigrationProcessStageEnum.Init_Parse_File;
        // A non-empty message list aborts the import before any entry is read. onFatal receives
        // the messages, the stage becomes Canceled, and the task status stays PROCESSING.
        Collection<String> errorMsg = dataParser.initFromMigrationFile(sourceFile);

        if (errorMsg != null && !errorMsg.isEmpty()) {
            if (hasErrorHandler) {
                errorHandler.onFatal(stageEnum, null, errorMsg, taskContext);
            }
            updateStage(CDCStageEnum.Canceled);
            return;
        }

        //更新当前指令
        updateStage(CDCStageEnum.Processing);

        //解析压缩文件数据信息到指定对象数据信息处理
        int idx = 1;
        String errorMsgBuf;
        MODEL model;
        // Every import counter goes into the Migrate_Data group, since that is the only type
        // processed here.
        int resultCntGrp = MigrateDataTypeEnum.Migrate_Data.getCode();
        // Null means no entry has reported a problem yet. The status only escalates, from WAIN to
        // FAILURE, and once FAILURE is set it is never lowered.
        TaskStatusEnum totalTaskStatus = null;
        for (FileHeader fileHeader : sourceFile.getFileHeaders()) {
            // Directories and other data types are skipped without touching any counter.
            if (fileHeader.isDirectory()) {
                continue;
            }

            //只处理迁移主数据
            if (MigrateDataTypeEnum.Migrate_Data != dataParser.parseDataType(fileHeader)) {
                continue;
            }

            stageEnum = MigrationProcessStageEnum.Parse_Migrate_Data;
            errorMsgBuf = String.format("Error on Parse (%d) File: [%s]", idx, fileHeader.getFileName());
            // A null model counts as Failed_Cnt and goes to onError with the FileHeader as the
            // data object. It does not change totalTaskStatus, so a run whose only problems are
            // parse failures still ends COMPLETED.
            if ((model = dataParser.parseFromMigrateFile(dataVersion,
                    fileHeader,
                    sourceFile.getInputStream(fileHeader))) == null) {
                updateResultCount(resultCntGrp, ResultCountTypeEnum.Failed_Cnt.getCode());
                if (hasErrorHandler) {
                    errorHandler.onError(stageEnum, fileHeader, errorMsgBuf, taskContext);
                }
                continue;
            }

            stageEnum = MigrationProcessStageEnum.Process_Migrate_Data;
            // Clears the shared error message so the processor's result reflects only this entry.
            taskContext.setErrorMsg(null);
            PairTuple<LogLevelEnum, List<String>> result = migrateProcessor.processMigrationData(model, taskContext);
            // Any non-empty message list counts as one failure, whatever its level. The level only
            // drives the overall status: Warning lifts null to WAIN, Error sets FAILURE, and other
            // levels leave it unchanged.
            if (result != null
                    && !result.getValue().isEmpty()) {
                updateResultCount(resultCntGrp, ResultCountTypeEnum.Failed_Cnt.getCode());
                LogLevelEnum logLevelEnum = result.getKey();
                if (hasErrorHandler) {
                    errorHandler.outputLog(logLevelEnum, stageEnum, model, result.getValue(), null, taskContext);
                }
                if (totalTaskStatus != TaskStatusEnum.FAILURE) {
                    if (LogLevelEnum.Warning == logLevelEnum) {
                        totalTaskStatus = TaskStatusEnum.WAIN;
                    } else if (LogLevelEnum.Error == logLevelEnum) {
                        totalTaskStatus = TaskStatusEnum.FAILURE;
                    }
                }
            } else {
                // The success tally is kept in the task context's points, separately from
                // processResult.
                int successCnt = this.taskContext.getTaskPoints(ResultCountTypeEnum.Success_Cnt);
                this.taskContext.setTaskPoints(ResultCountTypeEnum.Success_Cnt, ++successCnt);
                if (hasErrorHandler) {
                    errorHandler.onInfo(stageEnum, model, taskContext);
                }
                // idx advances only on success, so the number in a parse error message is the
                // successful count plus one.
                idx++;
            }
        }

        //Zip 文件解析完成后，更新总体统计信息。
        updateResultCount(resultCntGrp, ResultCountTypeEnum.Success_Cnt.getCode());

        // Any Warning or Error result ends the run as Canceled, with the escalated task status;
        // otherwise the task is marked COMPLETED.
        if (null != totalTaskStatus) {
            taskContext.setTaskStatus(totalTaskStatus);
            if (hasErrorHandler) {
                errorHandler.onError(stageEnum, null, errorMsg, taskContext);
            }
            updateStage(CDCStageEnum.Canceled);
        } else {
            taskContext.setTaskStatus(TaskStatusEnum.COMPLETED);
            if (hasErrorHandler) {
                errorHandler.onInfo(stageEnum, null, taskContext);
            }
            updateStage(CDCStageEnum.Completed);
        }
    }

    /**
     * 将输入流转换为ZIP 压缩文件对象
     */
    @Override
    public ZipFile inputStreamToMigrationFile(InputStream srcInputStream, File outputFile) throws IOException {
        // Copies the stream into outputFile first, so the returned ZipFile reads from that copy on
        // disk rather than from the source stream.
        IOUtils.inputStreamToFile(srcInputStream, outputFile);
        return new ZipFile(outputFile);
    }

    @Override
    public IDataMigrationLogHandler getErrorHandler() {
        return errorHandler;
    }

    @Override
    public void setErrorHandler(IDataMigrationLogHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * 获取对应的计数统计信息：
     * <li>{@link ResultCountTypeEnum#Total_Expect_Cnt} - 总计处理条数。</li>
     * <li>{@link ResultCountTypeEnum#Success_Cnt} - 成功处理条数。</li>
     * <li>{@link ResultCountTypeEnum#Failed_Cnt} - 失败处理条数。</li>
     * <li>{@link ResultCountTypeEnum#Skip_Cnt} - 跳过处理条数。</li>
     *
     * @param grp 对应的迁移数据分组：
     *            <li>{@link MigrateDataTypeEnum#Migrate_Data} - 主数据对应的处理时候相关结果数统计。</li>
     *            <li>{@link MigrateDataTypeEnum#Index_Data} - 索引对应的处理时候相关结果数统计。</li>
     *            <li>{@link MigrateDataTypeEnum#Custom_Data} - 自定义追加数据对应的处理时候相关结果数统计。</li>
     *
     * @param resultCntType {@link ResultCountTypeEnum} 对应的结果统计类型
     *
     * @return 返回对应的计数统计信息
     */
    public int getProcessResult(int grp, ResultCountTypeEnum resultCntType) {
        // A null result type yields 0. grp is used directly as an array index, so it must be a
        // valid group code.
        return resultCntType == null ? 0 : processResult[grp][resultCntType.getCode()];
    }
}
