/*
 * Runs one named job over an input file and prints what the plug-in's classes return. main checks
 * the arguments, keeps the trimmed lines that are not blank and do not start with '#', and passes
 * them to the job's method. Each job keeps its state in locals and reads its lines in file order,
 * so a line that uses earlier data must come after the line that seeds it: a type before its rows,
 * a filter header before its rows, a template before its vouchers. Jobs seed data through the
 * platform's entity store, save service and direct SQL, then call the class under test. Several
 * jobs reuse others: engine and fah-cache replay mapping's seeding lines, form-builder runs
 * data-model over the same lines, and ext-data runs form-builder. The helpers seedBillType,
 * seedFunctionData, registerOnTable and registerDataModelTypes register entity metadata for
 * several jobs, while storedValue, formulaArg and show turn text into values and values back into
 * text.
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javafx.util.Pair;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.botp.CRCondition;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.datamodel.SimpleDataModel;
import kd.bos.entity.filter.FilterCondition;
import kd.bos.entity.filter.FilterValue;
import kd.bos.entity.filter.SimpleFilterRow;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.MuliLangTextProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.ext.fi.accountref.AccountTableRef;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;
import kd.bos.ext.fi.ai.relation.BOTPRelationShip;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.SimpleClientViewProxy;
import kd.bos.form.SimpleFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.func.AbstractFuncParamPlugIn;
import kd.bos.formula.FormulaEngine;
import kd.bos.formula.excel.Expr;
import kd.bos.formula.excel.ExprUtil;
import kd.bos.log.api.AppLogInfo;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.form.EntryFieldApWrapper;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.container.ContainerAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.mq.MQFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.bos.zip.ZipFile;
import kd.bos.zip.model.ZipParameters;
import kd.fi.ai.AbstractVchTplItemMap;
import kd.fi.ai.AppBookConfig;
import kd.fi.ai.BizAssit;
import kd.fi.ai.BizAssitEntry;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.GenVoucherMemoryMergeTask;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchReturnData;
import kd.fi.ai.VchTemplEntryFieldInfo;
import kd.fi.ai.VchTplAcctFactorMap;
import kd.fi.ai.VchTplAcctFilter;
import kd.fi.ai.VchTplAcctFilterCheckResult;
import kd.fi.ai.VchTplAcctFilterRow;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplAsst;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplCashflow;
import kd.fi.ai.VchTplDc;
import kd.fi.ai.VchTplDcs;
import kd.fi.ai.VchTplEntry;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplMainItemMap;
import kd.fi.ai.accountversion.AccountVersionUtil;
import kd.fi.ai.accsys.AccSysUtil;
import kd.fi.ai.accsys.AccountBookInfo;
import kd.fi.ai.accsys.AcctAsstUtil;
import kd.fi.ai.builder.AcctBookInfo;
import kd.fi.ai.builder.IBuildVchContext;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.convert.VchTemplateConvertHelper;
import kd.fi.ai.dap.AppBizBookConfigCache;
import kd.fi.ai.dap.DapCache;
import kd.fi.ai.enums.EventPreStatusEnum;
import kd.fi.ai.enums.ZeroAmountSysParamEnum;
import kd.fi.ai.event.AbstractDataSource;
import kd.fi.ai.event.AiEventUtil;
import kd.fi.ai.event.BuildVoucherMqUtil;
import kd.fi.ai.event.DataSource;
import kd.fi.ai.event.DataSourceFactory;
import kd.fi.ai.event.EventClassMetaFromNewModel;
import kd.fi.ai.event.validator.AiEventValidatorUtil;
import kd.fi.ai.event.validator.ValidatorResultData;
import kd.fi.ai.function.Absolute;
import kd.fi.ai.function.CrossEntityData;
import kd.fi.ai.function.GetAccEvent;
import kd.fi.ai.function.GetAccEventVoucher;
import kd.fi.ai.function.GetFlexAssValue;
import kd.fi.ai.function.GetInventoryCategoryByMaterial;
import kd.fi.ai.function.GetMappingBaseData;
import kd.fi.ai.function.GetMuliBaseData;
import kd.fi.ai.function.GetOrgDutyByOrg;
import kd.fi.ai.function.GetSourceBillPropertyValue;
import kd.fi.ai.function.GetSourceBillVCPropertyValue;
import kd.fi.ai.function.GetSubEntryVerticalAssData;
import kd.fi.ai.function.IBatchFunctionHandler;
import kd.fi.ai.function.ParseDecimal;
import kd.fi.ai.mservice.builder.buildresult.BizVoucher;
import kd.fi.ai.mservice.builder.buildresult.BizVoucherEntry;
import kd.fi.ai.mservice.builder.buildresult.GLVoucher;
import kd.fi.ai.mservice.builder.buildresult.GLVoucherEntry;
import kd.fi.ai.mservice.dao.OrgBizTypeDao;
import kd.fi.ai.util.AiEventMetaUtil;
import kd.fi.ai.util.BuildTree;
import kd.fi.ai.util.BuildVoucherUtil;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.ai.util.DapEntityTypeUtil;
import kd.fi.ai.util.DapFileUtil;
import kd.fi.ai.util.EntityFieldUtil;
import kd.fi.ai.util.EntityTreeUtil;
import kd.fi.ai.util.MergeUtil;
import kd.fi.ai.util.PeriodUtil;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.ai.util.VoucherCashFlowUtils;
import kd.fi.ai.util.VoucherNoUtil;
import kd.fi.ai.writeback.DapBillWriteBackVoucher;
import kd.fi.bd.cache.cacheservice.IDataDistributeCache;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.cache.cacheservice.FAHDataCacheMgr;
import kd.fi.v2.fah.cache.common.FahAbstractDataCacheService;
import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;
import kd.fi.v2.fah.cache.common.impl.FahJVMRefDataCachePoolMgrImpl;
import kd.fi.v2.fah.cache.common.impl.FahTaskRefDataCacheContext;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.FormBuilderConstant;
import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.constant.enums.TimePeriodTypeEnum;
import kd.fi.v2.fah.constant.enums.cache.FahRegisteredCacheTypeEnum;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.context.ExtDataSaveCtx;
import kd.fi.v2.fah.context.ExtDataSaveCtxHelper;
import kd.fi.v2.fah.converters.basedata.IDConvertNumberHelper;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.biz.ExtDataDeleteHelper;
import kd.fi.v2.fah.dao.biz.ExtDataSaveHelper;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.ds.query.IQueryResultDataRow;
import kd.fi.v2.fah.ds.query.IQueryResultMeta;
import kd.fi.v2.fah.ds.query.IQueryResultSet;
import kd.fi.v2.fah.ds.query.impl.algo.AlgoSetQueryResultSet;
import kd.fi.v2.fah.ds.query.impl.dynamicobject.DynamicObjectQueryResultSet;
import kd.fi.v2.fah.dvf.enums.DVFFilterModeEnum;
import kd.fi.v2.fah.dvf.params.DVFEntityFilterInfo;
import kd.fi.v2.fah.dvf.params.DVFFieldFilterInfo;
import kd.fi.v2.fah.dvf.params.DVFFuncFilterInfo;
import kd.fi.v2.fah.dvf.params.DVFPropWinInputParam;
import kd.fi.v2.fah.dvf.params.DVFPropWinOutputParam;
import kd.fi.v2.fah.element.*;
import kd.fi.v2.fah.engine.compiler.impl.DynValFieldToUnitCfgModelConvertor;
import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.engine.config.grp.HierarchyProcessorCfgGroup;
import kd.fi.v2.fah.engine.config.impl.ConstantValueUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.MathCalcUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.ProcessLockCfgModel;
import kd.fi.v2.fah.engine.processor.SimpleProcessResultCounts;
import kd.fi.v2.fah.event.DispatchFieldInfo;
import kd.fi.v2.fah.formbuilder.DynamicFormConfig;
import kd.fi.v2.fah.formbuilder.builder.DynamicFormConfigBuilder;
import kd.fi.v2.fah.formbuilder.builder.DynamicFormModelBuilder;
import kd.fi.v2.fah.formbuilder.containercfg.ContainerApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseFieldApCfg;
import kd.fi.v2.fah.iterator.BitSetIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIteratorBuilder;
import kd.fi.v2.fah.log.FahBgTaskLogger;
import kd.fi.v2.fah.log.LogLevelEnum;
import kd.fi.v2.fah.migration.common.DataMigrationContext;
import kd.fi.v2.fah.migration.common.IDataMigrationLogHandler;
import kd.fi.v2.fah.migration.enums.MigrateDataTypeEnum;
import kd.fi.v2.fah.migration.zip.AbstractZipMigrationHandler;
import kd.fi.v2.fah.migration.zip.ZipFormatMigrationHelper;
import kd.fi.v2.fah.models.common.tree.impl.DependencyTreeModel;
import kd.fi.v2.fah.models.common.tree.impl.SimpleTreeModel;
import kd.fi.v2.fah.models.common.tree.impl.SimpleTreeNode;
import kd.fi.v2.fah.models.context.DuplicateMappingCheckerContext;
import kd.fi.v2.fah.models.context.DuplicateMappingCheckerContextV2;
import kd.fi.v2.fah.models.context.ValueSetDuplicateCheckResult;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObjectType;
import kd.fi.v2.fah.models.dynvalfields.AbstractDynValFieldGetValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetBillFieldValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetExpressionValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetFixValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetFuncValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetMappingValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetValueCfgBranchGrp;
import kd.fi.v2.fah.models.dynvalfields.MultiBranchDynValFieldCfgCollection;
import kd.fi.v2.fah.models.event.dispatch.*;
import kd.fi.v2.fah.models.event.eventrule.*;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.MappingDataCache;
import kd.fi.v2.fah.models.mapping.MappingMetaCache;
import kd.fi.v2.fah.models.mapping.MappingOutputValueSet;
import kd.fi.v2.fah.models.mapping.SingleLineMappingData;
import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.models.valueset.base.CombItemGrpValueSetWrapperIterator;
import kd.fi.v2.fah.models.valueset.base.ListValueRowCollectionWrapper;
import kd.fi.v2.fah.models.valueset.base.SimpleBaseMultiItemValueSet;
import kd.fi.v2.fah.models.valueset.base.SimpleBaseValueSet;
import kd.fi.v2.fah.models.valueset.base.SimpleBaseValueSetCollection;
import kd.fi.v2.fah.optimizor.FahOptimizeControlPanel;
import kd.fi.v2.fah.poi.FahPOIHelper;
import kd.fi.v2.fah.resource.IPropResourceAssist;
import kd.fi.v2.fah.resource.PropResourceAssistFactory;
import kd.fi.v2.fah.sqlbuilder.IInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilter;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilterGroupCollection;
import kd.fi.v2.fah.sqlbuilder.impl.FlexMappingTabInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.FlexTableInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.MulValueInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.qfilters.FahQFilterBuilder;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.MutableArrayStorage;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableRowStorage;
import kd.fi.v2.fah.storage.tables.index.INonUniqueTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.IUniqueTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.impl.SimpleTableIndexGroupStorage;
import kd.fi.v2.fah.task.builder.AbstractDataProcessTaskBuilder;
import kd.fi.v2.fah.task.common.AbstractFahBaseDataWorkTask;
import kd.fi.v2.fah.task.common.BaseTaskMetaInfo;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.task.process.CommonHierarchyDynValFieldProcessTask;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskStatusEnum;
import kd.fi.v2.fah.utils.ArrayUtils;
import kd.fi.v2.fah.utils.DataModelUtils;
import kd.fi.v2.fah.utils.DateValueUtils;
import kd.fi.v2.fah.utils.DynFieldValueSetUtil;
import kd.fi.v2.fah.utils.EventDataUtil;
import kd.fi.v2.fah.utils.EventNoGenerator;
import kd.fi.v2.fah.utils.EventRuleUtils;
import kd.fi.v2.fah.utils.ExtDataSdoHelper;
import kd.fi.v2.fah.utils.ExtractFieldUtils;
import kd.fi.v2.fah.utils.FahAcctRuleUtils;
import kd.fi.v2.fah.utils.FahDispatchSchemeUtils;
import kd.fi.v2.fah.utils.FahSerializeHelper;
import kd.fi.v2.fah.utils.FastHashHelper;
import kd.fi.v2.fah.utils.FilterUtils;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;
import kd.fi.v2.fah.utils.LicenseUtil;
import kd.fi.v2.fah.utils.OperationLogUtils;
import kd.fi.v2.fah.utils.ParamUtils;
import kd.fi.v2.fah.utils.StringUtils;
import kd.fi.v2.fah.utils.TreeModelUtils;
import kd.fi.v2.fah.utils.TreeSearchUtils;
import kd.fi.v2.fah.utils.ValueSetUtilHelper;
import kd.fi.v2.fah.utils.lock.ProcessLockHelper;
import kd.fi.v2.fah.utils.mutex.FahMutexRequireUtil;
import kd.fi.v2.fah.utils.pipe.FahAsyncPipePoolMgr;
import kd.fi.v2.fah.utils.pipe.FahAsyncStreamPipe;
import kd.fi.v2.fah.utils.pipe.IFahIAsyncStreamDataBlock;
import kd.fi.v2.fah.utils.pipe.RegisteredPipeInfo;
import kd.fi.v2.fah.validator.AbValidatorChain;
import kd.fi.v2.fah.validator.FieldValueValidateHelper;
import kd.fi.v2.fah.validator.MsgInfo;
import kd.fi.v2.fah.validator.processor.NumberKeyBatchValidateProcessor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * The start: plays the platform's part for one job of the plug-in.
 * Usage: java -cp "target/classes:target/lib/*" examples/RunJob.java <job> <input-file>
 * Input files: blank lines and lines starting with '#' are skipped.
 */
public class RunJob {

    /**
     * The job names main accepts, in the order the usage message prints them. Each name needs a
     * matching case in main's switch; function-value, function-basedata and function-sourcebill
     * all run the same method, and only their input files differ.
     */
    static final String[] JOBS = {"mem-table", "convert", "json", "text-utils", "insert-sql", "qfilter", "simple-filter", "value-set", "duplicate-check", "dyn-field", "tree", "template-json", "params",
        "event-no", "excel-cell", "licence", "query-result", "mapping", "fah-cache", "data-model", "form-builder", "ext-data",
        "engine",
        "pipe", "lock", "task",
        "migration",
        "validate",
        "event-rule",
        "dispatch",
        "entry-grid",
        "template-xml",
        "account-version",
        "books",
        "account-filter",
        "entry-fields",
        "function-value", "function-basedata", "function-sourcebill", "field-tree", "function-dialog",
        "voucher-number", "write-back", "template-cache", "events", "voucher",
    };

    /**
     * Validates the command line, filters the input file into lines and dispatches to the job's
     * method. Checked exceptions from any job propagate out of main, so a failing job ends the run
     * with a stack trace rather than a message.
     */
    public static void main(String[] args) throws Exception {
        // The conditions are evaluated left to right, so the job name and the file path are only
        // read once at least two arguments exist. Any failure prints the usage and the job list
        // and exits with status 2 before any file is read.
        if (args.length < 2 || !Arrays.asList(JOBS).contains(args[0]) || !Files.isRegularFile(Path.of(args[1]))) {
            System.err.println("usage: java -cp \"target/classes:target/lib/*\" examples/RunJob.java <job> <input-file>");
            System.err.println("jobs: " + String.join(", ", JOBS));
            System.exit(2);
        }
        // Each kept line is trimmed, so the jobs never see leading indentation; this is why
        // dyn-field receives the file path and reads the file itself.
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            // A line counts as a comment when its first non-blank character is '#', so indented
            // comment lines are dropped as well.
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                lines.add(line.trim());
            }
        }
        switch (args[0]) {
            case "mem-table": memTable(lines); break;
            case "convert": convert(lines); break;
            case "json": json(lines); break;
            case "text-utils": textUtils(lines); break;
            case "insert-sql": insertSql(lines); break;
            case "qfilter": qfilter(lines); break;
            case "simple-filter": simpleFilter(lines); break;
            case "value-set": valueSet(lines); break;
            case "duplicate-check": duplicateCheck(lines); break;
            // dynField gets the path instead of the filtered lines because it derives the nesting
            // level of each configuration from its leading spaces, which the trimming above
            // removes.
            case "dyn-field": dynField(args[1]); break;
            case "tree": tree(lines); break;
            case "template-json": templateJson(lines); break;
            case "params": params(lines); break;
            case "event-no": eventNo(lines); break;
            case "excel-cell": excelCell(lines); break;
            case "licence": licence(lines); break;
            case "query-result": queryResult(lines); break;
            case "mapping": mapping(lines); break;
            case "fah-cache": fahCache(lines); break;
            case "data-model": dataModel(lines); break;
            case "form-builder": formBuilder(lines); break;
            case "ext-data": extData(lines); break;
            case "engine": engine(lines); break;
            case "pipe": pipe(lines); break;
            case "lock": lock(lines); break;
            case "task": task(lines); break;
            case "migration": migration(lines); break;
            case "validate": validate(lines); break;
            case "event-rule": eventRule(lines); break;
            case "dispatch": dispatch(lines); break;
            case "entry-grid": entryGrid(lines); break;
            case "template-xml": templateXml(lines); break;
            case "account-version": accountVersion(lines); break;
            case "books": books(lines); break;
            case "account-filter": accountFilter(lines); break;
            case "entry-fields": entryFields(lines); break;
            // The three function jobs share one method; the functions called are chosen by the
            // "call" and "batch" lines of the input, not by the job name.
            case "function-value": case "function-basedata": case "function-sourcebill": templateFunctions(lines); break;
            case "field-tree": fieldTree(lines); break;
            case "function-dialog": functionDialogs(lines); break;
            case "voucher-number": voucherNumber(lines); break;
            case "write-back": writeBack(lines); break;
            case "template-cache": templateCache(lines); break;
            case "events": events(lines); break;
            case "voucher": voucher(lines); break;
            // Reached only when a name is listed in JOBS but has no case here, since the argument
            // check has already rejected every unknown name.
            default: throw new IllegalStateException(args[0]);
        }
    }

    /** header line of column names (first column is the primary key), then comma-separated rows; the last line "find <column>=<value>". */
    static void memTable(List<String> lines) {
        // The header row gives the column names; a name's position in this list is the column
        // index used by the storage and by both indexes below.
        List<String> columns = Arrays.asList(lines.get(0).split(","));
        // The last argument makes column 0 the primary key of the row storage, which is why
        // getRowIndexBySinglePK below is given the row's first value.
        SimpleTableRowStorage table = new SimpleTableRowStorage(columns.size(), 16, new int[]{0});
        // The rows are every line between the header and the final "find" line. With only a header
        // and a find line, nothing is inserted and the lookups below find nothing.
        for (String row : lines.subList(1, lines.size() - 1)) {
            System.out.println("insert " + row + " -> row " + table.insertRowData(row.split(","), false, false));
        }
        // substring(5) drops "find " and the rest is split at '='. For "find city=Paris", find[0]
        // is "city" and find[1] is "Paris"; any text after a second '=' is not used.
        String[] find = lines.get(lines.size() - 1).substring(5).split("=");
        // indexOf gives -1 when the name is not in the header, and the distinct-value call and the
        // bitmap index then receive that -1 as their column.
        int column = columns.indexOf(find[0]);
        System.out.println("rows: " + table.getRowCnt());
        System.out.println("distinct " + find[0] + ": " + table.getDistinctColumnValues(column));
        // Both indexes are built over the same table after all rows are inserted; batchAddIndexRow
        // covers rows 0 to size, so rows added after this point would not be indexed.
        SimpleTableIndexGroupStorage indexes = new SimpleTableIndexGroupStorage(table);
        // The unique index covers the primary-key column, so it is probed with a row-shaped key
        // that holds only column 0.
        IUniqueTableIndexStorage unique = (IUniqueTableIndexStorage) indexes.createIndexStorage(TableIndexTypeEnum.UNIQUE_INDEX, new int[]{0});
        // The bitmap index covers the searched column and is non-unique: it may return several
        // rows for one value.
        INonUniqueTableIndexStorage bitmap = (INonUniqueTableIndexStorage) indexes.createIndexStorage(TableIndexTypeEnum.BITMAP_INDXE, new int[]{column});
        unique.batchAddIndexRow(table, 0, table.size());
        bitmap.batchAddIndexRow(table, 0, table.size());
        // buildIndexKey takes a full-width row, so the probe has one slot per column with only the
        // searched column filled. The values are compared as the strings the rows were split into.
        Object[] probe = new Object[columns.size()];
        probe[column] = find[1];
        // Each matching row index is looked up again through the primary key and the unique index,
        // so the three lookups can be compared on one output line.
        for (Iterator<Integer> it = bitmap.getMatchDataRow(bitmap.buildIndexKey(probe)); it.hasNext(); ) {
            Object[] row = table.get(it.next());
            // A second full-width probe holding only the primary-key value, for the unique index
            // over column 0.
            Object[] pk = new Object[columns.size()];
            pk[0] = row[0];
            System.out.println(find[0] + "=" + find[1] + ": " + Arrays.toString(row) + " (by primary key: row " + table.getRowIndexBySinglePK(row[0])
                    + ", by unique index: row " + unique.getMatchDataRow(unique.buildIndexKey(pk)) + ")");
        }
        // Copies the primary-key column into a growable array storage, starting from an empty
        // store of Object elements, to show addEx and batchRemoveByRange.
        MutableArrayStorage<Object> array = new MutableArrayStorage<>(0, Object.class);
        for (int rowIdx = 0; rowIdx < table.getRowCnt(); rowIdx++) {
            array.addEx(table.get(rowIdx)[0]);
        }
        // String concatenation evaluates left to right, so the first toCollection is taken before
        // the removal and the second after it. The label reads range (0, 1) as the first two
        // elements.
        System.out.println("array storage: " + array.toCollection() + ", removed first two: " + array.batchRemoveByRange(0, 1) + ", left: " + array.toCollection());
    }

    /** "value type" lines (type: a simple name of java.lang, java.math or java.util, or a primitive); "sequence a..b x,y"; "bits 1,3". */
    static void convert(List<String> lines) throws Exception {
        // Each line is one of three forms, told apart by its first word; anything that is not
        // "sequence" or "bits" is a value to convert.
        for (String line : lines) {
            String[] parts = line.split(" ");
            // "sequence 1..3 a,b" combines a numeric range with a list of values, and every step
            // of the iterator is printed as an array.
            if (parts[0].equals("sequence")) {
                // The range separator is a literal "..", escaped because split takes a regular
                // expression.
                String[] range = parts[1].split("\\.\\.");
                // The builder is given the range bounds and the listed values; the flag passed
                // with the range is kept as in the input format.
                IntArraySequenceIterator rows = new IntArraySequenceIteratorBuilder()
                        .addRangeValue(Integer.parseInt(range[0]), Integer.parseInt(range[1]), true).addArrayValue(parts[2].split(",")).build();
                List<String> out = new ArrayList<>();
                while (rows.hasNext()) {
                    out.add(Arrays.toString(rows.next()));
                }
                // getTotalStepCnt is read after the loop has consumed the iterator and is printed
                // as the row count next to the rows themselves.
                System.out.println(line + " -> " + rows.getTotalStepCnt() + " rows: " + String.join(" ", out));
            } else if (parts[0].equals("bits")) {
                // Sets each listed bit position; positions that are not numbers end the run with
                // NumberFormatException.
                BitSet bits = new BitSet();
                Arrays.stream(parts[1].split(",")).forEach(bit -> bits.set(Integer.parseInt(bit)));
                List<Integer> set = new ArrayList<>(), clear = new ArrayList<>();
                // Two iterators over the same bit set, one for set positions and one for clear
                // positions, so both lists come from the same bits.
                BitSetIterator.createIntPosBitSetIterator(bits, true).forEachRemaining(set::add);
                BitSetIterator.createIntPosBitSetIterator(bits, false).forEachRemaining(clear::add);
                System.out.println(line + " -> set " + set + ", clear " + clear);
            } else {
                // The type is the last word, so the value may itself contain spaces: for "1 234
                // Integer" the value is "1 234" and the type is Integer.
                int typeAt = line.lastIndexOf(' ');
                // classOf turns the type name into a Class before ObjectConverterFactory converts
                // the text to it.
                Object value = ObjectConverterFactory.convert(line.substring(0, typeAt), classOf(line.substring(typeAt + 1)));
                System.out.println(line + " -> " + value + " (" + (value == null ? null : value.getClass().getSimpleName()) + ")");
            }
        }
    }

    /**
     * Resolves a type name from the input to a Class: the five listed primitives directly,
     * anything else by trying three JDK packages.
     */
    static Class<?> classOf(String name) throws ClassNotFoundException {
        // Primitive names must be matched here because Class.forName cannot load them. Other
        // primitive names such as double are not listed and end in ClassNotFoundException.
        switch (name) {
            case "boolean": return boolean.class;
            case "int": return int.class;
            case "long": return long.class;
            case "char": return char.class;
            case "byte": return byte.class;
            default:
                // Packages are tried in order, so "Integer" resolves in java.lang, "BigDecimal" in
                // java.math after java.lang fails, and "Date" in java.util.
                for (String pkg : new String[]{"java.lang.", "java.math.", "java.util."}) {
                    try {
                        return Class.forName(pkg + name);
                    } catch (ClassNotFoundException e) {
                        // try the next package
                    }
                }
                // Reached when no package has a class of that simple name; the caller lets the
                // exception end the run.
                throw new ClassNotFoundException(name);
        }
    }

    /** "group <number> <name>", then one configuration model a line: id,number,name; the last line "find <number>". */
    static void json(List<String> lines) {
        // "group 7 Demo" gives the collection's number "7" and name "Demo"; only the first word
        // after the number is used as the name.
        String[] head = lines.get(0).split(" ");
        // The collection's id is fixed at 1 and its key type is String, matching the model numbers
        // used by the find line.
        BaseModelCollection<String, BasePropModelCfg> group = new BaseModelCollection<>(1L, head[1], head[2]);
        // Model lines are every line between the header and the last line, which is always taken
        // as the find line.
        for (String line : lines.subList(1, lines.size() - 1)) {
            String[] cells = line.split(",");
            group.add(new BasePropModelCfg(Long.parseLong(cells[0]), cells[1], cells[2]));
        }
        // Serialises the whole collection with its models; the JSON is printed and then read back.
        String json = FahSerializeHelper.toJsonString(group);
        System.out.println(json);
        // Reads the JSON back into the raw BaseModelCollection class, so deepEquals below shows
        // whether the round trip keeps every model.
        BaseModelCollection<String, BasePropModelCfg> back = FahSerializeHelper.fromJsonString(json, BaseModelCollection.class);
        // deepEquals compares the original and the copy by value; the two objects are always
        // distinct instances.
        System.out.println("read back: " + back.size() + " models, equal to the original: " + ICommonDataValueUtil.deepEquals(group, back));
        // substring(5) drops "find "; the rest is the model number looked up in the read-back
        // collection.
        String find = lines.get(lines.size() - 1).substring(5);
        System.out.println("find " + find + ": " + back.get(find));
    }

    /** "split <text> <delimiter>", "words <text>", "drop-first|drop-last <text> <delimiter>", "hash <a,b,...>", "period <yyyy-MM-dd> <Week|Month|Quarter|Year>", "combine <a,b> <c,d>". */
    static void textUtils(List<String> lines) {
        // Each line is one command; its words are split on single spaces, so no argument may
        // contain a space.
        for (String line : lines) {
            // parts[0] is the command; the remaining words are its arguments, in the order the
            // javadoc above lists them.
            String[] parts = line.split(" ");
            Object result;
            switch (parts[0]) {
                // Only the first character of the delimiter word is used, so "split a;b;c ;"
                // splits at ';'.
                case "split": result = StringUtils.fastSplit(parts[1], parts[2].charAt(0)); break;
                case "words": result = Arrays.toString(StringUtils.splitTextAndNumber(parts[1])); break;
                case "drop-first":
                // Both commands call the same method; the boolean is true only for drop-first and
                // tells it which end to cut.
                case "drop-last": result = StringUtils.getHeaderOrTailSegment(parts[1], parts[2].charAt(0), parts[0].equals("drop-first")); break;
                // The hash is computed twice, once on a fresh split and once on a clone of another
                // split, so the printed flag shows whether equal content in distinct arrays gives
                // the same hash.
                case "hash": result = FastHashHelper.getHashCode(parts[1].split(",")) + " (equal for an equal copy: "
                        + (FastHashHelper.getHashCode(parts[1].split(",")) == FastHashHelper.getHashCode(parts[1].split(",").clone())) + ")"; break;
                case "period": {
                    // The input uses '-' between the parts of the date; they are turned into '.'
                    // before parsing with DateValueUtils.yyyy_MM_dd, and the same pattern formats
                    // the output below.
                    Date date = DateValueUtils.stringToDate(parts[1].replace('-', '.'), DateValueUtils.yyyy_MM_dd);
                    // valueOf needs the exact constant name, such as Month; any other spelling
                    // throws IllegalArgumentException and ends the run.
                    TimePeriodTypeEnum period = TimePeriodTypeEnum.valueOf(parts[2]);
                    // getPeriodDay is called twice on the same date and period type, differing in
                    // its third argument, and the two results are printed as "start .. end".
                    result = DateValueUtils.dateToString(DateValueUtils.getPeriodDay(period, date, true, true), DateValueUtils.yyyy_MM_dd) + " .. "
                            + DateValueUtils.dateToString(DateValueUtils.getPeriodDay(period, date, false, true), DateValueUtils.yyyy_MM_dd);
                    break;
                }
                // Combines two comma lists into one array with the given flag; the result is
                // printed with Arrays.toString.
                case "combine": result = Arrays.toString(ArrayUtils.combineArray(parts[1].split(","), parts[2].split(","), true)); break;
                default: throw new IllegalArgumentException(line);
            }
            System.out.println(line + " -> " + result);
        }
    }
    /** "table", "columns" (pk:, seq:, const:c=v, fix:c, flex:field=dbcolumn:input|output), then "row" lines ('|' separates multi-values). */
    static void insertSql(List<String> lines) {
        // substring(6) drops "table " from the first line; the rest is the table name both
        // builders write to.
        String table = lines.get(0).substring(6);
        // substring(8) drops "columns "; the column specs are split on spaces, so no spec may
        // contain one.
        String[] columns = lines.get(1).substring(8).split(" ");
        // One id counter is shared by every builder, so ids handed out by different builders never
        // repeat within a run; the first id is 1000.
        AtomicLong nextId = new AtomicLong(1000);
        Function<Integer, Object[]> idGenerator = cnt -> {
            Object[] ids = new Object[cnt];
            for (int i = 0; i < cnt; i++) {
                ids[i] = nextId.getAndIncrement();
            }
            return ids;
        };
        // The flex builder and the multi-value builder receive the same column specs below, so
        // their statements can be compared side by side.
        FlexTableInsertSqlBuilder flexBuilder = new FlexTableInsertSqlBuilder(7L, table, "demo", "flex", idGenerator);
        MulValueInsertSqlBuilder<Long> mulBuilder = new MulValueInsertSqlBuilder<>(7L, table, 1L, idGenerator);
        FlexFieldGrpCfg flexFields = new FlexFieldGrpCfg(1L, "demo", "demo");
        // Counts the fix: columns; the row loop treats the first fixColumns values of a row as
        // scalars and the later ones as possible multi-values.
        int fixColumns = 0;
        // Index 0 collects the flex fields marked input and index 1 those marked output; they
        // become the mapping's parameter groups later.
        FlexFieldGrpCfg[] mappingParams = {new FlexFieldGrpCfg(2L, "input", "input"), new FlexFieldGrpCfg(3L, "output", "output")};
        for (String column : columns) {
            // The limit of 2 keeps the rest of the spec whole, so "flex:amt=fvalue1:output" keeps
            // its second ':' for the flex parser below.
            String[] kv = column.split(":", 2);
            switch (kv[0]) {
                case "pk": flexBuilder.addPKColumn(kv[1]); mulBuilder.addPKColumn(kv[1]); break;
                case "seq": flexBuilder.addSequenceColumn(kv[1]); mulBuilder.addSequenceColumn(kv[1]); break;
                // "const:status=A" gives every row the constant value A in column status.
                case "const": String[] cv = kv[1].split("="); flexBuilder.addConstantValueColumn(cv[0], cv[1]); mulBuilder.addConstantValueColumn(cv[0], cv[1]); break;
                case "fix": flexBuilder.addFixPosColumn(kv[1]); mulBuilder.addFixPosColumn(kv[1]); fixColumns++; break;
                default:
                    // Splitting on '=' or ':' yields field, database column and direction:
                    // "amt=fvalue1:output" becomes ["amt", "fvalue1", "output"].
                    String[] flex = kv[1].split("[=:]");
                    // The field's position is the group's size before the add, so flex fields are
                    // numbered 0, 1, 2 in the order they appear.
                    FlexFieldCfg field = new FlexFieldCfg(null, flex[0], flex[0], flexFields.size(), null, flex[1]);
                    field.setDataType(DataValueTypeEnum.String);
                    flexFields.batchAdd(List.of(field));
                    // Only the exact word "input" selects the input group; any other direction
                    // text lands in the output group.
                    mappingParams["input".equals(flex[2]) ? 0 : 1].batchAdd(List.of(field));
                    flexBuilder.addFlexColumn(flex[0]);
                    // The whole input is searched for '|', so one multi-value cell anywhere makes
                    // every flex column a multi-value column of the second builder; without one
                    // they are plain fixed-position columns.
                    if (lines.toString().contains("|")) {
                        mulBuilder.addMultiValueColumn(flex[1]);
                    } else {
                        mulBuilder.addFixPosColumn(flex[1]);
                    }
            }
        }
        // The flex builder needs the field group to resolve each flex column name to its field;
        // sequence numbers start at 1 and are updated as rows are added.
        flexBuilder.setFlexFieldLookup(flexFields);
        flexBuilder.setStartSeqNo(1);
        flexBuilder.setNeedAutoUpdateSeqNo(true);
        mulBuilder.setNeedAutoUpdateSeqNo(true);
        ISqlParamBuffer flexBuffer = flexBuilder.getSqlParamBuffer();
        ISqlParamBuffer mulBuffer = mulBuilder.getSqlParamBuffer();
        // Row lines start after the table and columns lines; substring(4) drops "row " and the
        // values are split on ','.
        for (String row : lines.subList(2, lines.size())) {
            String[] values = row.substring(4).split(",");
            // A row containing '|' goes only to the multi-value builder, since the flex builder
            // takes one value per column.
            boolean multiValue = row.contains("|");
            for (int col = 0; col < values.length; col++) {
                // With fixColumns 1 and a '|' in the file, "row A,x|y" sets column 0 to "A" and
                // column 1 to ["x", "y"]; a single value "z" in such a column becomes ["z"].
                mulBuffer.set(col, col >= fixColumns && lines.toString().contains("|") ? Arrays.asList(values[col].split("\\|")) : values[col]);
                if (!multiValue) {
                    flexBuffer.set(col, values[col]);
                }
            }
            // Each row advances the multi-value buffer; the flex buffer advances only for the
            // single-value rows it was given.
            mulBuffer.moveToNextParamRow();
            if (!multiValue) {
                flexBuffer.moveToNextParamRow();
            }
        }
        // Both builders are completed and packed before any statement or parameter is read from
        // them.
        flexBuilder.completeAndPack();
        mulBuilder.completeAndPack();
        // The mapping structure gets the input and output groups filled while the columns were
        // parsed.
        MappingStructureMeta mapping = new MappingStructureMeta(4L, "demo-mapping", "demo-mapping");
        mapping.setInputParamMeta(mappingParams[0]);
        mapping.setOutputParamMeta(mappingParams[1]);
        List<IInsertSqlBuilder> builders = new ArrayList<>(List.of(flexBuilder, mulBuilder));
        // FlexMappingTabInsertSqlBuilder derives further builders from the flex builder and the
        // mapping; getSqlBuilder returns them as an array, appended after the two base builders.
        builders.addAll(Arrays.asList(new FlexMappingTabInsertSqlBuilder(flexBuilder, mapping, null).getSqlBuilder()));
        // Prints each builder's statement followed by one line per parameter row, each row cast to
        // Object[].
        for (IInsertSqlBuilder builder : builders) {
            System.out.println(builder.getClass().getSimpleName() + ": " + builder.buildSqlStatement());
            for (Object params : builder.getSqlParams()) {
                System.out.println("  " + Arrays.toString((Object[]) params));
            }
        }
    }

    /** "filter|and|or property op value" lines, "remove property", "rename property=new", "check" starts a second set. */
    static void qfilter(List<String> lines) {
        // One builder accumulates filters across lines until a "check" line clears it, so
        // consecutive filter lines form one condition set.
        FahQFilterBuilder builder = new FahQFilterBuilder();
        for (String line : lines) {
            // The limit of 2 separates the command word from the rest, which is parsed differently
            // per command.
            String[] words = line.split(" ", 2);
            // "check" starts a second, independent condition set on the same builder.
            if ("check".equals(words[0])) {
                System.out.println("-- second set");
                builder.clear();
                continue;
            }
            // removeQFilter works on the builder's current filters and returns a collection
            // without the named property, which is printed as a filter string.
            if ("remove".equals(words[0])) {
                System.out.println("without " + words[1] + ": " + FahQFilterBuilder.removeQFilter(builder.getFilters(), words[1]).toFilterString());
                continue;
            }
            // "rename old=new" rewrites every filter on the old property into one on the new
            // property, keeping its compare operator and value.
            if ("rename".equals(words[0])) {
                String[] names = words[1].split("=");
                System.out.println("renamed: " + builder.modifyFilters(f -> new QFilter(names[1], f.getCP(), f.getValue()), new String[]{names[0]}).toFilterString());
                continue;
            }
            // The filter text is "property op value"; the operator is everything between the first
            // and last words.
            String[] filter = words[1].split(" ");
            String property = filter[0];
            // For "filter status not in 1,2" the property is "status" and the operator "not in".
            String op = String.join(" ", Arrays.copyOfRange(filter, 1, filter.length - 1));
            List<Object> values = new ArrayList<>();
            // Each comma part becomes an Integer when it is an optional minus followed by digits,
            // and stays a String otherwise.
            for (String value : filter[filter.length - 1].split(",")) {
                // The cast to Object lets the conditional mix Integer and String results in one
                // list.
                values.add(value.matches("-?\\d+") ? (Object) Integer.valueOf(value) : value);
            }
            // A single value is passed bare and several as a list, so "= 5" and "in 1,2" get the
            // value shapes their operators expect.
            Object value = values.size() == 1 ? values.get(0) : values;
            // "and" and "or" lines join the previous conditions; plain "filter" lines are routed
            // to addIn, addEqual or the general add by their operator.
            if ("and".equals(words[0])) {
                builder.and(property, op, value);
            } else if ("or".equals(words[0])) {
                builder.or(property, op, value);
            } else if ("in".equals(op)) {
                builder.addIn(property, value);
            } else if ("=".equals(op)) {
                builder.addEqual(property, value);
            } else {
                builder.add(property, op, value);
            }
            // Prints after the last line of a run of filter, and or or lines: at the end of the
            // file, or when the next line starts with another command.
            if (lines.indexOf(line) == lines.size() - 1 || !lines.get(lines.indexOf(line) + 1).matches("(filter|and|or) .*")) {
                print(builder);
            }
        }
    }

    /**
     * Prints the builder's filters, the merged list, and the SQL built from the merged list with
     * its parameters.
     */
    static void print(FahQFilterBuilder builder) {
        System.out.println("filters: " + builder.toFilterString());
        // mergeDuplicateFilters combines filters on the same property; the result is printed
        // before it is turned into SQL.
        List<QFilter> merged = FahQFilterBuilder.mergeDuplicateFilters(builder.getFilters());
        System.out.println("merged: " + merged);
        // A contradiction is reported through a shared sentinel collection, so the check is by
        // identity; no SQL is built for it.
        if (merged == FahQFilterBuilder.getVoid_Filter_Collection()) {
            System.out.println("the conditions contradict: no row matches");
            return;
        }
        // "where 1 = 1" lets every merged filter append its own " and ..." part without a special
        // case for the first one.
        PairTuple<String, List<Object>> sql = new PairTuple<>("select fid from t_demo where 1 = 1", new ArrayList<>());
        // Filters are converted one at a time, so each conversion can name its own property in the
        // format below.
        for (QFilter filter : merged) {
            List<Object> params = sql.getValue();
            // The format function gives convertToJoinSQL a template whose two %s places it fills;
            // the property name is put into the text directly.
            sql = FahQFilterBuilder.convertToJoinSQL(sql.getKey(), List.of(filter), kind -> " and " + filter.getProperty() + " %s %s");
            // convertToJoinSQL returns a new tuple holding only this filter's parameters, so the
            // earlier parameters are kept from the previous tuple and prepended before it replaces
            // the value.
            params.addAll(sql.getValue());
            sql.setValue(params);
        }
        System.out.println("sql: " + sql.getKey() + " params: " + sql.getValue());
    }

    /** "property dataType filterText" lines; each line's conditions are one filter group. */
    static void simpleFilter(List<String> lines) {
        // One collection holds every line's filters; each line opens a new group, and the
        // collection becomes a single SQL builder at the end.
        SimpleQFilterGroupCollection groups = new SimpleQFilterGroupCollection();
        for (String line : lines) {
            // The limit of 3 keeps the filter text whole, so it may contain spaces.
            String[] words = line.split(" ", 3);
            // The data type word must be a constant of CommonDataTypeEnums; the text is parsed
            // into filters for that type.
            List<SimpleQFilter> filters = FilterUtils.parseSimpleFilterCondition(words[2], ObjectConverterFactory.CommonDataTypeEnums.valueOf(words[1]));
            // A new group per line keeps the conditions of different lines in separate groups.
            groups.addNewFilterGroup();
            QFilter qFilter = null;
            for (SimpleQFilter filter : filters) {
                // The parsed text has no property name, so each filter is given the line's
                // property before it is added.
                filter.setProperty(words[0]);
                groups.addFilter(filter);
                // Each conversion receives the QFilter built so far, starting from null, so the
                // line's conditions form one chained QFilter.
                qFilter = filter.converToQFilter(qFilter);
            }
            System.out.println(words[2] + " -> " + filters);
            System.out.println("  as QFilter: " + qFilter);
        }
        // One SQL builder over all groups; its SQL and parameters are printed together.
        SqlBuilder sql = FilterUtils.getSqlBuilder(groups);
        System.out.println("sql: " + sql.getSQL() + " params: " + Arrays.toString(sql.getParams()));
    }

    /** "row", "update row column value", "seq column start", "dated id,effect,expire,enabled", "active date". */
    static void valueSet(List<String> lines) throws Exception {
        // The one date pattern for the dated and active lines.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleBaseValueSetCollection<SimpleBaseMultiItemValueSet> rows = new SimpleBaseValueSetCollection<>();
        List<ArrayDataValueSetImpl<Object>> datedRows = new ArrayList<>();
        // The width of the last "row" line, used by the combination iterator; rows of different
        // widths would leave it at the last one's width.
        int columns = 0;
        for (String line : lines) {
            String[] words = line.split(" ");
            switch (words[0]) {
                // "row a,b|c" makes a value set of two columns where column 1 holds b and c.
                case "row":
                    String[] cells = words[1].split(",");
                    columns = cells.length;
                    SimpleBaseMultiItemValueSet row = new SimpleBaseMultiItemValueSet(columns);
                    for (int col = 0; col < columns; col++) {
                        // Every '|' part of a cell is set on the same column with the flag true,
                        // so a cell may hold several values.
                        for (String value : cells[col].split("\\|")) {
                            row.setColumnValue(col, value, true);
                        }
                    }
                    // The row is cached and flushed at once, so it is visible to update and seq
                    // lines straight away.
                    rows.cache(row);
                    rows.flush();
                    break;
                case "update":
                    // "update row column value" changes one column of a stored row by its index in
                    // the collection.
                    rows.get(Integer.parseInt(words[1])).updateColumnValue(Integer.parseInt(words[2]), words[3]);
                    break;
                // "seq column start" prints every row, the count of expanded rows and each
                // combination, numbered from the given start.
                case "seq":
                    for (SimpleBaseMultiItemValueSet valueSet : rows) {
                        System.out.println("row " + Arrays.toString(valueSet.getValues()) + (valueSet.isHasMulValue() ? " multi-value columns " + valueSet.getMultiValueColumnPos() : ""));
                    }
                    // calculateTotalRowCnt counts the rows the multi-value columns expand into,
                    // printed before the iterator produces them.
                    System.out.println("expanded rows: " + ValueSetUtilHelper.calculateTotalRowCnt(rows));
                    // The iterator walks every combination of the rows' multi-values, using the
                    // width of the last row.
                    CombItemGrpValueSetWrapperIterator<SimpleBaseMultiItemValueSet, SimpleBaseValueSetCollection<SimpleBaseMultiItemValueSet>> combinations = new CombItemGrpValueSetWrapperIterator<>(rows, columns);
                    // words[1] and words[2] are passed as the start column and the start number of
                    // the sequence.
                    combinations.setStartSeqNo(Integer.parseInt(words[1]), Long.parseLong(words[2]));
                    ListValueRowCollectionWrapper expanded = ListValueRowCollectionWrapper.createArrayListWrapper();
                    while (combinations.hasNext()) {
                        // The double cast goes through Object because the iterator's declared
                        // element type is not a SimpleBaseValueSet at compile time.
                        SimpleBaseValueSet<?> combination = (SimpleBaseValueSet<?>) (Object) combinations.next();
                        expanded.cache(combination.getValues());
                        System.out.println("  " + Arrays.toString(combination.getValues()));
                    }
                    // The wrapper's size is read after flush, so it counts every cached
                    // combination.
                    expanded.flush();
                    System.out.println("rows in the wrapper after flush: " + expanded.size());
                    break;
                case "dated":
                    // String.split drops trailing empty strings, so ",end" is appended to keep
                    // empty fields: "7,,,true" becomes ["7", "", "", "true", "end"].
                    String[] fields = (words[1] + ",end").split(",");
                    ArrayDataValueSetImpl<Object> dated = new ArrayDataValueSetImpl<>();
                    dated.setId(Long.valueOf(fields[0]));
                    // An empty effect or expire field stores null, meaning the row has no limit on
                    // that side.
                    dated.setEffectDate(fields[1].isEmpty() ? null : dateFormat.parse(fields[1]));
                    dated.setExpireDate(fields[2].isEmpty() ? null : dateFormat.parse(fields[2]));
                    dated.setEnabled(Boolean.parseBoolean(fields[3]));
                    datedRows.add(dated);
                    break;
                // Any other first word is taken as "active date": every dated row is asked whether
                // it is active on that date.
                default:
                    // A word that is not a date in the pattern throws ParseException, which main
                    // lets propagate.
                    Date date = dateFormat.parse(words[1]);
                    for (ArrayDataValueSetImpl<Object> dated1 : datedRows) {
                        System.out.println("row " + dated1.getId() + " active on " + words[1] + ": " + dated1.isActive(date));
                    }
            }
        }
    }

    /** mapping rows "id,effect,expire,value,value..."; checked with DuplicateMappingCheckerContext and its V2. */
    static void duplicateCheck(List<String> lines) throws Exception {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The first three fields are id, effect and expire, so "1,,,A,B" gives two value columns.
        int columns = lines.get(0).split(",").length - 3;
        // Both checkers are built for the same column count and see the same rows in the same
        // order.
        DuplicateMappingCheckerContext checker = new DuplicateMappingCheckerContext(columns);
        DuplicateMappingCheckerContextV2 checkerV2 = new DuplicateMappingCheckerContextV2(columns);
        for (String line : lines) {
            // The limit -1 keeps trailing empty fields, so a row with an empty last value still
            // has every column.
            String[] fields = line.split(",", -1);
            ArrayDataValueSetImpl<Object> row = new ArrayDataValueSetImpl<>();
            row.setId(Long.valueOf(fields[0]));
            // The serial number is one more than the V2 checker's current serial; the row is added
            // to V2 only at the end of the iteration, so the next row's serial follows it.
            row.setSerialNumber(checkerV2.getSerialNumber() + 1);
            row.setEffectDate(fields[1].isEmpty() ? null : dateFormat.parse(fields[1]));
            row.setExpireDate(fields[2].isEmpty() ? null : dateFormat.parse(fields[2]));
            row.setEnabled(true);
            row.setValues(Arrays.copyOfRange(fields, 3, fields.length));
            // The first checker adds the row and reports its duplicates immediately.
            ValueSetDuplicateCheckResult result = checker.addAndCheckSingleValue(row, true);
            List<Long> duplicateOf = new ArrayList<>();
            // The duplicate targets' keys are read as row positions and used as indexes into
            // lines, which lines up because rows are added one per line starting at 0.
            for (Object innerRow : result.getDuplicateTargets().keySet()) {
                // The id printed is the first field of the line at that position.
                duplicateOf.add(Long.valueOf(lines.get((Integer) innerRow).split(",")[0]));
            }
            System.out.println("row " + fields[0] + (result.hasDuplicate() ? " duplicates rows " + duplicateOf : " has no duplicate"));
            // The V2 checker collects its results instead; they are printed after every row is
            // added.
            checkerV2.addAndCheckSingleValue(row);
        }
        System.out.println("V2 duplicates:");
        // Prints V2's result per row id with the values of its duplicate targets.
        checkerV2.getDuplicateResultMap().forEach((id, result) -> System.out.println("  row " + id + ": " + result.getDuplicateTargets().values()));
    }

    /** value-field configurations, parameters of a "func" indented under it; "picker entity maxLevel value". */
    static void dynField(String inputFile) throws Exception {
        List<AbstractDynValFieldGetValueCfg<?>> roots = new ArrayList<>();
        // Holds the latest func configuration seen at each indent level, so a deeper line attaches
        // to the func one level above it; sixteen levels fit.
        DynValFieldGetFuncValueCfg[] funcByIndent = new DynValFieldGetFuncValueCfg[16];
        List<String> picker = new ArrayList<>();
        // The file is read again directly, because the indentation that marks nesting was trimmed
        // from the lines main passes on.
        for (String line : Files.readAllLines(Path.of(inputFile))) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            // Two leading spaces make one level: "    fix 3 x" has 4 leading characters and is at
            // level 2; a tab counts as one character.
            int level = (line.length() - line.stripLeading().length()) / 2;
            String[] words = line.trim().split(" ");
            // "picker entity maxLevel value" builds the property picker's input and output
            // parameters, printed after the configurations.
            if ("picker".equals(words[0])) {
                DVFPropWinInputParam input = new DVFPropWinInputParam(new DVFEntityFilterInfo(words[1], Integer.parseInt(words[2])),
                        new DVFFieldFilterInfo(DVFFilterModeEnum.No_Filter, String.class), true, true, new DVFFuncFilterInfo(true, false));
                picker.add("picker input: " + input);
                // The output flag is true unless the whole value is one brace pair enclosing no
                // '}', such as "{x}".
                picker.add("picker output: " + new DVFPropWinOutputParam(!words[3].matches("\\{[^}]*\\}"), words[3], words[3], null));
                continue;
            }
            // The second word is always the configuration id, whatever the kind.
            Long id = Long.valueOf(words[1]);
            AbstractDynValFieldGetValueCfg<?> cfg;
            switch (words[0]) {
                // The field reference is split at the first '.', so "bill 1 head.org.number" gives
                // entity "head" and field "org.number".
                case "bill": String[] field = words[2].split("\\.", 2); cfg = new DynValFieldGetBillFieldValueCfg(id, DataValueTypeEnum.String, field[0], field[1]); break;
                case "fix": cfg = new DynValFieldGetFixValueCfg<>(id, DataValueTypeEnum.String, words[2]); break;
                case "expr": cfg = new DynValFieldGetExpressionValueCfg<>(id, DataValueTypeEnum.String, words[2]); break;
                case "func": cfg = funcByIndent[level] = new DynValFieldGetFuncValueCfg(id, DataValueTypeEnum.String, words[2]); break;
                // Any other first word builds a mapping configuration whose third and fourth words
                // are Long ids; a non-numeric word throws NumberFormatException.
                default: cfg = new DynValFieldGetMappingValueCfg(id, DataValueTypeEnum.BaseProp, Long.valueOf(words[2]), Long.valueOf(words[3]), MappingTypeEnum.VAL_MAP);
            }
            // The number is the kind followed by the id, such as "fix3", and is what the dump
            // shows.
            cfg.setNumber(words[0] + id);
            // A top-level line is a root; a deeper line is added to the func at the level above,
            // so it must follow such a func line or the array slot is null.
            if (level == 0) {
                roots.add(cfg);
            } else {
                // A func line also replaces its level's slot, so the following deeper lines attach
                // to the newest func.
                funcByIndent[level - 1].addEx(cfg);
            }
        }
        // Each root dumps its whole subtree; func roots also list their nested dependencies.
        for (AbstractDynValFieldGetValueCfg<?> root : roots) {
            StringBuilder dump = new StringBuilder();
            root.dumpCfgModel(dump, "  ", 0);
            System.out.println("configuration:" + dump);
            if (root instanceof DynValFieldGetFuncValueCfg) {
                // Each dependency key is an int pair of level and sequence, and its value the
                // nested configuration.
                for (PairTuple<int[], AbstractDynValFieldGetValueCfg<?>> dependency : ((DynValFieldGetFuncValueCfg) root).getNestDependency()) {
                    System.out.println("  depends (level " + dependency.getKey()[0] + ", seq " + dependency.getKey()[1] + "): "
                            + dependency.getValue().getExtractValueType() + " " + dependency.getValue().getCfgValue());
                }
            }
        }
        picker.forEach(System.out::println);
    }

    /** "path A/B/C", "depends X: Y,Z", "search text after node". */
    @SuppressWarnings("unchecked")
    static void tree(List<String> lines) {
        // The simple tree, the dependency tree and the designer tree are built side by side from
        // the same lines and printed together at a search line.
        SimpleTreeModel<String, String> simpleTree = new SimpleTreeModel<>("simple");
        DependencyTreeModel<String, String> dependencyTree = new DependencyTreeModel<>("dependency");
        TreeNode designerTree = new TreeNode(null, "root", "root");
        Map<String, TreeNode> designerNodes = new HashMap<>();
        // The tree utility is given println as its output, so checkDependencyFields prints its
        // groups directly.
        TreeModelUtils treeUtils = TreeModelUtils.getOrBuildInstance(System.out::println);
        for (String line : lines) {
            String[] words = line.split(" ");
            switch (words[0]) {
                case "path":
                    String[] path = words[1].split("/");
                    // The whole path is added at once, creating the missing nodes along it.
                    simpleTree.addChildByPathKey(path, 0);
                    // Designer nodes are keyed by their segment name only, so a name seen again in
                    // another path reuses the first node and keeps its first parent.
                    for (int i = 0; i < path.length; i++) {
                        if (!designerNodes.containsKey(path[i])) {
                            // A first-level node gets the parent id "root", matching the designer
                            // tree's root node.
                            TreeNode node = new TreeNode(i == 0 ? "root" : path[i - 1], path[i], path[i]);
                            designerNodes.put(path[i], node);
                            (i == 0 ? designerTree : designerNodes.get(path[i - 1])).addChild(node);
                        }
                    }
                    break;
                case "depends":
                    // "depends X: Y,Z" registers X with dependencies Y and Z; the colon is removed
                    // from the node key.
                    dependencyTree.addDependencyNode(words[1].replace(":", ""), Arrays.asList(words[2].split(",")));
                    break;
                // Any other line is a search line "search text after node": it prints the trees,
                // searches the designer tree and lists the dependency groups.
                default:
                    System.out.println("roots: " + keys(simpleTree.getRootNodes(false)) + ", max level: " + simpleTree.getMaxLevel());
                    StringBuilder dump = new StringBuilder();
                    simpleTree.dumpNode(dump, "  ", null, false, null);
                    System.out.println("simple tree:" + dump);
                    // words[1] is the search text and words[3] the node to search after; words[2]
                    // is the word "after".
                    System.out.println("found " + words[1] + " after " + words[3] + ": "
                            + TreeSearchUtils.getSearchResult(words[1], words[3], TreeSearchUtils.loadNodes(designerTree)));
                    System.out.println("dependency tree roots: " + keys(dependencyTree.getRootNodes(false)));
                    System.out.println("level groups:");
                    // The raw cast turns the level groups into the plain Collection array
                    // checkDependencyFields takes.
                    treeUtils.checkDependencyFields((Collection[]) dependencyTree.getLevelGrps(false), null, true, false, false);
                    System.out.println("hierarchy groups:");
                    treeUtils.checkDependencyFields((Collection[]) dependencyTree.getHierarchyOutputGrps(false), null, true, false, false);
            }
        }
    }

    /**
     * Collects the keys of tree nodes in the collection's order, for printing.
     */
    static List<Object> keys(Collection<? extends SimpleTreeNode<?, ?>> nodes) {
        List<Object> keys = new ArrayList<>();
        nodes.forEach(node -> keys.add(node.getKey()));
        return keys;
    }

    /** "head bill number|source bill|org field", "group id", then "entry seq|dc|account number|account name|explanation|amount field|assist class=source field|cash-flow item id". */
    static void templateJson(List<String> lines) {
        // A template with one business group; every entry line adds one voucher entry to it.
        VCHTemplate template = new VCHTemplate();
        VchTplBizGroup group = new VchTplBizGroup();
        List<VchTplEntry> entries = new ArrayList<>();
        for (String line : lines) {
            // Everything after the first space is split on '|' with limit -1, so empty assist and
            // cash-flow fields stay in place and f always has eight fields for an entry line.
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            if (line.startsWith("head ")) {
                template.setBillNo(f[0]);
                template.setSourceBill(f[1]);
                template.setAcctOrgSet(f[2]);
            } else if (line.startsWith("group ")) {
                group.setId(f[0]);
            } else {
                VchTplEntry entry = new VchTplEntry();
                entry.setSeq(Integer.parseInt(f[0]));
                VchTplDc dc = new VchTplDc();
                dc.setDc(f[1]);
                VchTplDcs dcs = new VchTplDcs();
                dcs.setItems(new ArrayList<>(List.of(dc)));
                entry.setDcs(dcs);
                VchTplAccts accts = new VchTplAccts();
                // The account source is always fixed, so the account comes from the number and
                // name given on the line.
                accts.setSourcetype("fix");
                accts.setAcctNumber(f[2]);
                accts.setAcctName(f[3]);
                entry.setAcctsSet(accts);
                entry.setExplanationSet(f[4]);
                entry.setLocalAmountSet(f[5]);
                VchTplAsst asst = new VchTplAsst();
                List<AbstractVchTplItemMap> maps = new ArrayList<>();
                // An empty assist field leaves the map list empty; the assist is still set, so its
                // list is never null when printed.
                if (!f[6].isEmpty()) {
                    VchTplMainItemMap map = new VchTplMainItemMap();
                    map.setItemClass(f[6].split("=")[0]);
                    map.setSourceFieldKey(f[6].split("=")[1]);
                    maps.add(map);
                }
                // The assist's item-class maps are set even when empty, so the read-back size
                // below is 0 rather than missing.
                asst.setItemClassMaps(maps);
                entry.setAsst(asst);
                // An empty cash-flow field leaves no cash flow, printed as "-".
                if (!f[7].isEmpty()) {
                    VchTplCashflow cashflow = new VchTplCashflow();
                    cashflow.setSourcetype("fix");
                    cashflow.setConstid(Long.parseLong(f[7]));
                    entry.setCashflow(cashflow);
                }
                entries.add(entry);
            }
        }
        group.setVchEntrys(entries);
        template.setBizGroups(new ArrayList<>(List.of(group)));
        // serializeToString returns a map; the JSON sits under VCHTemplate.Key_Json.
        String json = template.serializeToString().get(VCHTemplate.Key_Json);
        System.out.println(json);
        // The JSON is parsed back into a new template, which is printed instead of the original.
        VCHTemplate back = VCHTemplate.deserializeFromString(json, null);
        // Serialising the read-back template again and comparing strings shows whether the round
        // trip keeps everything.
        System.out.println("read back " + back.getBillNo() + " (" + back.getSourceBill() + ", org " + back.getAcctOrgSet() + "), same JSON: "
                + json.equals(back.serializeToString().get(VCHTemplate.Key_Json)));
        for (VchTplEntry entry : back.getBizGroups().get(0).getVchEntrys()) {
            System.out.println("entry " + entry.getSeq() + ": dc " + entry.getDcs().getItems().get(0).getDc() + ", account " + entry.getAcctsSet().getAcctNumber()
                    + " " + entry.getAcctsSet().getAcctName() + ", amount " + entry.getLocalAmountSet() + ", assist " + entry.getAsst().getItemClassMaps().size()
                    + (entry.getAsst().getItemClassMaps().isEmpty() ? "" : " (" + entry.getAsst().getItemClassMaps().get(0).getClass().getSimpleName() + " "
                    + entry.getAsst().getItemClassMaps().get(0).getItemClass() + "<-" + entry.getAsst().getItemClassMaps().get(0).getSourceFieldKey() + ")")
                    + ", cash flow " + (entry.getCashflow() == null ? "-" : entry.getCashflow().getConstid()));
        }
    }

    /** "sysparam key=value" rows of t_ai_sysparam, "appparam appId|viewType|orgId|key=value" application parameters, "get key" or "get key|default" reads. */
    static void params(List<String> lines) {
        // The fid counter for the t_ai_sysparam rows written below; each sysparam line takes the
        // next id starting at 1.
        long id = 1;
        for (String line : lines) {
            // Each line's text after its first word is split on '|' into its fields.
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            if (line.startsWith("sysparam ")) {
                String[] kv = f[0].split("=", 2);
                // The parameter is written straight into t_ai_sysparam on the "ai" route with an
                // empty description, where SysParamConfig reads it.
                DB.execute(DBRoute.of("ai"), "insert into t_ai_sysparam (fid, fkey, fvalue, fdesc) values (?,?,?,?)", id++, kv[0], kv[1], "");
            } else if (line.startsWith("appparam ")) {
                String[] kv = f[3].split("=", 2);
                // A value of exactly "true" or "false" is stored as a Boolean, any other as text;
                // the fourth argument is always 0.
                SystemParamServiceHelper.saveAppParameter(f[0], f[1], Long.valueOf(f[2]), 0L, Map.of(kv[0], "true".equals(kv[1]) || "false".equals(kv[1]) ? (Object) Boolean.valueOf(kv[1]) : kv[1]));
            } else if (line.startsWith("get ")) {
                // "get key|default" passes the default to SysParamConfig.get; "get key" uses the
                // one-argument form.
                System.out.println("SysParamConfig.get(" + String.join(", ", f) + ") = " + (f.length > 1 ? SysParamConfig.get(f[0], f[1]) : SysParamConfig.get(f[0])));
            }
        }
        // The ParamUtils readings come after every parameter line has been stored, so they reflect
        // the whole file.
        System.out.println("ParamUtils.getViewMoreMaxCount() = " + ParamUtils.getViewMoreMaxCount());
        System.out.println("ParamUtils.isGenVoucherNoClear() = " + ParamUtils.isGenVoucherNoClear());
        System.out.println("ParamUtils.isMustInput() = " + ParamUtils.isMustInput());
        System.out.println("ParamUtils.useNewExtDataModel() = " + ParamUtils.useNewExtDataModel());
        System.out.println("ParamUtils.getZeroAmountParam(100000) = " + ParamUtils.getZeroAmountParam(100000L));
        Map<String, Object> props = new HashMap<>();
        // An untyped root object; nested objects are created on demand while the prop lines are
        // read.
        DynamicObject propObject = new DynamicObject(null);
        for (String line : lines) {
            // System properties are set before FahOptimizeControlPanel is read below, so the
            // switches see them.
            if (line.startsWith("sysprop ")) {
                String[] kv = line.substring(8).split("=", 2);
                System.setProperty(kv[0], kv[1]);
            } else if (line.startsWith("prop ")) {
                String[] kv = line.substring(5).split("=", 2);
                props.put(kv[0], kv[1]);
                // "prop a.b.c=v" is stored twice: the map gets the flat key "a.b.c", and the
                // object gets nested objects a and b with c set on b.
                String[] path = kv[0].split("\\.");
                DynamicObject target = propObject;
                for (int i = 0; i < path.length - 1; i++) {
                    // A missing intermediate object is created and stored before descending into
                    // it.
                    if (target.getDynamicObject(path[i]) == null) {
                        target.set(path[i], new DynamicObject(null));
                    }
                    target = target.getDynamicObject(path[i]);
                }
                // The value is set as text on the last object of the path.
                target.set(path[path.length - 1], kv[1]);
            }
        }
        // the tuning switches (system properties, tenant first) and the property resources
        System.out.println("FahOptimizeControlPanel: mutex lock " + FahOptimizeControlPanel.isMutexLock_Enabled() + ", base-prop default values " + FahOptimizeControlPanel.isBasePropDefaultValue_Enabled()
                + ", account-map strategy " + FahOptimizeControlPanel.getAccMapStrategy() + ", skip-leaf base data " + FahOptimizeControlPanel.getSkipLeafBD()
                + ", big entry size " + FahOptimizeControlPanel.getBigEntrySize() + ", code-rule entity " + FahOptimizeControlPanel.getCodeRuleEntity());
        // Both assists are built with the same "-" argument, so their answers for the same path
        // can be compared.
        IPropResourceAssist<Object, Map<String, Object>> mapAssist = PropResourceAssistFactory.mapToPropResAssist(props, "-");
        IPropResourceAssist<Object, DynamicObject> dynAssist = PropResourceAssistFactory.dynamicObjectToPropResAssist(propObject, "-");
        for (String line : lines) {
            if (line.startsWith("prop? ")) {
                // "prop? a.b.c" asks for property c under parents a and b of each assist.
                String[] path = line.substring(6).split("\\.");
                String[] parents = Arrays.copyOf(path, path.length - 1);
                String name = path[path.length - 1];
                // The map keeps the flat key while the object keeps nested objects, so the two
                // assists may give different answers for the same path.
                System.out.println("prop " + line.substring(6) + ": map " + mapAssist.isPropExists(parents, name) + " " + mapAssist.getPropValue(parents, name)
                        + ", object " + dynAssist.isPropExists(parents, name) + " " + dynAssist.getPropValue(parents, name));
            }
        }
    }



    /** "taken yyyyMMdd n" (another server already gave out the numbers below n that day), "yyyy-MM-dd count" batches, "one yyyyMMdd" single numbers. */
    static void eventNo(List<String> lines) throws Exception {
        // "taken" lines must precede the number lines of the same day for the numbers to continue
        // from n.
        for (String line : lines) {
            String[] f = line.split(" ");
            if (f[0].equals("taken")) {
                // Writes a counter row keyed by the day as an integer, with n as its sequence.
                DB.execute(DBRoute.of("fi"), "insert into t_fah_event_seq (fid, fseq, fcreatetime, fmodifytime) values (?,?,?,?)", Integer.valueOf(f[1]), Integer.valueOf(f[2]), new Date(), new Date());
            } else if (f[0].equals("one")) {
                // "one yyyyMMdd" asks for a single number for that day.
                System.out.println(line + " -> " + EventNoGenerator.genEventNo(f[1]));
            } else {
                // A batch line is "yyyy-MM-dd count"; the day is parsed and the count asked for at
                // once.
                Date day = new SimpleDateFormat("yyyy-MM-dd").parse(f[0]);
                try {
                    // The batch call is followed by one genEventNoString call for the same day, so
                    // both appear on one output line.
                    System.out.println(line + " -> " + EventDataUtil.genEventNo(day, Integer.parseInt(f[1])) + " " + EventDataUtil.genEventNoString(day, 1));
                } catch (RuntimeException e) {
                    // A refusal from either call is printed and the remaining lines still run.
                    System.out.println(line + " -> refused: " + e);
                }
            }
        }
    }

    /** "type value" lines (text, number, date yyyy-MM-dd, formula, blank) written as the cells of one row; "read n" reads n cells back. */
    static void excelCell(List<String> lines) throws Exception {
        // The workbook is closed by try-with-resources after the read loop.
        try (Workbook book = new HSSFWorkbook()) {
            Sheet sheet = book.createSheet("data");
            org.apache.poi.ss.usermodel.Row row = sheet.createRow(0);
            CellStyle dateStyle = book.createCellStyle();
            // Date cells get a yyyy-mm-dd format so the reader can tell them from plain numbers.
            dateStyle.setDataFormat(book.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd"));
            int read = 0;
            for (String line : lines) {
                String[] f = line.split(" ", 2);
                if (f[0].equals("read")) {
                    read = Integer.parseInt(f[1]);
                    continue;
                }
                // getLastCellNum is -1 on a row without cells and one past the last cell
                // otherwise, so Math.max places each new cell right after the previous one,
                // starting at 0.
                Cell cell = row.createCell(Math.max(row.getLastCellNum(), 0));
                switch (f[0]) {
                    case "text": cell.setCellValue(f[1]); break;
                    case "number": cell.setCellValue(Double.parseDouble(f[1])); break;
                    case "date": cell.setCellValue(new SimpleDateFormat("yyyy-MM-dd").parse(f[1])); cell.setCellStyle(dateStyle); break;
                    // The formula is evaluated straight away so the cell holds a cached result for
                    // the reader.
                    case "formula": cell.setCellFormula(f[1]); book.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(cell); break;
                    // Any other type word leaves a blank cell at its position.
                    default: cell.setBlank();
                }
            }
            // Reads cells 0 to read-1; positions with no cell print "none" as their type.
            for (int i = 0; i < read; i++) {
                Cell cell = row.getCell(i);
                System.out.println("cell " + i + " (" + (cell == null ? "none" : cell.getCellType()) + "): " + FahPOIHelper.forceGetCellStringValue(row, i));
            }
        }
    }

    /**
     * "structure id|number|name", "in/out number|name|column" fields of the structure, "type id|org" a mapping type of
     * the structure (enabled for the org, which is also its row group), "row in,values -> out,values" its rows, "find in,values" lookups.
     */
    static void mapping(List<String> lines) {
        // The current structure, type and organisation; later lines use whatever the last
        // structure and type lines set.
        long strucId = 0;
        long typeId = 0;
        long org = 0;
        int serial = 0;
        int seq = 0;
        // Set by the type line and used by row and find lines, so a type line must come before
        // them.
        MappingStructureMeta meta = null;
        for (String line : lines) {
            // Every line's text after its first word is split on '|'.
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            if (line.startsWith("structure ")) {
                DynamicObject struc = BusinessDataServiceHelper.newDynamicObject("fah_valmap_struc");
                strucId = Long.parseLong(f[0]);
                struc.set("id", strucId);
                struc.set("number", f[1]);
                struc.set("name", f[2]);
                // The structure is saved enabled so the cache can load it.
                struc.set("enable", "1");
                SaveServiceHelper.save(new DynamicObject[]{struc});
            } else if (line.startsWith("in ") || line.startsWith("out ")) {
                // One field row per in or out line, with a fresh entry id; the sequence counts
                // across both kinds, and the usage column is 1 for input and 0 for output.
                DB.execute(DBRoute.of("ai"), "insert into t_fah_flex_struc (fid, fentryid, fseq, fattnum, fattname, fflexfieldnum, fattdatatype, ffieldusagetype) values (?,?,?,?,?,?,?,?)",
                        strucId, DB.genLongIds("t_fah_flex_struc", 1)[0], ++seq, f[0], f[1], f[2], "6", line.startsWith("in ") ? 1 : 0);
            } else if (line.startsWith("type ")) {
                // The type line names the type and its organisation; the organisation is also the
                // row group of every row.
                typeId = Long.parseLong(f[0]);
                org = Long.parseLong(f[1]);
                DynamicObject type = BusinessDataServiceHelper.newDynamicObject("fah_valmap_typenew");
                type.set("id", typeId);
                type.set("struc_id", strucId);
                type.set("org_id", org);
                SaveServiceHelper.save(new DynamicObject[]{type});
                // Besides the saved type entity, rows are written directly into t_fah_valmap_type
                // and t_fah_valmap_type_org, which enable the type for the organisation.
                DB.execute(DBRoute.of("fi"), "insert into t_fah_valmap_type (fid, fenable) values (?,?)", typeId, "1");
                DB.execute(DBRoute.of("fi"), "insert into t_fah_valmap_type_org (fmaptypeid, fownorgid) values (?,?)", typeId, org);
                // The meta is loaded through the cache after seeding, so the printed field lists
                // show what the cache read.
                meta = MappingMetaCache.getMappingMetaCached(typeId);
                System.out.println("structure " + meta.getNumber() + " of type " + typeId + ": in " + fieldList(meta.getInputParamMeta()) + ", out " + fieldList(meta.getOutputParamMeta())
                        + ", orgs " + meta.getEnabledOrgIdList());
            } else if (line.startsWith("row ")) {
                // "row a,b -> x" splits into input cells and output cells at " -> ".
                String[] inOut = f[0].split(" -> ");
                SingleLineMappingData row = new SingleLineMappingData();
                // The input meta lets the row compute its hash code from the input values; the
                // same hash is stored with the input and the output record.
                row.setMeta(meta.getInputParamMeta());
                row.setValues(inOut[0].split(","));
                // One serial per mapping row, shared by its two records, which is how output rows
                // are found for an input row.
                serial++;
                List<String> columns = new ArrayList<>(List.of("fid", "fmaptypeid", "fstrucid", "fserialnumber", "fgroupid", "fownorgid", "fstatus", "fenable", "fmapvaluetype", "fhasmulvalue", "fhashcode"));
                // Pass 0 writes the input record (value type "1") and pass 1 the output record
                // (value type "0").
                for (int out = 0; out < 2; out++) {
                    // The organisation fills both the group column and the owner column.
                    List<Object> values = new ArrayList<>(List.of(DB.genLongIds("t_fah_flex_mapval", 1)[0], typeId, strucId, serial, org, org, "C", "1", out == 0 ? "1" : "0", "0", row.get("hashcode")));
                    FlexFieldGrpCfg group = out == 0 ? meta.getInputParamMeta() : meta.getOutputParamMeta();
                    String[] cells = inOut[out].split(",");
                    List<String> all = new ArrayList<>(columns);
                    int i = 0;
                    // One column per field of the group, in the group's order, filled from the
                    // cells by position; fewer cells than fields throws.
                    for (FlexFieldCfg field : group) {
                        all.add(field.getDbFieldNum());
                        values.add(cells[i++]);
                    }
                    // The statement has one placeholder per column name collected above.
                    DB.execute(DBRoute.of("fi"), "insert into t_fah_flex_mapval (" + String.join(",", all) + ") values (" + String.join(",", Collections.nCopies(all.size(), "?")) + ")", values.toArray());
                }
            } else if (line.startsWith("find ")) {
                // The search values get their hash code through the input meta, exactly as stored
                // rows did.
                SingleLineMappingData search = new SingleLineMappingData();
                search.setMeta(meta.getInputParamMeta());
                search.setValues(f[0].split(","));
                // The input cache is keyed by hash code and the output cache by group and serial
                // number.
                Map<Long, List<ArrayDataValueSetImpl<Object>>> inRows = MappingDataCache.getMappingInCache(typeId);
                Map<Long, Map<Integer, MappingOutputValueSet>> outRows = MappingDataCache.getMappingOutCache(typeId);
                String found = "no mapping row";
                // Rows with the same hash are candidates; a hash with no rows gives an empty list
                // and "no mapping row".
                for (ArrayDataValueSetImpl<Object> in : inRows.getOrDefault((Long) search.get("hashcode"), List.of())) {
                    // The exact value comparison separates different inputs that share a hash;
                    // when several rows match, the last one is printed.
                    if (Arrays.equals(in.getValues(), search.getValues())) {
                        // The output is found by the input row's group id, then by its serial
                        // number.
                        found = "row " + in.getSerialNumber() + " -> " + Arrays.toString(outRows.get(in.getOrgGroupId()).get(in.getSerialNumber()).getValues());
                    }
                }
                System.out.println("find " + f[0] + ": " + found);
            }
        }
    }

    /** The host's metadata of the data-model entities: the model in t_ai_eventclass (the event class's table), fields and groups referring to their group. */
    static void registerDataModelTypes() {
        // Both entities are registered on t_ai_eventclass, so a data model and an event class are
        // rows of one table.
        for (String entity : new String[]{"fah_ext_datamodel", "ai_eventclass"}) {
            registerOnTable(entity, "t_ai_eventclass", "id,masterid,number,name,status,latestversion,enable,versionnum");
        }
        // Each entry lists an entity, its table, the property that refers to a group, and
        // name:column pairs.
        String[][] tables = {{"fah_ext_model_fldgrp", "t_fah_ext_modfldgrp", "parent", "id:fid,parent:fparentid,model:fmodelid,grouptype:fgrouptype,groupname:fgroupname,"
                + "groupnumber:fgroupnumber,longnumber:flongnumber,tablename:ftablename,level:flevel,dseq:fseq"},
                {"fah_ext_dataentry", "t_fah_ext_modflds", "group", "id:fid,group:fgroupid,model:fmodelid,dseq:fseq,name:fname,number:fnumber,baseprop:fbaseprop,"
                + "datatype:fdatatype,assistprop:fassistprop,property:fproperties_tag,visible:fvisable"}};
        for (String[] table : tables) {
            MainEntityType type = new MainEntityType(table[0]);
            type.setAlias(table[1]);
            for (String column : table[3].split(",")) {
                String[] c = column.split(":");
                // id is a long, the referring property is a base-data reference and every other
                // property is text.
                DynamicProperty prop = c[0].equals("id") ? new LongProp() : c[0].equals(table[2]) ? new BasedataProp() : new TextProp();
                prop.setName(c[0]);
                prop.setAlias(c[1]);
                // The reference points at the group entity, so a group's parent and a field's
                // group both resolve to groups.
                if (prop instanceof BasedataProp) {
                    ((BasedataProp) prop).setBaseEntityId("fah_ext_model_fldgrp");
                }
                type.addProperty(prop);
            }
            // The type is registered in the in-memory entity store so the data-model DAO can save
            // and load rows.
            MemoryEntityStore.registerEntityType(type);
        }
        // the platform's bill template that generated forms inherit
        FormMetadata template = new FormMetadata();
        // The form and its entity share this id and the key bos_billtpl.
        template.setId("33W3M7KO+8N8");
        template.setKey("bos_billtpl");
        // its panel that the generated field groups and entries go in
        ContainerAp<?> templatePanel = new ContainerAp<>();
        // The panel takes FormBuilderConstant.DEFAULT_PARENT_ID as its id, so generated containers
        // can name it as their parent.
        templatePanel.setId(FormBuilderConstant.DEFAULT_PARENT_ID);
        templatePanel.setKey("tpl_panel");
        template.getItems().add(templatePanel);
        EntityMetadata templateEntity = new EntityMetadata();
        templateEntity.setId("33W3M7KO+8N8");
        templateEntity.setKey("bos_billtpl");
        BillEntity templateRoot = new BillEntity();
        templateRoot.setKey("bos_billtpl");
        templateEntity.getItems().add(templateRoot);
        // The entity metadata is bound to the form before both are saved.
        template.bindEntityMetadata(templateEntity);
        MetadataDao.save(template);
        MetadataDao.save(templateEntity);
    }

    /**
     * "model number|name" starts a model from the designer's default (system, head and entry groups), "field group|number|name|type[|base data]"
     * adds a field, "save" saves it (after the number and name checks); "publish", "copy", "disable", "enable", "delete" a saved model by number.
     */
    static Map<String, Long> dataModel(List<String> lines) {
        // The metadata must be registered before the DAO loads or saves a model.
        registerDataModelTypes();
        DataModelCfg model = null;
        Map<String, Long> saved = new HashMap<>();
        for (String line : lines) {
            String[] w = line.split(" ", 2);
            String[] f = w.length > 1 ? w[1].split("\\|") : new String[0];
            switch (w[0]) {
                case "model":
                    // loadFromDB(null) gives the designer's default model with its system, head
                    // and entry groups; only its number and name are set here.
                    model = DataModelDaoImpl.loadFromDB(null).getKey();
                    model.setNumber(f[0]);
                    model.setName(f[1]);
                    break;
                // "field group|number|name|type[|ref]" adds a field to the group whose number is
                // f[0].
                case "field": {
                    DataModelFieldCfg field = new DataModelFieldCfg(null, f[1], f[2]);
                    field.setDataType(DataValueTypeEnum.valueOf(f[3]));
                    // An AssistProp field with a fifth part takes it as the assistant group id;
                    // for any other type the fifth part, when present, is the referenced base
                    // data.
                    if (f.length > 4 && field.getDataType() == DataValueTypeEnum.AssistProp) {
                        field.setRefAssistProp(Long.valueOf(f[4]));
                    } else {
                        field.setRefBaseProp(f.length > 4 ? f[4] : null);
                    }
                    field.setApifield(f[1]);
                    // the designer's properties of the field's type: a number's scale, a date's format, else a text's length
                    BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props = new BaseMutableArrayMapStorage<>();
                    // Decimal and Amount get "scale", Date "dateFormat", and every other type
                    // "maxLength".
                    String prop = field.getDataType() == DataValueTypeEnum.Decimal || field.getDataType() == DataValueTypeEnum.Amount ? "scale"
                            : field.getDataType() == DataValueTypeEnum.Date ? "dateFormat" : "maxLength";
                    // scale defaults to 2 and maxLength to 50 as Integers; dateFormat is a String.
                    props.addEx(new DataModelFieldPropCfg(prop, prop.equals("dateFormat") ? String.class : Integer.class, prop.equals("scale") ? "2" : prop.equals("dateFormat") ? "yyyy-MM-dd" : "50"));
                    field.setProps(props);
                    field.setEnable(true);
                    field.setVisible(true);
                    // The field's sequence is the group's size before the add, so fields of a
                    // group are numbered 0, 1, 2.
                    field.setSeq(model.get(f[0]).size());
                    model.get(f[0]).addEx(field);
                    break;
                }
                case "save":
                    // As used here, uniqueNumberCheck is true when the number is free and
                    // uniqueNameCheck is true when the name is taken, so either case refuses the
                    // save.
                    if (!DataModelDaoImpl.uniqueNumberCheck(null, model.getNumber()) || DataModelDaoImpl.uniqueNameCheck(null, model.getName().toString())) {
                        System.out.println("save " + model.getNumber() + " " + model.getName() + ": refused, the number or the name is taken");
                        break;
                    }
                    // The saved id is kept by number for the publish, copy, enable, disable,
                    // delete and form lines.
                    long id = DataModelDaoImpl.save(model);
                    saved.put(model.getNumber(), id);
                    System.out.println("save " + model.getNumber() + " -> id " + id + ", read back: " + dumpDataModel(DataModelDaoImpl.loadFromDBById(id).getKey()));
                    break;
                case "publish":
                    // publish returns null on success and the refusal otherwise.
                    Object refused = DataModelDaoImpl.publish(DataModelDaoImpl.loadSingleDataModelById(saved.get(f[0])));
                    // On success the model is reloaded by number, and the bill form's number is
                    // checked in the metadata store.
                    System.out.println("publish " + f[0] + ": " + (refused == null ? "published, by number: " + dumpDataModel(DataModelDaoImpl.loadModelFromDBByNumber(f[0]))
                            + "; bill form " + DataModelDaoImpl.getMetaEntityNumber(f[0]) + " exists: " + MetadataDao.checkNumber(DataModelDaoImpl.getMetaEntityNumber(f[0])) : refused));
                    break;
                case "copy":
                    // The copy is printed with its version and status, as stored.
                    Long copy = DataModelDaoImpl.copyModelDyn(DataModelDaoImpl.loadSingleDataModelById(saved.get(f[0])), true);
                    DynamicObject copied = DataModelDaoImpl.loadSingleDataModelById(copy);
                    System.out.println("copy " + f[0] + " -> id " + copy + " version " + copied.getInt("versionnum") + " status " + copied.getString("status") + ": " + dumpDataModel(DataModelDaoImpl.loadFromDBById(copy).getKey()));
                    break;
                case "enable":
                case "disable":
                    // Enable writes "1" and disable "0"; the stored value is printed after the
                    // switch.
                    DataModelDaoImpl.switchEnable(w[0].equals("enable") ? "1" : "0", saved.get(f[0]));
                    System.out.println(line + ": enable " + DataModelDaoImpl.loadSingleDataModelById(saved.get(f[0])).getString("enable"));
                    break;
                case "delete":
                    // After deletion the model is looked up again, and the number check shows
                    // whether the number can be reused.
                    DataModelDaoImpl.deleteModelAndGroupEntryInfo(saved.get(f[0]));
                    System.out.println(line + ": " + (DataModelDaoImpl.loadSingleDataModelById(saved.get(f[0])) == null ? "gone" : "still there") + ", number free again: "
                            + DataModelDaoImpl.uniqueNumberCheck(null, f[0]));
                    break;
                // Other lines are ignored, because formBuilder and extData pass their whole input
                // here.
                default:
            }
        }
        // The number-to-id map lets formBuilder find the saved model of a form line.
        return saved;
    }

    /**
     * the data-model lines save models; "form number" builds the bill form of a saved model: its configuration
     * (containers and fields) and the form itself.
     */
    static void formBuilder(List<String> lines) throws Exception {
        // dataModel runs first over the same lines, so every model a form line names is already
        // saved.
        Map<String, Long> saved = dataModel(lines);
        for (String line : lines) {
            if (!line.startsWith("form ")) {
                continue;
            }
            String number = line.substring(5);
            // A number with no saved model passes null as the id.
            DynamicFormConfig config = DynamicFormConfigBuilder.createDynamicFormConfig(saved.get(number), FormBuilderConstant.BIZ_APP_ID, true, true);
            // A null configuration is reported and no form is built.
            if (config == null) {
                System.out.println("form " + number + ": no saved model, no form");
                continue;
            }
            System.out.println("form " + config.getFormNumber() + " \"" + config.getFormName() + "\" table " + config.getTableName() + " route " + config.getDBRoute());
            for (ContainerApCfg container : config.getContainers()) {
                List<String> fields = new ArrayList<>();
                for (BaseFieldApCfg field : container.getFieldCfgLi()) {
                    fields.add(field.getKey() + ":" + field.getFieldType().name() + (field.isHidden() ? "(hidden)" : ""));
                }
                System.out.println("  " + container.getClass().getSimpleName() + " " + container.getKey() + " \"" + container.getName() + "\" " + fields);
            }
            Map<String, Object> result = DynamicFormModelBuilder.createDynamicForm(config);
            System.out.println("  created: " + result);
            // The runtime form is only read when creation reports success.
            if (!Boolean.TRUE.equals(result.get("success"))) {
                continue;
            }
            // The created form is read back as runtime metadata by the form id the builder
            // returned.
            FormMetadata form = (FormMetadata) MetadataDao.readRuntimeMeta((String) result.get("formid"), MetaCategory.Form);
            List<String> controls = new ArrayList<>();
            Map<String, String> keyOfId = new HashMap<>();
            // An id-to-key map lets each control show its parent's key after '^'.
            form.getItems().stream().filter(control -> control.getId() != null).forEach(control -> keyOfId.put(control.getId(), control.getKey()));
            // Controls without an id are marked "(no id)"; the others show their parent's key when
            // they have one.
            form.getItems().forEach(control -> controls.add(control.getKey() + (control.getId() == null ? "(no id)" : "")
                    + (control.getParentId() == null ? "" : "^" + keyOfId.get(control.getParentId()))));
            // The entity is read by the form's entity id, and its root table name is printed with
            // its items.
            EntityMetadata entity = (EntityMetadata) MetadataDao.readRuntimeMeta(form.getEntityId(), MetaCategory.Entity);
            List<String> items = new ArrayList<>();
            entity.getItems().forEach(item -> items.add(item.getClass().getSimpleName() + " " + item.getKey()));
            System.out.println("  form " + form.getKey() + " controls (^ the parent's key) " + controls);
            System.out.println("  entity " + entity.getKey() + " (table " + entity.getRootEntity().getTableName() + ") " + items);
        }
    }

    /**
     * the form-builder lines save, publish and build the form of a data model (the platform compiles it into a runtime
     * type with its tables); "basedata entity|number|name" and "assistant group|number|name" (the group "group id|number|control
     * strategy") seed base data; "row model|json" external data rows of
     * organisation 100000, saved through ExtDataSaveCtx and dao.biz (a row with an unknown base-data number is reported);
     * then they are read back (ids turned into numbers by IDConvertNumberHelper) and deleted through ExtDataDeleteHelper.
     */
    static void extData(List<String> lines) throws Exception {
        // Every external row belongs to this organisation, which is saved as bos_org first.
        long org = 100000L;
        DynamicObject orgObject = BusinessDataServiceHelper.newDynamicObject("bos_org");
        orgObject.set("id", org);
        orgObject.set("number", "100000");
        SaveServiceHelper.save(new DynamicObject[]{orgObject});
        // the platform's metadata: an assistant-data item refers to its group
        MainEntityType detail = new MainEntityType("bos_assistantdata_detail");
        LongProp detailId = new LongProp();
        detailId.setName("id");
        detail.addProperty(detailId);
        BasedataProp detailGroup = new BasedataProp();
        detailGroup.setName("group");
        detailGroup.setBaseEntityId("bos_assistantdatagroup");
        detail.addProperty(detailGroup);
        MemoryEntityStore.registerEntityType(detail);
        for (String line : lines) {
            String[] w = line.split(" ", 2);
            String[] f = w.length > 1 ? w[1].split("\\|") : new String[0];
            // Base data, groups and assistant items are seeded before formBuilder, so the models'
            // references can resolve.
            if (w[0].matches("basedata|group|assistant")) {
                // A basedata line names its own entity; group and assistant lines use the
                // platform's assistant-data entities.
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject(w[0].equals("basedata") ? f[0] : w[0].equals("group") ? "bos_assistantdatagroup" : "bos_assistantdata_detail");
                object.set("number", f[1]);
                object.set("name", f[2]);
                object.set("enable", "1");
                // A group takes its id from f[0]; its third field is used both as its name and as
                // its control strategy.
                if (w[0].equals("group")) {
                    object.set("id", Long.valueOf(f[0]));
                    object.set("ctrlstrategy", f[2]);
                    object.set("createorg", orgObject);
                } else if (w[0].equals("assistant")) {
                    // An assistant item copies its group's control strategy, so the group line
                    // must come first.
                    object.set("group", Long.valueOf(f[0]));
                    object.set("ctrlstrategy", BusinessDataServiceHelper.loadSingle(Long.valueOf(f[0]), "bos_assistantdatagroup").getString("ctrlstrategy"));
                }
                SaveServiceHelper.save(new DynamicObject[]{object});
            }
        }
        // formBuilder also runs dataModel, so this one call saves, publishes and builds every
        // model in the file.
        formBuilder(lines);
        ExtDataSaveCtx ctx = ExtDataSaveCtxHelper.createExtDataSaveCtx();
        ExtDataSdoHelper sdoHelper = ctx.getExtDataSdoHelper();
        // Rows are grouped by model in file order, so each model's rows are handled under one
        // context.
        Map<String, List<String>> rowsByModel = new LinkedHashMap<>();
        for (String line : lines) {
            if (line.startsWith("row ")) {
                // The limit of 2 keeps the JSON whole even if it contains '|'.
                String[] f = line.substring(4).split("\\|", 2);
                rowsByModel.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f[1]);
            }
        }
        Set<Object> ids = new LinkedHashSet<>();
        for (Map.Entry<String, List<String>> model : rowsByModel.entrySet()) {
            // one context a model and organisation: parse every row (collecting base-data numbers), then convert them at once
            ctx.initCtx(model.getKey(), org);
            List<SimpleDynamicObject> sdos = new ArrayList<>();
            for (String json : model.getValue()) {
                SimpleDynamicObject sdo = sdoHelper.create(model.getKey());
                // Parsing only collects the base-data numbers; the conversion to ids comes after
                // finishCollect.
                sdoHelper.parseFromJsonString(sdo, json);
                // the platform's save service keeps each row's accounting event (ai_event) of the model
                DynamicObject event = BusinessDataServiceHelper.newDynamicObject("ai_event");
                event.set("number", sdo.getString("number"));
                event.set("eventclass", DataModelDaoImpl.loadSingleDataModelById(ctx.getModelCfg().getId()));
                // The event is registered under the row's number; the same number finds it again
                // when the row is saved.
                ctx.addExtData(sdo.getString("number"), new ExtendedDataEntity(event));
                sdos.add(sdo);
            }
            // finishCollect closes the collection so the collected numbers can be converted
            // together.
            ctx.getConverterHelper().finishCollect();
            for (SimpleDynamicObject sdo : sdos) {
                // Each row is converted and then filed as success or failure; failures carry the
                // messages printed below.
                sdoHelper.convertBasedata(sdo);
                ctx.addSuccessOrFailedExtDataSdo(sdo, false);
            }
        }
        for (MsgInfo msg : ctx.getAllErrorMsgInfo()) {
            System.out.println("reported, not saved: " + msg.getMsg());
        }
        // Only rows filed as success are saved, one batch per model.
        for (Map.Entry<String, List<SimpleDynamicObject>> saved : ctx.getAllSuccessExtDataSdoMap().entrySet()) {
            ExtDataSaveHelper.saveExtDataBatch(saved.getValue());
            // The context turns the model key into the metadata number of its table.
            String table = ctx.transToMetaNum(saved.getKey());
            for (SimpleDynamicObject sdo : saved.getValue()) {
                DynamicObject event = ctx.getExtDataEntity(saved.getKey(), org, sdo.getString("number")).getDataEntity();
                // The event takes the saved row's primary key as its id, so each event and its row
                // share an id.
                event.set("id", sdo.getPkValue());
                BusinessDataWriter.save(event.getDynamicObjectType(), new DynamicObject[]{event});
                ids.add(sdo.getPkValue());
            }
            System.out.println("saved, read back:");
            printExtData(table, ctx.getFieldCfgMap(table), org);
        }
        // All saved rows of every model are deleted together, then each table is printed again.
        ExtDataDeleteHelper.deleteExtData(ids);
        System.out.println("deleted " + ids + ":");
        // Every table of the context is printed, including models whose rows all failed.
        for (String table : ctx.getModelTables().values()) {
            printExtData(table, ctx.getFieldCfgMap(table), org);
        }
    }

    /** The saved rows of a data model's table and its entry tables, their base-data ids turned back into numbers. */
    static void printExtData(String entityName, Map<String, DataModelFieldCfg> fields, long org) {
        // Covers the head and every entry entity of the data model's type.
        for (EntityType entity : EntityMetadataCache.getDataEntityType(entityName).getAllEntities().values()) {
            // Entities without an alias have no table of their own and are skipped.
            if (entity.getAlias() == null) {
                continue;
            }
            List<String> text = new ArrayList<>();
            // Every row of the table is read and printed with its properties, in property order.
            DB.query(DBRoute.of("fi"), "select * from " + entity.getAlias(), rs -> {
                while (rs.next()) {
                    List<String> cells = new ArrayList<>();
                    for (IDataEntityProperty property : entity.getProperties()) {
                        if (property instanceof BasedataProp) {
                            // The base-data id comes from the column of the property's ref-id
                            // property.
                            Object id = rs.getObject(((BasedataProp) property).getRefIdProp().getAlias());
                            DataModelFieldCfg field = fields.get(property.getName());
                            // Assistant-data fields are converted through their assistant group
                            // and other fields through their referenced base data; a null id stays
                            // null.
                            Object number = id == null ? null : field.getDataType() == DataValueTypeEnum.AssistProp
                                    ? IDConvertNumberHelper.queryAssistantInfo(field.getRefAssistProp(), Set.of((Long) id), org).get(id)
                                    : IDConvertNumberHelper.queryBaseDataNumbers(field.getRefBaseProp(), Set.of((Long) id), org).get(id);
                            cells.add(property.getName() + "=" + id + (id == null ? "" : "->" + number));
                        } else if (!(property instanceof DynamicCollectionProperty) && !(property instanceof PKFieldProp && ((PKFieldProp) property).isRefId())) {
                            cells.add(property.getName() + "=" + rs.getObject(property.getAlias()));
                        }
                    }
                    text.add(String.join(" ", cells));
                }
                return null;
            });
            System.out.println("  " + entity.getName() + " (" + entity.getAlias() + "): " + (text.isEmpty() ? "no rows" : String.join("; ", text)));
        }
    }

    /**
     * A one-line text of a model: its number and name, then each group's number with its fields
     * and their types.
     */
    static String dumpDataModel(DataModelCfg model) {
        // null prints as "none", for loads that found nothing.
        if (model == null) {
            return "none";
        }
        StringBuilder text = new StringBuilder(model.getNumber() + " " + model.getName());
        for (DataModelFieldCollection group : model.getCollections()) {
            List<String> fields = new ArrayList<>();
            for (DataModelFieldCfg field : group) {
                fields.add(field.getNumber() + ":" + field.getDataType() + (field.getRefBaseProp() == null ? "" : "(" + field.getRefBaseProp() + ")"));
            }
            text.append(" ").append(group.getNumber()).append(fields);
        }
        return text.toString();
    }

    /**
     * the mapping lines of the mapping job seed a mapping; "model id|number|name" a published data model, "rule id|number|name"
     * an event rule, "currency number|name" a currency; "read model|mapping|rows|rule key" reads through FAHDataCacheMgr,
     * "rename model|rule|currency key|name" and "drop row input" change the store behind the cache, "reload ..." reloads; "dist put|get|remove type|key[|value]"
     * uses the distributed cache; "pool currency" reads a currency through a task's pool.
     */
    static void fahCache(List<String> lines) {
        // Only mapping's seeding lines are replayed; the cache lines below are ignored by mapping.
        mapping(lines.stream().filter(l -> l.matches("(structure|in|out|type|row) .*")).collect(Collectors.toList()));
        FAHDataCacheMgr mgr = FAHDataCacheMgr.instance;
        SimpleDataDistributeCacheService dist = SimpleDataDistributeCacheService.getInstance();
        // A cache service for currency names: it reloads a name from bd_currency by number and
        // accepts any non-null name.
        FahAbstractDataCacheService<String, String> currencies = new FahAbstractDataCacheService<String, String>(new IDataDistributeCache(AppCache.get("fah"))) {
            protected Class<String> getSerializeClass() { return String.class; }
            // Only null is treated as an invalid cached value.
            protected boolean validateDataModel(String name) { return name != null; }
            public String getCacheRegion() { return "fah"; }
            // A number that no currency has gives null.
            public String reloadFromResource(String number, Object... keyParams) {
                DynamicObject currency = QueryServiceHelper.queryOne("bd_currency", "name", new QFilter("number", "=", number).toArray());
                return currency == null ? null : currency.getString("name");
            }
        };
        // The service is registered under the key "currency", which the task pool uses at the pool
        // line.
        currencies.setCacheServiceKey("currency");
        currencies.setCacheType(FahRegisteredCacheTypeEnum.Currencies);
        ((FahJVMRefDataCachePoolMgrImpl) FahJVMRefDataCachePoolMgrImpl.instance).registerCacheService(currencies);
        // A task's context over the JVM-wide pool, as a task would read reference data.
        FahTaskRefDataCacheContext task = new FahTaskRefDataCacheContext(FahJVMRefDataCachePoolMgrImpl.instance);
        for (String line : lines) {
            String[] w = line.split(" ", 2);
            String[] f = w.length > 1 ? w[1].split("\\|") : new String[0];
            switch (w[0]) {
                // The model is saved as status "C", latest version "1" and version 1, so the cache
                // can load it as published.
                case "model": {
                    DynamicObject model = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
                    model.set("id", Long.valueOf(f[0]));
                    model.set("masterid", Long.valueOf(f[0]));
                    model.set("number", f[1]);
                    model.set("name", f[2]);
                    model.set("status", "C");
                    model.set("latestversion", "1");
                    model.set("versionnum", 1);
                    SaveServiceHelper.save(new DynamicObject[]{model});
                    break;
                }
                case "rule":
                case "currency": {
                    // A rule also takes an id, status and enable flag; both kinds take number and
                    // name from their last two fields.
                    DynamicObject object = BusinessDataServiceHelper.newDynamicObject(w[0].equals("rule") ? "fah_evt_gen_rule" : "bd_currency");
                    if (w[0].equals("rule")) {
                        object.set("id", Long.valueOf(f[0]));
                        object.set("status", "C");
                        object.set("enable", "1");
                    }
                    // The last two fields fit both "rule id|number|name" and "currency
                    // number|name".
                    object.set("number", f[f.length - 2]);
                    object.set("name", f[f.length - 1]);
                    SaveServiceHelper.save(new DynamicObject[]{object});
                    break;
                }
                case "rename": {
                    String[] target = f[0].split(" ");
                    String entity = target[0].equals("model") ? "fah_ext_datamodel" : target[0].equals("rule") ? "fah_evt_gen_rule" : "bd_currency";
                    // Rules are found by id and the other entities by number; the new name is
                    // saved to each match.
                    for (DynamicObject object : BusinessDataServiceHelper.load(entity, "id,number,name", new QFilter(target[0].equals("rule") ? "id" : "number", "=", target[0].equals("rule") ? (Object) Long.valueOf(target[1]) : target[1]).toArray())) {
                        object.set("name", f[1]);
                        SaveServiceHelper.save(new DynamicObject[]{object});
                    }
                    System.out.println(line);
                    break;
                }
                case "read":
                case "reload": {
                    String[] target = f[0].split(" ");
                    boolean reload = w[0].equals("reload");
                    Object value;
                    switch (target[0]) {
                        // reload goes to the store and read goes to the cache, so a rename shows
                        // in read only after a reload.
                        case "model": value = reload ? mgr.getDataModelCfgCacheService().reloadCache(target[1]) : mgr.getDataModelCfgCacheService().loadFromCache(target[1]); break;
                        // A mapping is always read from the cache, whether the line says read or
                        // reload.
                        case "mapping": value = mgr.getMappingStructureCacheService().loadFromCache(Long.valueOf(target[1])); break;
                        case "rows": value = reload ? mgr.getMappingRowCountCacheService().reloadCache(Long.valueOf(target[1])) : mgr.getMappingRowCountCacheService().loadFromCache(Long.valueOf(target[1])); break;
                        default: value = reload ? mgr.getEventRuleModelCfgCacheService().reloadCache(Long.valueOf(target[1])) : mgr.getEventRuleModelCfgCacheService().loadFromCache(Long.valueOf(target[1]));
                    }
                    // Known value types print as number and name; anything else, including null,
                    // prints through String.valueOf.
                    String text = value instanceof DataModelCfg ? ((DataModelCfg) value).getNumber() + " " + ((DataModelCfg) value).getName()
                            : value instanceof MappingStructureMeta ? ((MappingStructureMeta) value).getNumber() + " in " + fieldList(((MappingStructureMeta) value).getInputParamMeta())
                            : value instanceof EventRuleModelCfg ? ((EventRuleModelCfg) value).getNumber() + " " + ((EventRuleModelCfg) value).getName()
                            : String.valueOf(value);
                    System.out.println(line + " -> " + text);
                    break;
                }
                case "dist": {
                    String[] op = f[0].split(" ");
                    if (op[0].equals("put")) {
                        // put returns a value that is printed as the result.
                        System.out.println(line + " -> " + dist.put(op[1], f[1], f[2]));
                    } else if (op[0].equals("get")) {
                        System.out.println(line + " -> " + dist.get(op[1], f[1], String.class) + " (keys of " + op[1] + ": " + dist.getKeys(op[1]) + ")");
                    } else {
                        dist.remove(op[1], f[1]);
                        System.out.println(line + " -> removed");
                    }
                    break;
                }
                case "pool":
                    // The task pool asks the registered "currency" service for the number.
                    System.out.println(line + " -> " + task.getCachedRefData("currency", f[0]));
                    break;
                case "drop":
                    // "drop row input" deletes mapping rows whose ftxtattr1 equals the text after
                    // "row "; this column is fixed, so it matches only mappings whose first input
                    // field was declared on ftxtattr1.
                    DB.execute(DBRoute.of("fi"), "delete from t_fah_flex_mapval where ftxtattr1 = ?", f[0].substring(4));
                    System.out.println(line);
                    break;
                default:
            }
        }
    }

    static String fieldList(FlexFieldGrpCfg group) {
        List<String> fields = new ArrayList<>();
        for (FlexFieldCfg field : group) {
            fields.add(field.getNumber() + "(" + field.getDbFieldNum() + ")");
        }
        return fields.toString();
    }

    /** "entity name" then "row field=value|..." objects saved in the store; "read field,..." reads those fields of each row by name and by index. */
    static void queryResult(List<String> lines) {
        // The entity name comes from the entity line and must precede the row lines.
        String entity = null;
        List<DynamicObject> saved = new ArrayList<>();
        for (String line : lines) {
            String[] f = line.split(" ", 2);
            if (f[0].equals("entity")) {
                entity = f[1];
            } else if (f[0].equals("row")) {
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
                for (String kv : f[1].split("\\|")) {
                    String[] v = kv.split("=", 2);
                    // id becomes a Long, a value with digits on both sides of a point a
                    // BigDecimal, and anything else text.
                    object.set(v[0], v[0].equals("id") ? (Object) Long.valueOf(v[1]) : v[1].matches("-?\\d+\\.\\d+") ? new BigDecimal(v[1]) : v[1]);
                }
                saved.add(object);
            }
        }
        // The objects are saved together once all lines are read.
        SaveServiceHelper.save(saved.toArray(new DynamicObject[0]));
        // The last line of the file must be "read field,..."; substring(5) drops "read ".
        String[] read = lines.get(lines.size() - 1).substring(5).split(",");
        // The data set always selects id, number, name and price, ordered by number, whatever the
        // read line asks.
        AlgoSetQueryResultSet algo = new AlgoSetQueryResultSet(QueryServiceHelper.queryDataSet("query-result", entity, "id,number,name,price", null, "number"), true, 0);
        printQueryResult("data set", algo, read);
        // The data set is reset from its kept copy and read again, showing it can be read twice.
        algo.resetSourceDataSetFromCopy();
        IQueryResultDataRow<?> first = algo.hasNext() ? algo.next() : null;
        System.out.println("data set again from its copy: " + (first == null ? "no rows" : "row " + first.getRowIndex() + " id " + first.getRowId()));
        // The second source is the saved objects themselves, in file order rather than by number.
        printQueryResult("objects", new DynamicObjectQueryResultSet(saved), read);
    }

    /**
     * Prints the result's meta, each requested field's index and type, and then every row by name
     * and by index.
     */
    static void printQueryResult(String source, IQueryResultSet<?, ?> result, String[] read) {
        IQueryResultMeta meta = result.getRowMeta();
        // A source without meta prints "none".
        System.out.println(source + " meta: " + (meta == null ? "none" : meta.getFieldCount() + " fields " + Arrays.toString(meta.getFieldAlias()) + " " + Arrays.toString(meta.getDataTypes())));
        for (String field : read) {
            // An unknown field may throw; the refusal is printed and the remaining fields still
            // run.
            try {
                System.out.println(source + " field " + field + ": " + (meta == null ? "no meta" : "index " + meta.getFieldIndex(field) + ", " + meta.getField(field).getDataType()));
            } catch (RuntimeException e) {
                System.out.println(source + " field " + field + ": refused, " + e.getMessage());
            }
        }
        while (result.hasNext()) {
            IQueryResultDataRow<?> row = result.next();
            StringBuilder text = new StringBuilder(source + " row " + row.getRowIndex() + " (id " + row.getRowId() + "):");
            for (String field : read) {
                text.append(" ").append(field).append("=").append(row.get(field));
            }
            // The by-index reads assume id, number, name and price in columns 0 to 3.
            text.append(" | by index: ").append(row.getLong(0)).append(", ").append(row.getString(1)).append(", ").append(row.getString(2)).append(", ").append(row.getBigDecimal(3));
            System.out.println(text);
        }
    }

    /** "user id" signs a user in; "tip formId" asks for the check with tips on that form's view, "tip none" without a view. */
    static void licence(List<String> lines) {
        for (String line : lines) {
            String[] f = line.split(" ");
            if (f[0].equals("user")) {
                // The user is set on the request context before both licence checks are made.
                RequestContext.get().setCurrUserId(Long.parseLong(f[1]));
                System.out.println("user " + f[1] + ": hasFahLicense=" + LicenseUtil.hasFahLicense() + ", hasFahLicenseWithUser=" + LicenseUtil.hasFahLicenseWithUser()
                        + (LicenseUtil.hasFahLicenseWithUser() ? "" : " -> no licence"));
            } else {
                // "tip none" passes a null view, so no tip can be shown; any other word gets an
                // empty view whose tips are printed.
                SimpleFormView view = f[1].equals("none") ? null : new SimpleFormView(null);
                LicenseUtil.checkFahLicenseWithTips(view);
                System.out.println("form " + f[1] + ": " + (view == null ? "no view, no tip" : "tips shown " + view.getTips()));
            }
        }
    }


    /** the mapping job's lines seed a mapping; "bill|fix|expr <id> ..." and "mapping <id> <mapping type> <input ids>" are the
     *  value-field configurations, "src field=value ..." a source bill row. The host fills the source table in the order of the query's fields (the query's part) and runs the task. */
    static void engine(List<String> lines) throws Exception {
        // mapping receives only its seeding lines; the value-field lines are handled here.
        mapping(lines.stream().filter(line -> line.matches("(structure|in|out|type|row) .*")).toList());
        MultiBranchDynValFieldCfgCollection branch = new MultiBranchDynValFieldCfgCollection();
        Map<String, AbstractDynValFieldGetValueCfg<?>> cfgs = new HashMap<>();
        List<Map<String, String>> srcRows = new ArrayList<>();
        for (String line : lines) {
            String[] words = line.split(" ");
            AbstractDynValFieldGetValueCfg<?> cfg;
            switch (words[0]) {
                // A source row is a field-to-value map; continue skips the configuration code for
                // it.
                case "src": Map<String, String> row = new HashMap<>(); for (int i = 1; i < words.length; i++) row.put(words[i].split("=")[0], words[i].split("=")[1]); srcRows.add(row); continue;
                case "bill": cfg = new DynValFieldGetBillFieldValueCfg(Long.valueOf(words[1]), DataValueTypeEnum.String, words[2].split("\\.")[0], words[2].split("\\.")[1]); break;
                case "fix": cfg = new DynValFieldGetFixValueCfg<>(Long.valueOf(words[1]), DataValueTypeEnum.String, words[2]); break;
                // Expression results are typed Decimal, while bill and fix values are String.
                case "expr": cfg = new DynValFieldGetExpressionValueCfg<>(Long.valueOf(words[1]), DataValueTypeEnum.Decimal, words[2]); break;
                // A mapping configuration is built from a mapping type id; its inputs are earlier
                // configurations named by id.
                case "mapping": DynValFieldGetMappingValueCfg mapping = new DynValFieldGetMappingValueCfg(Long.valueOf(words[1]), DataValueTypeEnum.String, Long.valueOf(words[2]), null, MappingTypeEnum.VAL_MAP);
                    // An input id must belong to a line above, otherwise a null input is added.
                    for (String input : words[3].split(",")) mapping.addEx(cfgs.get(input));
                    cfg = mapping; break;
                // Seeding lines and anything unknown produce no configuration.
                default: continue;
            }
            cfg.setNumber(words[0] + words[1]);
            cfgs.put(words[1], cfg);
            branch.addEx(cfg);
        }
        // All configurations go into one branch with id 1, in one branch group.
        DynValFieldGetValueCfgBranchGrp grp = new DynValFieldGetValueCfgBranchGrp(false);
        branch.setId(1L);
        grp.addEx(branch);
        List<Pair<Integer, List<String>>> compileMsg = new ArrayList<>();
        // Compiling turns the group into layers of processing units; messages are collected per
        // layer and printed.
        HierarchyProcessorCfgGroup<Object> cfgGroup = new DynValFieldToUnitCfgModelConvertor().doCompileConvertor(grp).build(compileMsg);
        compileMsg.forEach(msg -> System.out.println("compiler, layer " + msg.getKey() + ": " + msg.getValue()));
        // Output columns keyed by write position, so they print in table order.
        Map<Integer, String> columns = new TreeMap<>();
        DataQueryUnitCfgModel query = null;
        for (int layerIdx = 0; layerIdx < cfgGroup.getTotalLayerCnt(); layerIdx++) {
            for (IProcessorConfigContext cfg : cfgGroup.getLayerCfgs(layerIdx)) {
                System.out.println("layer " + layerIdx + " unit " + cfg.getProcessorKey());
                // The query unit lists the source fields and their write positions.
                if (cfg instanceof DataQueryUnitCfgModel) {
                    query = (DataQueryUnitCfgModel) cfg;
                    Arrays.stream(query.getSrcSelectFields()).forEach(field -> columns.put(field.getWritePos(), field.getNumber()));
                } else {
                    // Other units name their output through getOutputField, or through the math or
                    // constant unit's own method when that is null.
                    SimpleTableFieldMeta output = cfg.getOutputField() != null ? cfg.getOutputField() : cfg instanceof MathCalcUnitCfgModel
                            ? ((MathCalcUnitCfgModel) cfg).getOutputFields() : ((ConstantValueUnitCfgModel) cfg).getOutputFields();
                    columns.put(output.getWritePos(), output.getNumber());
                }
            }
        }
        // The column storage has one column per source select field and room for every source row.
        SimpleTableColStorage srcTable = new SimpleTableColStorage(query.getSrcSelectFields().length, srcRows.size());
        for (Map<String, String> row : srcRows) {
            // Each row's values follow the query's select-field order and are looked up by number;
            // a field missing from a row gives null.
            srcTable.insertRowData(Arrays.stream(query.getSrcSelectFields()).map(field -> row.get(field.getNumber())).toArray(), false, false);
        }
        System.out.println("query " + query.getQueryTarget() + ": " + query.getQueryString() + ", " + srcTable.getRowCnt() + " rows");
        // The task runs over the compiled layers and the source table, for all source rows.
        CommonHierarchyDynValFieldProcessTask task = new CommonHierarchyDynValFieldProcessTask("engine", "dyn-val-fields", cfgGroup, srcTable, srcRows.size());
        PairTuple<IDataTableStorage, SimpleProcessResultCounts[]> result = task.call();
        for (int layerIdx = 0; layerIdx < result.getValue().length; layerIdx++) {
            SimpleProcessResultCounts counts = result.getValue()[layerIdx];
            System.out.println("layer " + layerIdx + ": " + counts.getResultStatus() + ", success " + counts.getResultCnt(ResultCountTypeEnum.Success_Cnt)
                    + ", failed " + counts.getResultCnt(ResultCountTypeEnum.Failed_Cnt));
        }
        // The column positions to fetch, in the TreeMap's ascending order.
        int[] columnIdx = columns.keySet().stream().mapToInt(Integer::intValue).toArray();
        System.out.println("output: " + columns.values());
        for (int rowIdx = 0; rowIdx < srcRows.size(); rowIdx++) {
            // Each row is copied into a fresh array of only those columns.
            System.out.println("  " + Arrays.toString(result.getKey().fetchRowValueCopy(rowIdx, new Object[columnIdx.length], columnIdx)));
        }
        // The task is released after its output has been read.
        task.releaseTask();
    }

    /** "task <name> <items>" builds a data-process task over the items (the host's work: an item "!x" cannot be processed) and runs it on a thread pool;
     *  the host's status listener writes the task log (FahBgTaskLogger) and an operation log line; each header is printed as stored in its table. */
    static void task(List<String> lines) throws Exception {
        // the host's metadata of the task log header
        registerOnTable("fah_bgtask_log", "t_fah_bgtask_log", "id,tasktype,taskname,instanceid,creatorid,cmpworkpoint,totalworkpoint,createtime,taskstatus,comptime,modifytime");
        // The pool runs one task per line; get() below waits for it, so runs never overlap.
        ThreadPool pool = ThreadPools.newCachedThreadPool("fah-task", 1, 2);
        // One builder serves every line; its parameters are reset after each task is built.
        ItemTaskBuilder builder = new ItemTaskBuilder();
        for (String line : lines) {
            String[] w = line.split(" ");
            // A new listener per line gives each run its own task log.
            TaskLogListener listener = new TaskLogListener();
            builder.setTaskStatusChangeListener(listener);
            builder.setTaskGroupCondition(new FahTaskGroupCondition());
            // Tasks log through a log named after ItemTask.
            builder.setLogSupplier(() -> LogFactory.getLog(ItemTask.class));
            builder.addTaskParam("name", w[1]);
            ItemTask task = builder.buildTaskInstance(Arrays.asList(w[2].split(",")));
            // Resetting keeps one line's name parameter from reaching the next task.
            builder.resetTaskBuilderParams();
            // get() waits for the run and returns doTaskJob's count, or throws when the task's
            // exception is not absorbed.
            Integer result = pool.submit(task).get();
            // The group condition holds the status, the fatal-error flag and the statistic points
            // printed below.
            FahTaskGroupCondition grp = task.getTaskGroupCondition();
            System.out.println("task " + task.getTaskId() + ": status " + grp.getTaskStatus() + ", fatal error " + grp.isWithFatalError() + ", result " + result
                    + ", success points " + grp.getTaskStatistic().getStatisticPoint(ResultCountTypeEnum.Success_Cnt.getCode())
                    + ", total points " + grp.getTaskStatistic().reCalculateTotalStatisticsCnt());
            // The log header is read by the listener's task id, showing the stored status next to
            // its enum.
            for (Row head : DB.queryDataSet("head", FAHCommonConstant.AI, "select ftaskname, ftasktype, ftaskstatus, fcomptime from t_fah_bgtask_log where fid = ?",
                    new Object[] {listener.log.getTaskId()})) {
                System.out.println("  task log " + listener.log.getTaskId() + " (" + head.getString("ftaskname") + ", type " + head.getString("ftasktype") + "), stored status "
                        + head.getString("ftaskstatus") + " " + TaskStatusEnum.getTaskStatusEnumByCode(head.getInteger("ftaskstatus")) + ", completed " + head.getDate("fcomptime") + ":");
            }
            for (Row row : DB.queryDataSet("log", FAHCommonConstant.AI, "select fseq, floglevel, ftaskstepstatus, fmsg_tag from t_fah_bgtask_log_detail where fid = ? order by fseq",
                    new Object[] {listener.log.getTaskId()})) {
                String msg = row.getString("fmsg_tag");
                // Each detail message is printed after the first ':' that follows its first '#'.
                System.out.println("    " + row.getInteger("fseq") + " level " + row.getString("floglevel") + " status " + row.getString("ftaskstepstatus") + ": " + msg.substring(msg.indexOf(':', msg.indexOf('#')) + 1));
            }
        }
        // Lists the operation-log lines every run's listener wrote.
        for (AppLogInfo info : LogServiceHelper.getLogs()) {
            System.out.println("operation log: " + info.getBizObjID() + " " + info.getOpName() + ": " + info.getOpDescription() + " (user " + info.getUserID() + ")");
        }
    }

    /** The host's metadata of an entity on its table: each field on its column (the field's name after "f"), the id a long. */
    static void registerOnTable(String entity, String table, String fields) {
        // Registers an entity whose fields map to columns named "f" plus the field, so "taskname"
        // is stored in ftaskname.
        MainEntityType type = new MainEntityType(entity);
        type.setAlias(table);
        for (String field : fields.split(",")) {
            DynamicProperty prop = field.equals("id") ? new LongProp() : new TextProp();
            prop.setName(field);
            // The column prefix is the only naming rule, so every field name must match its column
            // after the "f".
            prop.setAlias("f" + field);
            type.addProperty(prop);
        }
        MemoryEntityStore.registerEntityType(type);
    }

    /** The host's task: counts its items as success points; an item "!x" cannot be processed. */
    static class ItemTask extends AbstractFahBaseDataWorkTask<String, String, String, Integer, BaseTaskMetaInfo<String, String, String>> {
        /**
         * The items this task processes, in the order given on its line.
         */
        final List<String> items;

        ItemTask(BaseTaskMetaInfo<String, String, String> meta, List<String> items) {
            // The second argument of the base constructor is null here.
            super(meta, null);
            this.items = items;
        }

        /**
         * Adds one success point per item and returns the item count.
         */
        @Override
        protected Integer doTaskJob() {
            // Items are processed in order; those before a failing item have already been counted.
            for (String item : items) {
                // A "!x" item throws, so the task stops there and the status listener records the
                // error.
                if (item.startsWith("!")) {
                    throw new IllegalStateException("item " + item.substring(1) + " cannot be processed");
                }
                // One success point per processed item, seen later in the task's statistics.
                taskGroupCondition.updateGroupStatisticPoint(ResultCountTypeEnum.Success_Cnt.getCode(), 1);
            }
            // Returns the item count; reached only when no item failed.
            return items.size();
        }
    }

    /**
     * Builds ItemTasks from the builder's current parameters; the "name" parameter becomes the
     * task's name.
     */
    static class ItemTaskBuilder extends AbstractDataProcessTaskBuilder<ItemTask, List<String>> {
        @Override
        public ItemTask buildTaskInstance(List<String> items) {
            // setTaskCommonFields applies the builder's listener, group condition and other common
            // settings to the new task.
            ItemTask task = setTaskCommonFields(new ItemTask(new BaseTaskMetaInfo<>("demo", (String) taskParams.get("name"), "items"), items));
            task.setTaskExceptionListener((t, type, msg, data, e) -> true); // hands each error on to the status listener
            // The task keeps the builder's log supplier.
            task.setLogSupplier(logSupplier);
            return task;
        }
    }

    /** The host's status listener: a task log per run, an error line when the task throws, an operation log line at the end. */
    static class TaskLogListener implements ITaskStatusChangeListener {
        /**
         * Created in beforeTaskStart, so every callback after it writes to the same run's log.
         */
        FahBgTaskLogger log;

        @Override
        public void beforeTaskStart(IFahDataWorkTask task) {
            // Each run starts a new log of the Bill_To_Event_Task type.
            log = FahBgTaskLogger.create(BackgroundTaskTypeEnum.Bill_To_Event_Task);
            log.createNewTask();
        }

        @Override
        public boolean onException(IFahDataWorkTask task, int type, String msg, Object exceptionData, Throwable e) {
            // The error is written to the log with the task id and message.
            log.addDetailEntryErr(task.getTaskId() + " failed: " + msg);
            // Returning true reports the exception as handled to the task.
            return true;
        }

        @Override
        public boolean onBatchCompleted(IFahDataWorkTask task, int batchNo, Object result, boolean mayCheckError) {
            // Batch and partition events need no log entry here.
            return true;
        }

        @Override
        public boolean onPartitionGrpCompleted(IFahDataWorkTask task) {
            return true;
        }

        @Override
        public void afterTaskCompleted(IFahDataWorkTask task, Object result, boolean exited) {
            // Only a run that did not exit early gets the "processed" line with its result.
            if (!exited) {
                log.addDetailEntry(task.getTaskId() + " processed " + result + " items");
            }
            // The log is closed in every case, and an operation-log line records completed or
            // failed.
            log.updateTaskToEnd();
            OperationLogUtils.addLog("fah_bgtask_log", "run task", task.getTaskId() + (exited ? " failed" : " completed"));
        }
    }

    /** "pipe <key> <consumers>" registers a pipe (the host hands the manager its thread pools), "put <group> <data>" writes a block, "close" closes the pipe after its blocks are read. */
    static void pipe(List<String> lines) {
        // An anonymous subclass supplies the pool factory, which makes a cached thread pool from
        // the two sizes it is given.
        FahAsyncPipePoolMgr mgr = new FahAsyncPipePoolMgr((name, sizes) -> ThreadPools.newCachedThreadPool(name, sizes[0], sizes[1])) { };
        // Consumers run on pool threads, so the list they write to is synchronised.
        List<String> read = Collections.synchronizedList(new ArrayList<>());
        FahAsyncStreamPipe<String> pipe = null;
        for (String line : lines) {
            String[] w = line.split(" ");
            try {
                if (w[0].equals("pipe")) {
                    // "pipe key n" uses key; "pipe n" registers with an empty key. The last word
                    // is the consumer count.
                    RegisteredPipeInfo<String> info = mgr.registerCustomPipeInstance(w.length > 2 ? w[1] : "", Integer.parseInt(w[w.length - 1]), 10,
                            (consumer, block) -> read.add(Thread.currentThread().getName() + " read " + block.getData()));
                    // The pipe is started before put lines use it.
                    info.startPipe();
                    pipe = info.getPipe();
                    System.out.println("registered pipe " + info.getPipeRegisterKey() + " (" + info.getPipeCfgInfo() + "), running: " + pipe.isRunning());
                } else if (w[0].equals("put")) {
                    // A null block means the pipe refused the data because it is not running.
                    IFahIAsyncStreamDataBlock<String> block = pipe.putToQueue(w[1], w[2], false);
                    System.out.println("put " + w[1] + ":" + w[2] + (block == null ? ": refused, the pipe is not running" : ""));
                } else if (w[0].equals("close")) {
                    // The pipe is closed and its state printed with everything the consumers read.
                    pipe.close();
                    System.out.println("closed: running " + pipe.isRunning() + ", waiting blocks " + pipe.queueSize() + ", read " + read.size() + ":");
                    read.forEach(r -> System.out.println("  " + r));
                }
            } catch (IllegalArgumentException e) {
                System.out.println(line + ": " + e.getMessage());
            }
        }
    }

    /** "lock <key>" takes a process lock, "reentrant <key>" takes it with a re-entry key, "release <key>" releases the key's last lock taken;
     *  "mutex <entity> <ids>" requires the bills' mutexes, "unmutex <entity> <ids>" releases them. */
    static void lock(List<String> lines) throws Exception {
        // A stack per key, so "release" closes the lock taken last for that key.
        Map<String, Deque<ProcessLockCfgModel>> taken = new HashMap<>();
        for (String line : lines) {
            String[] w = line.split(" ");
            // Both "mutex" and "unmutex" end in "mutex"; the ids are sorted in a TreeSet.
            if (w[0].endsWith("mutex")) {
                // The ids are sorted so the printed lists are in a stable order.
                Set<Long> ids = new TreeSet<>();
                Arrays.stream(w[2].split(",")).forEach(id -> ids.add(Long.valueOf(id)));
                if (w[0].equals("unmutex")) {
                    FahMutexRequireUtil.batchRelease(w[1], ids);
                    System.out.println("released the mutexes of " + w[1] + " " + ids);
                } else {
                    // The pair holds the granted ids and the refused ids.
                    PairTuple<Set<Long>, Set<Long>> result = FahMutexRequireUtil.requireMutex_For_V2(w[1], ids);
                    System.out.println(line + ": granted " + new TreeSet<>(result.getKey()) + ", refused " + new TreeSet<>(result.getValue()));
                }
                continue;
            }
            if (w[0].equals("release")) {
                // Releases the newest lock of the key; releasing a key that was never taken fails
                // on a null stack.
                taken.get(w[1]).pop().close();
                System.out.println("released " + w[1]);
                continue;
            }
            // A new configuration per line; reentrant lines set the re-entry flag.
            ProcessLockCfgModel cfg = new ProcessLockCfgModel(true);
            cfg.setUseReentryKey(w[0].equals("reentrant"));
            // tryLock reports its outcome through the configuration's isLocked.
            ProcessLockHelper.tryLock(w[1], cfg);
            System.out.println(line + ": " + cfg.getLockKey() + (cfg.isLocked() ? " granted" : " refused, it is held"));
            // Only granted locks go on the stack, so release pops only held locks.
            if (cfg.isLocked()) {
                taken.computeIfAbsent(w[1], k -> new ArrayDeque<>()).push(cfg);
            }
        }
    }

    /** the configuration objects a form plug-in exports to a ZIP and imports back (see the input file). */
    static void migration(List<String> lines) throws Exception {
        // Exported pairs in file order; a line that is neither model nor broken adds null to the
        // list.
        List<PairTuple<BasePropModelCfg, ZipParameters>> exported = new ArrayList<>();
        List<String> broken = new ArrayList<>();
        for (String line : lines) {
            String[] w = line.split(" ", 4);
            if (line.startsWith("model ")) {
                ZipParameters parameters = new ZipParameters();
                // Each model is stored under the data prefix plus its number plus ".json".
                parameters.setFileNameInZip(MigrateDataTypeEnum.Migrate_Data.getPathPrefix() + w[2] + ".json");
                exported.add(new PairTuple<>(new BasePropModelCfg(Long.valueOf(w[1]), w[2], w[3]), parameters));
            } else if (line.startsWith("broken ")) {
                broken.add(w[1]);
            } else {
                // The null entry is handed to the export as it stands.
                exported.add(null);
            }
        }
        List<BasePropModelCfg> imported = new ArrayList<>();
        // the form plug-in's provider, parser and processor of one of the hub's models
        AbstractZipMigrationHandler<BasePropModelCfg> handler = new AbstractZipMigrationHandler<BasePropModelCfg>() {
            // Both the export and the import get the same iterator source over every entry.
            protected <PK> Iterator<PairTuple<BasePropModelCfg, ZipParameters>> getMirgationData(Collection<PK> extPks) {
                return exported.iterator();
            }

            protected Class<BasePropModelCfg> getSerializeClass() {
                return BasePropModelCfg.class;
            }

            public String getMigrateDataCategory() {
                return "fah_baseprop";
            }

            // Each imported model is collected; null means no log message.
            public PairTuple<LogLevelEnum, List<String>> processMigrationData(BasePropModelCfg model, BaseBackgroundTaskContext<Object> context, Object... params) {
                imported.add(model);
                return null;
            }

            // Nothing remains to do once every entry has been processed.
            public Collection<String> completeMigrationProcess(ZipFile migrationFile) {
                return Collections.emptyList();
            }
        };
        // One log handler for both directions; it prints each message's level and stage.
        IDataMigrationLogHandler log = (level, stage, source, msgs, error, context) -> {
            System.out.println("  log " + level + " " + stage + (msgs == null ? "" : " " + msgs));
            return true;
        };
        // The ZIP is written into a fresh temporary directory.
        File file = new File(Files.createTempDirectory("fah-migration").toFile(), "export.zip");
        ZipFormatMigrationHelper<BasePropModelCfg> exporter = new ZipFormatMigrationHelper<>(new DataMigrationContext(1L, BackgroundTaskTypeEnum.Ext_DataModel_Migration_Export), log);
        // The export runs first, then its result counts per category are printed.
        ZipFile zip = exporter.createMigrationFile(handler, file, Map.of("Source", "RunJob"), "admin", Collections.emptyList());
        int data = MigrateDataTypeEnum.Migrate_Data.getCode();
        System.out.println("written " + file.getName() + ": success " + exporter.getProcessResult(data, ResultCountTypeEnum.Success_Cnt)
                + ", skipped " + exporter.getProcessResult(data, ResultCountTypeEnum.Skip_Cnt) + ", failed " + exporter.getProcessResult(data, ResultCountTypeEnum.Failed_Cnt));
        // Broken names are added after the export as empty entries, which the import then meets.
        for (String entry : broken) {
            ZipParameters parameters = new ZipParameters();
            parameters.setFileNameInZip(entry);
            zip.addStream(new ByteArrayInputStream(new byte[0]), parameters);
        }
        List<String> entries = new ArrayList<>();
        zip.getFileHeaders().forEach(header -> entries.add(header.getFileName()));
        System.out.println("entries: " + entries);
        DataMigrationContext importContext = new DataMigrationContext(2L, BackgroundTaskTypeEnum.Ext_DataModel_Migration_Import);
        ZipFormatMigrationHelper<BasePropModelCfg> importer = new ZipFormatMigrationHelper<>(importContext, log);
        System.out.println("reading back:");
        // The same handler provides, parses and processes the entries.
        importer.parseMigrationFile(new ZipFile(file), handler, handler);
        for (BasePropModelCfg model : imported) {
            // The exported original is found by number among the non-null entries; an imported
            // number with no original throws.
            BasePropModelCfg original = exported.stream().filter(pair -> pair != null && pair.getKey().getNumber().equals(model.getNumber())).findFirst().get().getKey();
            System.out.println("read " + model.getNumber() + " " + model.getName() + " (id " + model.getId() + "), equal to the exported: " + original.equals(model));
        }
        // The import's counts come from its context and its failures from the importer.
        System.out.println("import " + importContext.getTaskStatus() + ": expected " + importContext.getTaskPoints(ResultCountTypeEnum.Total_Expect_Cnt)
                + ", success " + importContext.getTaskPoints(ResultCountTypeEnum.Success_Cnt) + ", failed " + importer.getProcessResult(data, ResultCountTypeEnum.Failed_Cnt));
    }
    /** stored base data, data-model fields with base-data defaults, and field values for validator chains (see the input file). */
    static void validate(List<String> lines) {
        // A model with only a head group; field lines add base-data fields with defaults to it.
        DataModelCfg model = new DataModelCfg(1L, "ext_model", "外部数据模型");
        DataModelFieldCollection head = new DataModelFieldCollection(2L, "head", "单据头");
        BaseMutableArrayMapStorage<String, DataModelFieldCollection> groups = new BaseMutableArrayMapStorage<>();
        groups.add(head);
        model.setCollections(groups);
        DataModelCfg valueModel = null;
        ExtDataSaveCtx saveCtx = null;
        SimpleDynamicObjectType rowType = null;
        for (String line : lines) {
            String[] w = line.split(" ");
            switch (w[0]) {
                case "basedata":
                    // The base-data type is registered once, when the store has no primary key for
                    // that entity.
                    if (MemoryEntityStore.getEntityType(w[1]).getPrimaryKey() == null) {
                        MainEntityType type = new MainEntityType(w[1]);
                        type.addProperty(eventRuleField("id", "long", "id"));
                        type.addProperty(eventRuleField("number", "text", "编码"));
                        MemoryEntityStore.registerEntityType(type);
                    }
                    DynamicObject row = BusinessDataServiceHelper.newDynamicObject(w[1]);
                    row.set("id", Long.valueOf(w[2]));
                    row.set("number", w[3]);
                    row.set("enable", w[4]);
                    SaveServiceHelper.save(new DynamicObject[]{row});
                    break;
                case "field":
                    // Field ids start at 10 and grow with the head group's size.
                    DataModelFieldCfg field = new DataModelFieldCfg((long) head.size() + 10, w[1], w[2]);
                    field.setDataType(DataValueTypeEnum.BaseProp);
                    field.setRefBaseProp(w[3]);
                    field.setProps(new BaseMutableArrayMapStorage<>());
                    // The default value is stored as JSON naming the number the default should
                    // resolve to.
                    field.getProps().add(new DataModelFieldPropCfg(FieldPropEnum.DEFVALUEDESIGN.getNumber(), String.class,
                            "{\"funcParameter\":\"{\\\"number\\\":\\\"" + w[4] + "\\\"}\"}"));
                    field.setParent(head);
                    head.add(field);
                    break;
                case "model":
                    // The data-model metadata must exist before loadFromDB and publish run.
                    registerDataModelTypes();
                    valueModel = DataModelDaoImpl.loadFromDB(null).getKey();
                    valueModel.setNumber(w[1]);
                    valueModel.setName(w[2]);
                    break;
                case "column":
                    DataModelFieldCfg column = new DataModelFieldCfg(null, w[2], w[2]);
                    column.setDataType(DataValueTypeEnum.valueOf(w[3]));
                    column.setEnable(true);
                    column.setVisible(true);
                    column.setApifield(w[2]);
                    column.setSeq(valueModel.get(w[1]).size());
                    column.setProps(new BaseMutableArrayMapStorage<>());
                    if (w.length > 4) {
                        column.getProps().add(new DataModelFieldPropCfg(w[4].split("=")[0], String.class, w[4].split("=")[1]));
                    }
                    valueModel.get(w[1]).addEx(column);
                    break;
                case "publish":
                    // The model is saved, reloaded, published and then opened by a save context.
                    DynamicObject stored = DataModelDaoImpl.loadSingleDataModelById(DataModelDaoImpl.save(valueModel));
                    DataModelDaoImpl.publish(stored);
                    saveCtx = ExtDataSaveCtxHelper.createExtDataSaveCtx();
                    // The context is opened for organisation 0.
                    saveCtx.initCtx(valueModel.getNumber(), 0L);
                    // The row type knows only "number", which value lines set.
                    MainEntityType rowEntity = new MainEntityType(valueModel.getNumber());
                    rowEntity.addProperty(eventRuleField("number", "text", "编码"));
                    rowType = SimpleDynamicObjectType.getSimpleDynamicObjectType(rowEntity);
                    break;
                case "value":
                    SimpleDynamicObject data = rowType.createInstance();
                    data.set("number", w[1]);
                    // The field's configuration and its validator chain, prepared by the context.
                    PairTuple<DataModelFieldCfg, AbValidatorChain> fieldValidators = saveCtx.getFieldCfgAndValidatorsMap().get(w[2]);
                    // The value text is parsed as JSON, so quoted text is a string and bare
                    // numbers are numbers.
                    boolean valid = FieldValueValidateHelper.validate(fieldValidators.getKey(), fieldValidators.getValue(), JSON.parse(w[3]), data);
                    System.out.println("row " + w[1] + " " + w[2] + " = " + w[3] + ": " + (valid ? "ok" : "refused"));
                    break;
                default: throw new IllegalArgumentException(line);
            }
        }
        // Without a model line there is no save context and no messages.
        if (saveCtx != null) {
            for (MsgInfo msg : saveCtx.getAllErrorMsgInfo()) {
                System.out.println("error of " + msg.getExtDataNum() + ": " + msg.getMsg());
            }
        }
        BaseBackgroundTaskContext<Object> taskContext = new BaseBackgroundTaskContext<>();
        kd.fi.v2.fah.log.ILogHandler<Object, ?> log = (level, stage, source, msgs, error, context) -> {
            System.out.println(level + " " + stage + ": " + msgs + (error == null ? "" : " (" + error + ")"));
            return true;
        };
        // The processor checks the defaults of the head model for organisation 0.
        NumberKeyBatchValidateProcessor processor = new NumberKeyBatchValidateProcessor(0L, log, taskContext);
        // Registers each field's default base data with the processor; its result is printed.
        System.out.println("defaults registered: " + DataModelUtils.registerValiateMasterData(model, processor));
        processor.doQueryAndValidate(taskContext);
        for (DataModelFieldCfg field : head) {
            // A field whose default property is gone prints "removed".
            System.out.println("field " + field.getNumber() + " -> " + field.getRefBaseProp() + ", default " + field.getPropValue(FieldPropEnum.DEFVALUEDESIGN, "removed"));
        }
        System.out.println("reported: " + taskContext.getErrorMsg());
    }
    /** the source bill's type, then the event rule and its line rules as the rule form saves them (see the input file). */
    static void eventRule(List<String> lines) {
        MainEntityType bill = null;
        DynamicObject rule = null;
        List<DynamicExtractFieldValueSetData> valueSets = new ArrayList<>();
        for (String line : lines) {
            String[] w = line.split(" ");
            switch (w[0]) {
                case "bill":
                    // The bill type is registered first; head, entry and field lines add to it.
                    bill = new BillEntityType();
                    bill.setName(w[1]);
                    bill.setDisplayName(new LocaleString(w[2]));
                    bill.addProperty(eventRuleField("id", "long", "id"));
                    bill.addProperty(eventRuleField("billno", "text", "单据编号"));
                    MemoryEntityStore.registerEntityType(bill);
                    break;
                case "head": bill.addProperty(eventRuleField(w[1], w[2], w[3])); break;
                case "entry":
                    EntryType entry = new EntryType();
                    entry.setName(w[1]);
                    entry.setDisplayName(new LocaleString(w[2]));
                    entry.addProperty(eventRuleField("id", "long", "id"));
                    bill.addProperty(new EntryProp(w[1], entry));
                    break;
                // The entry must exist before its field lines.
                case "field": ((EntryType) bill.getAllEntities().get(w[1])).addProperty(eventRuleField(w[2], w[3], w[4])); break;
                // The rule refers to the bill by number through an untyped group object.
                case "rule":
                    rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
                    rule.set("id", Long.valueOf(w[1]));
                    rule.set("number", w[2]);
                    DynamicObject group = new DynamicObject(null);
                    group.set("number", bill.getName());
                    rule.set("group", group);
                    rule.set("sourceentry", w[3]);
                    rule.set("bizorg", w[4]);
                    rule.set("bizdate", w[5]);
                    rule.set("enable", true);
                    break;
                case "line":
                    long ruleId = rule.getLong("id");
                    // Amount and currency are each resolved as a source field of the bill; a field
                    // not on the bill gives null.
                    DynamicExtractFieldValueSetData amount = FahAcctRuleUtils.getFieldValueCfg(bill, w[2], ruleId, ExtractTypeEnum.SOURCE_FIELD, null, "fah_evt_gen_rule", "amount");
                    DynamicExtractFieldValueSetData currency = FahAcctRuleUtils.getFieldValueCfg(bill, w[3], ruleId, ExtractTypeEnum.SOURCE_FIELD, null, "fah_evt_gen_rule", "currency");
                    // A line with an unknown field is skipped, leaving no rule line and no value
                    // sets.
                    if (amount == null || currency == null) {
                        System.out.println("line " + w[1] + ": field " + (amount == null ? w[2] : w[3]) + " is not on " + bill.getName() + ", line left out");
                        break;
                    }
                    valueSets.add(amount);
                    valueSets.add(currency);
                    // A rule line is added only after both fields resolve.
                    DynamicObject ruleLine = rule.getDynamicObjectCollection("evtrule_line").addNew();
                    ruleLine.set("id", ruleId * 10 + Long.parseLong(w[1]));
                    ruleLine.set("seq", Integer.valueOf(w[1]));
                    ruleLine.set("entry_enable", true);
                    ruleLine.set("entry_amountid", amount.getBranchId());
                    ruleLine.set("entry_currencyid", currency.getBranchId());
                    for (String dimField : w[4].split(",")) {
                        // Each dimension field becomes a value set from its key and long name; its
                        // branch id links the dimension row to it.
                        DynamicExtractFieldValueSetData dim = DynFieldValueSetUtil.convertToDataOfBillField(new String[]{dimField, FahAcctRuleUtils.getFieldLongName(dimField, bill)}, ruleId, "fah_evt_gen_rule", "dimvalue").getKey();
                        valueSets.add(dim);
                        DynamicObject dimRow = ruleLine.getDynamicObjectCollection("dimextract").addNew();
                        dimRow.set("id", dim.getBranchId());
                        dimRow.set("sub_presetvalueid", dim.getBranchId());
                    }
                    break;
                default: throw new IllegalArgumentException(line);
            }
        }
        // The value sets are saved before the rule that refers to them.
        ExtractFieldUtils.saveExtractFieldValueSet(valueSets);
        SaveServiceHelper.save(new DynamicObject[]{rule});
        // The rule is loaded back as a model, and its lines and line groups are printed.
        EventRuleModelCfg model = EventRuleUtils.loadEventRuleModel(rule.getLong("id"));
        System.out.println("rule " + model.getNumber() + " on " + model.getSourcePage() + " (entry " + model.getSourceEntry() + "), order by " + model.getOrderBy()
                + ", value sets loaded: " + model.getDynamicExtractFieldCfgs().size());
        for (EventRuleLineCfg lineCfg : model.getEventRuleLineCfgs()) {
            List<String> dims = new ArrayList<>();
            // Each dimension is printed as the text value of its first preset field.
            lineCfg.getBizDimGrpGetValueCfgs().forEach(dim -> dims.add(dim.getSysPresetCfgGrp().getFieldValueSetList().get(0).getTextValue()));
            System.out.println("line " + lineCfg.getSeq() + ": amount " + lineCfg.fetchAmountNumber() + " (" + FahAcctRuleUtils.getFieldLongName(lineCfg.fetchAmountNumber(), bill)
                    + "), currency " + lineCfg.fetchCurrencyNumber() + ", dimensions " + dims);
        }
        for (EventRuleLineGroup group : model.getEventRuleLineGroups()) {
            List<String> fields = new ArrayList<>();
            for (FieldAliasInfo info : group.getFieldAliasInfos()) {
                fields.add(info.getQueryFieldNumber() + " as " + info.getAlias() + "@" + info.getReadPos());
            }
            List<Object> seqs = new ArrayList<>();
            group.getEventRuleLineCfgs().forEach(cfg -> seqs.add(cfg.getSeq()));
            System.out.println("line group " + seqs + ", order by " + group.getOrderBy() + ": " + fields);
        }
    }

    /**
     * Builds a property: "basedata:entity" a reference to that entity, otherwise a long, date,
     * amount or text property.
     */
    static DynamicProperty eventRuleField(String name, String type, String caption) {
        DynamicProperty property;
        if (type.startsWith("basedata:")) {
            BasedataProp basedata = new BasedataProp();
            basedata.setBaseEntityId(type.substring(9));
            property = basedata;
        } else {
            // Any type word not listed becomes text.
            property = "long".equals(type) ? new LongProp() : "date".equals(type) ? new DateProp() : "amount".equals(type) ? new AmountProp() : new TextProp();
        }
        property.setName(name);
        property.setDisplayName(new LocaleString(caption));
        // A property named "id" is marked as the primary key.
        property.setPrimaryKey("id".equals(name));
        return property;
    }
    /** a dispatch scheme with its rule groups, value zones and rules, then the events to dispatch (see the input file). */
    static void dispatch(List<String> lines) {
        EventDispatchSchemeModel model = new EventDispatchSchemeModel();
        model.setEvtGenRuleGrp(new BaseMutableArrayMapStorage<>());
        model.setDispatchRuleData(new HashMap<>());
        EventDispatchScheme scheme = new EventDispatchScheme();
        scheme.setDefinedValueZones(new ArrayList<>());
        Map<String, ValueZone> zones = new HashMap<>();
        Map<String, List<DispatchFieldInfo>> zoneFields = new HashMap<>();
        for (String line : lines) {
            String[] w = line.split(" ");
            switch (w[0]) {
                case "scheme":
                    scheme.setId(Long.valueOf(w[1]));
                    scheme.setNumber(w[2]);
                    scheme.setSrcBillType(w[3]);
                    scheme.setBillOrgValueSource(w[4]);
                    model.setNumber(w[2]);
                    model.setSourceBill(w[3]);
                    break;
                // Rule groups get ids 1, 2, 3 in file order and are found by number.
                case "group": model.getEvtGenRuleGrp().add(new EventGenRuleGrp((long) model.getEvtGenRuleGrp().size() + 1, w[1], w[2])); break;
                case "zone":
                    ValueZone zone = new ValueZone();
                    zone.setZoneLevel(ZoneLevel.valueOf(w[2]));
                    zone.setEntityName(w[3]);
                    zone.setOrgConditionFieldList(new ArrayList<>());
                    zone.setLookupRuleMap(new HashMap<>());
                    List<DispatchFieldInfo> fields = new ArrayList<>();
                    // Each "field=dbfield" becomes a 1-based condition field and the field info
                    // used to build SQL.
                    for (String field : w[4].split(",")) {
                        String[] kv = field.split("=");
                        // The condition field's position is its count before the add, plus one.
                        zone.getOrgConditionFieldList().add(new ConditionField(fields.size() + 1, kv[0], kv[0], kv[1]));
                        DispatchFieldInfo info = new DispatchFieldInfo();
                        info.setFieldname(kv[0]);
                        info.setDbfield(kv[1]);
                        fields.add(info);
                    }
                    zones.put(w[1], zone);
                    zoneFields.put(w[1], fields);
                    scheme.getDefinedValueZones().add(zone);
                    break;
                case "rule":
                    EventDispatchRuleData rule = new EventDispatchRuleData();
                    rule.setId(Long.valueOf(w[1]));
                    rule.setDispatchId(scheme.getId());
                    rule.setValueZone(w[2]);
                    rule.setOrgId(Long.valueOf(w[3]));
                    // The rule's parameter key is the list of its comma values, as strings.
                    rule.setInParamKey(new ArrayList<>(Arrays.asList((Object[]) w[4].split(","))));
                    // The target group is found by number and kept as its index as well.
                    rule.setTargetEventRuleGrpIdx(model.getEvtGenRuleGrp().getIndex(w[5]));
                    rule.setEventGenRuleGrp(model.getEvtGenRuleGrp().get(w[5]));
                    rule.setEnable("1");
                    // Rules are stored by organisation in both the zone's lookup and the model.
                    zones.get(w[2]).getLookupRuleMap().computeIfAbsent(rule.getOrgId(), org -> new BaseMutableArrayMapStorage<>()).add(rule);
                    model.getDispatchRuleData().computeIfAbsent(rule.getOrgId(), org -> new BaseMutableArrayMapStorage<>()).add(rule);
                    break;
                case "collection":
                    EventDispatchSchemeCollection collection = new EventDispatchSchemeCollection();
                    collection.setSrcBillType(w[1]);
                    // "-" means the collection has no organisation value source.
                    collection.setBillOrgValueSource("-".equals(w[2]) ? null : w[2]);
                    collection.setOrgToDispatchScheme(new HashMap<>());
                    for (String orgScheme : w[3].split(",")) {
                        collection.getOrgToDispatchScheme().put(Long.valueOf(orgScheme.split("=")[0]), Long.valueOf(orgScheme.split("=")[1]));
                    }
                    // Validation messages are printed as they are found, and the error count
                    // afterwards.
                    int errors = collection.doModelValidation((msg, item) -> {
                        System.out.println("collection " + w[1] + ": " + msg);
                        return true;
                    });
                    System.out.println("collection " + collection.getItemKey() + " checked, errors: " + errors);
                    break;
                case "event":
                    // The event's key is a list of strings, compared with the rules' parameter
                    // keys.
                    List<Object> key = new ArrayList<>(Arrays.asList((Object[]) w[3].split(",")));
                    String found = null;
                    // Every zone with a rule for the event's organisation and key matches, not
                    // only the first.
                    for (Map.Entry<String, ValueZone> entry : zones.entrySet()) {
                        BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData> rules = entry.getValue().getLookupRuleMap().get(Long.valueOf(w[2]));
                        // A zone with no rules for the organisation cannot match.
                        EventDispatchRuleData hit = rules == null ? null : rules.get(key);
                        if (hit != null) {
                            EventGenRuleGrp grp = model.getEvtGenRuleGrp().get(hit.getTargetEventRuleGrpIdx());
                            found = "zone " + entry.getKey() + " (" + entry.getValue().getZoneLevel() + ", ids under " + entry.getValue().getBillEntryIdAlias()
                                    + "), rule " + hit.getId() + " (hash " + hit.getHashcode() + ", effective " + new SimpleDateFormat("yyyy-MM-dd").format(hit.getEffectDate())
                                    + "), group " + grp.getNumber() + " " + grp.getName();
                            // A row is inserted into the temporary table for each match, with the
                            // rule's base values before the key values.
                            String sql = FahDispatchSchemeUtils.buildFahEventDispatchSchemeSql(zoneFields.get(entry.getKey()), hit);
                            List<Object> params = new ArrayList<>();
                            // The parameters follow the order of the rule's base properties, then
                            // the key.
                            hit.getBaseTemProps().keySet().forEach(prop -> params.add(hit.getValue(prop)));
                            params.addAll(key);
                            DB.execute(DBRoute.of("fah"), sql, params.toArray());
                            // Only the statement up to " VALUES" is printed.
                            System.out.println("  " + sql.substring(0, sql.indexOf(" VALUES")) + " ...");
                        }
                    }
                    System.out.println("event " + w[1] + " (org " + w[2] + ", " + key + "): " + (found == null ? "in no zone" : found));
                    break;
                default: throw new IllegalArgumentException(line);
            }
        }
        // The rows written by the event lines, ordered by fid.
        System.out.println("rows written to t_fah_evt_disp_rule_tmp: " + DB.query(DBRoute.of("fah"),
                "select fvaluezone, fparam1, fparam2 from t_fah_evt_disp_rule_tmp order by fid", rs -> {
                    List<String> rows = new ArrayList<>();
                    while (rs.next()) {
                        rows.add(rs.getString(1) + ":" + rs.getString(2) + "/" + rs.getString(3));
                    }
                    return rows;
                }));
    }
    /** the host's form and a seeded source entity, then the field elements of one entry (see the input file). */
    static void entryGrid(List<String> lines) {
        SimpleFormView view = null;
        EntryElement entry = null;
        SimpleClientViewProxy proxy = new SimpleClientViewProxy();
        List<Element> elements = new ArrayList<>();
        for (String line : lines) {
            String[] w = line.split(" ");
            // A last word "@x" gives the flex field type x.
            String flexType = w[w.length - 1].startsWith("@") ? w[w.length - 1].substring(1) : null;
            // The fourth word is the reference, unless it is a flex marker.
            String ref = w.length > 3 && !w[3].startsWith("@") ? w[3] : null;
            Element element = null;
            switch (w[0]) {
                case "form":
                    // The form needs a data model on the entity; the grid key also names the
                    // entry.
                    view = new SimpleFormView(new SimpleDataModel(new MainEntityType(w[1])));
                    EntryGrid grid = new EntryGrid();
                    grid.setKey(w[2]);
                    view.addControl(grid);
                    // The proxy records what the entry sends to the client.
                    view.addService(IClientViewProxy.class, proxy);
                    // The entry takes the grid's key as its name.
                    entry = new EntryElement(w[2], true);
                    break;
                case "source":
                    MainEntityType source = new MainEntityType(w[1]);
                    ComboProp status = new ComboProp();
                    status.setName(w[2]);
                    ComboField statusField = new ComboField();
                    statusField.setKey(w[2]);
                    List<ValueMapItem> items = new ArrayList<>();
                    for (String item : w[3].split(",")) {
                        items.add(new ValueMapItem(item.split("=")[0], new LocaleString(item.split("=")[1])));
                        statusField.getItems().add(new kd.bos.metadata.entity.commonfield.ComboItem(new LocaleString(item.split("=")[1]), item.split("=")[0]));
                    }
                    status.setComboItems(items);
                    source.addProperty(status);
                    TextProp remark = new TextProp();
                    remark.setName(w[4]);
                    source.addProperty(remark);
                    MemoryEntityStore.registerEntityType(source);
                    FormMetadata form = new FormMetadata();
                    form.setId(w[1]);
                    form.setKey(w[1]);
                    EntityMetadata entity = new EntityMetadata();
                    entity.setId(w[1]);
                    entity.setKey(w[1]);
                    entity.getItems().add(statusField);
                    MetadataDao.save(form);
                    MetadataDao.save(entity);
                    break;
                // Every element is created on the entry named by the form line.
                case "text": element = new TextElement(w[1], w[2], entry.getName()); break;
                case "integer": element = new IntegerElement(w[1], w[2], entry.getName()); break;
                case "decimal": element = new DecimalElement(w[1], w[2], entry.getName()); break;
                case "date": element = new DateElement(w[1], w[2], entry.getName()); break;
                case "datetime": element = new DateTimeElement(w[1], w[2], entry.getName()); break;
                case "boolean": element = new BooleanElement(w[1], w[2], entry.getName()); break;
                // "entity.field" names the combo's source entity and field.
                case "combo": element = new ComboElement(w[1], w[2], entry.getName(), ref.split("\\.")[0], ref.split("\\.")[1], true); break;
                case "mulcombo": element = new MulComboElement(w[1], w[2], entry.getName(), ref.split("\\.")[0], ref.split("\\.")[1], false); break;
                case "basedata": element = new BaseDataElement(w[1], w[2], ref, entry.getName(), true, true); break;
                case "account": element = new AccountElement(w[1], w[2], ref, entry.getName()); break;
                case "assistant": element = new AssistantElement(w[1], w[2], ref, entry.getName()); break;
                case "mulbasedata":
                    // The multi-base-data element gets an item type with an fbasedataid reference.
                    DynamicObjectType itemType = new DynamicObjectType(w[1]);
                    BasedataProp basedata = new BasedataProp();
                    basedata.setName("fbasedataid");
                    itemType.addProperty(basedata);
                    element = new MulbasedataElement(w[1], w[2], ref, entry.getName(), itemType);
                    break;
                default: throw new IllegalArgumentException(line);
            }
            // Setup lines create no element.
            if (element != null) {
                element.setFlexFieldType(flexType);
                elements.add(element);
            }
        }
        entry.setItems(elements);
        // Building the entry fills the view's model and grid, and sends the columns to the client.
        entry.build(view);
        EntryGrid grid = entry.getControl(view);
        // The first recorded call holds a target, a method and an argument list whose first map
        // carries the columns.
        Map<?, ?> sent = (Map<?, ?>) ((List<?>) proxy.getInvoked().get(0).get(2)).get(0);
        System.out.println("sent to the client: " + proxy.getInvoked().get(0).get(0) + "." + proxy.getInvoked().get(0).get(1) + ", view updated: " + view.getUpdatedKeys());
        printColumns((List<?>) sent.get("columns"), "  ");
        System.out.println("entry " + grid.getKey() + " properties:");
        for (IDataEntityProperty property : view.getModel().getDataEntityType().getAllEntities().get(entry.getName()).getProperties()) {
            String detail = property instanceof ComboProp ? " choices " + ((ComboProp) property).getComboItems().stream().map(ValueMapItem::getValue).collect(Collectors.toList())
                    : property instanceof BasedataProp ? " -> " + ((BasedataProp) property).getBaseEntityId() + (((BasedataProp) property).getRefIdProp() == null ? "" : " (id " + ((BasedataProp) property).getRefIdPropName() + ")")
                    : property instanceof MulBasedataProp ? " -> " + ((MulBasedataProp) property).getBaseEntityId() : "";
            System.out.println("  " + property.getName() + " " + property.getClass().getSimpleName() + " \"" + property.getDisplayName() + "\"" + detail);
        }
        System.out.println("runtime controls of " + grid.getClass().getSimpleName() + " " + grid.getKey() + ":");
        printControls(grid.getItems(), "  ");
        // The first element's field ap is wrapped, so the first element must be an entry field.
        EntryFieldApWrapper wrapper = new EntryFieldApWrapper((EntryFieldAp) elements.get(0).getFieldAp());
        wrapper.clearFormMetadata();
        System.out.println("wrapped field ap: " + wrapper.getSrcAp().getKey() + " (" + wrapper.getSrcAp().getName() + ")");
    }

    static void printColumns(List<?> columns, String indent) {
        for (Object column : columns) {
            // A copy, so "items" is removed only from what is printed.
            Map<?, ?> map = new LinkedHashMap<>((Map<?, ?>) column);
            // Child columns are printed indented under their parent.
            Object children = map.remove("items");
            System.out.println(indent + map);
            if (children != null) {
                printColumns((List<?>) children, indent + "  ");
            }
        }
    }

    static void printControls(List<Control> controls, String indent) {
        for (Control control : controls) {
            System.out.println(indent + control.getKey() + " " + control.getClass().getSimpleName() + (control.getView() == null ? "" : " (on the view)"));
            // Containers are walked depth-first.
            if (control instanceof Container) {
                printControls(((Container) control).getItems(), indent + "  ");
            }
        }
    }


    /**
     * seeds "org id|number", "booktype id|number", "account id|number|name|table", "maptype id|number|name", then
     * templates "template id|number|name|source bill|account table|book type|seq:dc:account source:explanation,..." (the
     * account source an account id, or "map" and a mapping type id); then "export ids" zips the templates and
     * "import org" reads the last zip back for the organisation.
     */
    static void templateXml(List<String> lines) throws Exception {
        // The template entity type is registered before any template is saved.
        MainEntityType type = new MainEntityType("ai_vchtemplate");
        LongProp pk = new LongProp();
        pk.setName("id");
        pk.setPrimaryKey(true);
        type.addProperty(pk);
        for (String name : new String[]{"number", "buildvchgen", "oper", "unoper", "fxml", "newsortorder", "status"}) {
            TextProp prop = new TextProp();
            prop.setName(name);
            type.addProperty(prop);
        }
        MuliLangTextProp name = new MuliLangTextProp();
        name.setName("name");
        type.addProperty(name);
        for (String[] ref : new String[][]{{"createorg", "bos_org"}, {"fsourcebill", "bos_entityobject"}, {"eventclass", "ai_eventclass"}}) {
            BasedataProp prop = new BasedataProp();
            prop.setName(ref[0]);
            prop.setBaseEntityId(ref[1]);
            type.addProperty(prop);
        }
        // Book types are a multi-base-data field; each row holds one fbasedataid.
        DynamicObjectType bookRow = new DynamicObjectType("ai_vchtemplate_booktype");
        DynamicProperty bookId = new DynamicProperty();
        bookId.setName("fbasedataid");
        bookRow.addProperty(bookId);
        MulBasedataProp booktype = new MulBasedataProp("booktype", bookRow);
        booktype.setBaseEntityId("bd_accountbookstype");
        type.addProperty(booktype);
        MemoryEntityStore.registerEntityType(type);
        // Account and mapping types are registered with only an id, enough for loading by id.
        for (String baseData : new String[]{"bd_accountview", "ai_accountmaptype"}) {
            MainEntityType baseType = new MainEntityType(baseData);
            LongProp id = new LongProp();
            id.setName("id");
            id.setPrimaryKey(true);
            baseType.addProperty(id);
            MemoryEntityStore.registerEntityType(baseType);
        }
        // Exported ZIPs go into a fresh temporary directory.
        Path dir = Files.createTempDirectory("template-xml");
        String zip = null;
        for (String line : lines) {
            // The first word selects the entity or action.
            String kind = line.substring(0, line.indexOf(' '));
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            if (kind.equals("export")) {
                long[] ids = Arrays.stream(f[0].split(",")).mapToLong(Long::parseLong).toArray();
                // The first template's XML is printed only on the first export.
                if (zip == null) {
                    System.out.println(VchTemplateConvertHelper.convertToXML("ai_vchtemplate", BusinessDataServiceHelper.loadSingle(ids[0], "ai_vchtemplate")));
                }
                // The last ZIP's name is kept for the import line.
                Map<String, String> result = DapFileUtil.exportTemplate(dir.toString(), ids);
                zip = result.get("fileName");
                System.out.println("export " + f[0] + ": " + result.get("success") + ", " + Path.of(zip).getFileName());
            } else if (kind.equals("import")) {
                // The import reads the last exported ZIP for the given organisation.
                Map<String, String> result = DapFileUtil.inportVchZipfile(Long.valueOf(f[0]), new HashMap<>(), new FileInputStream(zip));
                System.out.println("import for org " + f[0] + ": " + (result.containsKey("ERROR") ? "refused: " + result.get("ERROR") : result.get("SUCCESS")));
                // After the import every stored template is printed, imported ones included.
                for (DynamicObject stored : QueryServiceHelper.query("ai_vchtemplate", "id", null)) {
                    DynamicObject template = BusinessDataServiceHelper.loadSingle(stored.get("id"), "ai_vchtemplate");
                    VCHTemplate vch = VCHTemplate.deserializeFromString(template.getString("fxml"), null);
                    List<String> entries = new ArrayList<>();
                    vch.getBizGroups().forEach(group -> group.getVchEntrys().forEach(entry -> entries.add(entry.getSeq() + " " + entry.getExplanationSet() + " "
                            + entry.getAcctsSet().getSourcetype() + " " + entry.getAcctsSet().getAcctName() + (entry.getCashflow() == null ? "" : " cash flow " + entry.getCashflow().getConstid()))));
                    System.out.println("  template " + template.getString("number") + " " + template.get("name") + " of org " + template.getLong("createorg.id")
                            + ", bill " + template.getString("fsourcebill.number") + ", account table " + vch.getAcctTableId() + ": " + entries);
                }
            } else {
                // The seeding kind names its entity.
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject(Map.of("org", "bos_org", "booktype", "bd_accountbookstype", "account", "bd_accountview",
                        "maptype", "ai_accountmaptype", "cashflow", "bd_cashflowitem", "bill", "bos_entityobject", "template", "ai_vchtemplate", "accounttable", "bd_accounttable").get(kind));
                // A bill's id is its text, while other kinds use a Long id.
                object.set("id", kind.equals("bill") ? f[0] : Long.valueOf(f[0]));
                object.set("number", f[kind.equals("bill") ? 0 : 1]);
                // Templates store a localised name below, so the plain name is skipped for them.
                if (f.length > 2 && !kind.equals("template")) {
                    object.set("name", f[2]);
                }
                if (kind.equals("account") || kind.equals("booktype")) {
                    object.set("masterid", Long.valueOf(f[0]));
                    object.set("accounttable", kind.equals("account") ? Long.valueOf(f[3]) : null);
                } else if (kind.equals("template")) {
                    OrmLocaleValue title = new OrmLocaleValue();
                    title.put("zh_CN", f[2]);
                    object.set("name", title);
                    // Templates are created by organisation 1001, which an org line must seed.
                    object.set("createorg", BusinessDataServiceHelper.loadSingle(1001L, "bos_org"));
                    object.set("fsourcebill", BusinessDataServiceHelper.loadSingle(f[3], "bos_entityobject"));
                    // The book-type collection holds one row with the template's book type.
                    DynamicObjectCollection books = new DynamicObjectCollection(bookRow, object);
                    DynamicObject book = new DynamicObject(bookRow);
                    book.set("fbasedataid", BusinessDataServiceHelper.loadSingle(Long.valueOf(f[5]), "bd_accountbookstype"));
                    books.add(book);
                    object.set("booktype", books);
                    VCHTemplate template = new VCHTemplate();
                    template.setSourceBill(f[3]);
                    template.setAcctTableId(Long.parseLong(f[4]));
                    template.setAcctOrgSet("org");
                    VchTplBizGroup group = new VchTplBizGroup();
                    List<VchTplEntry> entries = new ArrayList<>();
                    for (String item : f[6].split(",")) {
                        String[] e = item.split(":");
                        VchTplEntry entry = new VchTplEntry();
                        entry.setSeq(Integer.parseInt(e[0]));
                        VchTplDc dc = new VchTplDc();
                        dc.setDc(e[1]);
                        VchTplDcs dcs = new VchTplDcs();
                        dcs.setItems(new ArrayList<>(List.of(dc)));
                        entry.setDcs(dcs);
                        VchTplAccts accts = new VchTplAccts();
                        // "map7" uses mapping type 7 for the account; a number is a fixed account
                        // id.
                        if (e[2].startsWith("map")) {
                            accts.setSourcetype("mapping");
                            accts.setMappingid(Long.parseLong(e[2].substring(3)));
                        } else {
                            accts.setSourcetype("fix");
                            accts.setConstid(Long.parseLong(e[2]));
                        }
                        entry.setAcctsSet(accts);
                        entry.setExplanationSet(e[3]);
                        // An optional fifth part adds a fixed cash-flow item.
                        if (e.length > 4) {
                            VchTplCashflow cashflow = new VchTplCashflow();
                            cashflow.setSourcetype("fix");
                            cashflow.setConstid(Long.parseLong(e[4]));
                            entry.setCashflow(cashflow);
                        }
                        entries.add(entry);
                    }
                    group.setVchEntrys(entries);
                    template.setBizGroups(new ArrayList<>(List.of(group)));
                    // The template's JSON is stored as fxml.
                    object.set("fxml", template.serializeToString().get(VCHTemplate.Key_Json));
                }
                SaveServiceHelper.save(new DynamicObject[]{object});
            }
        }
    }

    /**
     * "ref old table|new table|old=new accounts", account mapping types "maptype id|org|account table|accounts|factor field"
     * (with a factor field its rows map through that factor, else through the account field), templates
     * "template id|org|seq:fixed account,...", then "enable org|date" and "disable org|date", each followed by the state.
     */
    static void accountVersion(List<String> lines) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Set by the ref line, which must come before enable or disable.
        AccountTableRef ref = null;
        List<DynamicObject> mapTypes = new ArrayList<>();
        List<Long> templates = new ArrayList<>();
        for (String line : lines) {
            String kind = line.substring(0, line.indexOf(' '));
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            if (kind.equals("ref")) {
                // Old-to-new account pairs, in file order.
                Map<Long, Long> accounts = new LinkedHashMap<>();
                for (String pair : f[2].split(",")) {
                    accounts.put(Long.valueOf(pair.split("=")[0]), Long.valueOf(pair.split("=")[1]));
                }
                // Old table, new table and the account pairs.
                ref = new AccountTableRef(Long.parseLong(f[0]), Long.parseLong(f[1]), accounts);
            } else if (kind.equals("maptype")) {
                DynamicObject mapType = BusinessDataServiceHelper.newDynamicObject("ai_accountmaptype");
                long id = Long.parseLong(f[0]);
                mapType.set("id", id);
                mapType.set("createorg", Long.valueOf(f[1]));
                DynamicObject table = BusinessDataServiceHelper.newDynamicObject("bd_accounttable");
                table.set("id", Long.valueOf(f[2]));
                DynamicObjectCollection tables = new DynamicObjectCollection();
                DynamicObject tableRow = new DynamicObject(null);
                // The account-table row gets the type id times 10.
                tableRow.set("id", id * 10);
                tableRow.set("entryaccttable", table);
                tables.add(tableRow);
                mapType.set("acctmapentry", tables);
                // The multi-table field holds the same table.
                DynamicObjectCollection mulTables = new DynamicObjectCollection();
                DynamicObject mulTable = new DynamicObject(null);
                mulTable.set("fbasedataid", table);
                mulTables.add(mulTable);
                mapType.set("mulaccttable", mulTables);
                DynamicObjectCollection fieldMaps = new DynamicObjectCollection();
                // With a factor field, rows map through that factor.
                if (!f[4].isEmpty()) {
                    DynamicObject fieldMap = new DynamicObject(null);
                    fieldMap.set("entityid", "bd_accountview");
                    fieldMap.set("fieldkey", f[4]);
                    fieldMaps.add(fieldMap);
                }
                mapType.set("fieldmapentry", fieldMaps);
                DynamicObjectCollection rows = new DynamicObjectCollection();
                int seq = 1;
                for (String account : f[3].split(",")) {
                    DynamicObject row = new DynamicObject(null);
                    // Rows are numbered type id times 10 plus their sequence: type 3 with two
                    // accounts gives 31 and 32.
                    row.set("id", id * 10 + seq);
                    row.set("entryid", id * 10 + seq++);
                    // A factor field ending in 1 stores its account as basefactor1; without a
                    // factor field it is accfield.
                    row.set(f[4].isEmpty() ? "accfield" : "basefactor" + f[4].substring(f[4].length() - 1), Long.valueOf(account));
                    rows.add(row);
                }
                mapType.set("entryentity", rows);
                SaveServiceHelper.save(new DynamicObject[]{mapType});
                mapTypes.add(mapType);
            } else if (kind.equals("template")) {
                VCHTemplate template = new VCHTemplate();
                VchTplBizGroup group = new VchTplBizGroup();
                List<VchTplEntry> entries = new ArrayList<>();
                for (String item : f[2].split(",")) {
                    VchTplEntry entry = new VchTplEntry();
                    entry.setSeq(Integer.parseInt(item.split(":")[0]));
                    VchTplAccts accts = new VchTplAccts();
                    accts.setSourcetype("fix");
                    accts.setConstid(Long.parseLong(item.split(":")[1]));
                    entry.setAcctsSet(accts);
                    entries.add(entry);
                }
                group.setVchEntrys(entries);
                template.setBizGroups(new ArrayList<>(List.of(group)));
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject("ai_vchtemplate");
                object.set("id", Long.valueOf(f[0]));
                object.set("createorg", Long.valueOf(f[1]));
                // The template's JSON is stored as fxml, then read back after each switch.
                object.set("fxml", template.serializeToString().get(VCHTemplate.Key_Json));
                SaveServiceHelper.save(new DynamicObject[]{object});
                templates.add(Long.valueOf(f[0]));
            } else {
                // Enable and disable both take the organisation, the day and the reference.
                if (kind.equals("enable")) {
                    AccountVersionUtil.enable(Long.parseLong(f[0]), day.parse(f[1]), ref);
                } else {
                    AccountVersionUtil.disable(Long.parseLong(f[0]), day.parse(f[1]), ref);
                }
                // The count of account update records is printed after each switch.
                System.out.println(line + ": backups kept " + QueryServiceHelper.query("bd_account_updaterecord", "id", null).size());
                for (DynamicObject stored : mapTypes) {
                    DynamicObject mapType = BusinessDataServiceHelper.loadSingle(stored.getPkValue(), "ai_accountmaptype");
                    List<String> accounts = new ArrayList<>();
                    for (DynamicObject row : mapType.getDynamicObjectCollection("entryentity")) {
                        // Only the properties the row has are printed.
                        accounts.add(Stream.of("basefactor1", "accfield").filter(row::containsProperty).map(key -> key + "=" + row.get(key)).collect(Collectors.joining(" ")));
                    }
                    System.out.println("  mapping type " + mapType.getPkValue() + ": account table " + mapType.getDynamicObjectCollection("acctmapentry").get(0).getLong("entryaccttable.id")
                            + " (multi " + mapType.getDynamicObjectCollection("mulaccttable").get(0).getLong("fbasedataid_id") + "), accounts " + accounts);
                }
                for (Long id : templates) {
                    VCHTemplate template = VCHTemplate.deserializeFromString(BusinessDataServiceHelper.loadSingle(id, "ai_vchtemplate").getString("fxml"), null);
                    List<String> accounts = new ArrayList<>();
                    template.getBizGroups().get(0).getVchEntrys().forEach(entry -> accounts.add(entry.getSeq() + ":" + entry.getAcctsSet().getConstid()));
                    System.out.println("  template " + id + ": entry accounts " + accounts);
                }
            }
        }
    }

    /**
     * seeds "org id|number|name|views", "booktype id|number|account type", "period id|type|year|number|begin|end",
     * "book id|org|book type|period type|current period|account table|business unit", "account id|number|assist types",
     * "bizlist id|name"; then asks the accounting system about each organisation, the account's assist types and the periods.
     */
    static void books(List<String> lines) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Seeded objects by kind and id, such as "org100", so books can refer to earlier lines.
        Map<String, DynamicObject> seeded = new HashMap<>();
        List<Long> orgs = new ArrayList<>();
        for (String line : lines) {
            String kind = line.substring(0, line.indexOf(' '));
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            if (kind.equals("bizlist")) {
                // Business lists are written straight to their table.
                DB.execute(DBRoute.basedata, "insert into t_org_bizlist (fid, fname) values (?, ?)", Long.valueOf(f[0]), f[1]);
                continue;
            }
            // The kind names its entity.
            String entity = Map.of("org", "bos_org", "booktype", "bd_accountbookstype", "period", "bd_period", "book", "gl_accountbook", "account", "bd_accountview").get(kind);
            DynamicObject object = BusinessDataServiceHelper.newDynamicObject(entity);
            object.set("id", Long.valueOf(f[0]));
            switch (kind) {
                case "org":
                    object.set("number", f[1]);
                    object.set("name", f[2]);
                    orgs.add(Long.valueOf(f[0]));
                    // Each view links the organisation to a view schema.
                    for (String view : f[3].isEmpty() ? new String[0] : f[3].split(",")) {
                        DynamicObject viewObject = BusinessDataServiceHelper.newDynamicObject("bos_org_viewschema");
                        viewObject.set("number", view);
                        DynamicObject structure = BusinessDataServiceHelper.newDynamicObject("bos_org_structure");
                        structure.set("org", object);
                        structure.set("view", viewObject);
                        SaveServiceHelper.save(new DynamicObject[]{structure});
                    }
                    break;
                case "booktype":
                    object.set("number", f[1]);
                    object.set("accounttype", f[2]);
                    break;
                case "period":
                    DynamicObject periodType = BusinessDataServiceHelper.newDynamicObject("bd_periodtype");
                    periodType.set("id", Long.valueOf(f[1]));
                    object.set("periodtype", periodType);
                    object.set("periodyear", Integer.valueOf(f[2]));
                    object.set("periodnumber", Integer.valueOf(f[3]));
                    object.set("begindate", day.parse(f[4]));
                    object.set("enddate", day.parse(f[5]));
                    break;
                case "book":
                    // A book refers to earlier org, book-type and period objects.
                    object.set("org", seeded.get("org" + f[1]));
                    object.set("bookstype", seeded.get("booktype" + f[2]));
                    // The period type is taken from the current period.
                    object.set("periodtype", seeded.get("period" + f[4]).get("periodtype"));
                    object.set("curperiod", seeded.get("period" + f[4]));
                    DynamicObject table = BusinessDataServiceHelper.newDynamicObject("bd_accounttable");
                    table.set("id", Long.valueOf(f[5]));
                    object.set("accounttable", table);
                    object.set("isbizunit", Boolean.valueOf(f[6]));
                    break;
                default:
                    object.set("number", f[1]);
                    DynamicObjectCollection entries = new DynamicObjectCollection();
                    for (String asst : f[2].split(",")) {
                        DynamicObject entry = new DynamicObject(null);
                        entry.set("asstactitem", Long.valueOf(asst));
                        entries.add(entry);
                    }
                    object.set("checkitementry", entries);
            }
            // Every seeded object is kept by its kind and id.
            seeded.put(kind + f[0], object);
            SaveServiceHelper.save(new DynamicObject[]{object});
        }
        // Counts all book types.
        System.out.println("book types: " + AccSysUtil.getAllBookTypeCount());
        for (Long org : orgs) {
            String number = seeded.get("org" + org).getString("number");
            AccountBookInfo main = AccSysUtil.getBookFromAccSys(org, 11L);
            AccountBookInfo byNumber = AccSysUtil.getBookFromAccSys(number, "BT01");
            System.out.println("org " + number + ": book of BT01 " + (main == null ? "none" : main) + "; by numbers " + (byNumber == null ? "none" : byNumber.getId())
                    + "; default book " + (AccSysUtil.getDefaultBookFromAccSys(org) == null ? "none" : AccSysUtil.getDefaultBookFromAccSys(org).getId())
                    + "; all books " + AccSysUtil.getAllBookFromAccSys(org) + "; business unit " + AccSysUtil.isBizUnit(org)
                    + "; administrative org " + OrgBizTypeDao.checkOrgType(new HashMap<>(), org, null, "bos_adminorg")
                    + "; accounting org " + OrgBizTypeDao.checkOrgType(new HashMap<>(), org, "10", "bos_org"));
        }
        System.out.println("books of BT01 for all orgs: " + AccSysUtil.getBookFromAccSys(new LinkedHashSet<>(orgs), 11L).size());
        // Keys are sorted as text, so accounts and periods print in that order.
        for (String key : seeded.keySet().stream().sorted().toList()) {
            if (key.startsWith("account")) {
                System.out.println("account " + seeded.get(key).getString("number") + " lacks of the assist types 2001, 2002, 2003: "
                        + AcctAsstUtil.filterNotExistAsstTypeInAcct(seeded.get(key).getLong("id"), new TreeSet<>(List.of(2001L, 2002L, 2003L))));
            } else if (key.startsWith("period")) {
                DynamicObject period = seeded.get(key);
                // Finds the period containing its end date, and its previous period.
                DynamicObject found = PeriodUtil.getPeriodByDate(period.getDate("enddate"), period.getLong("periodtype.id"), null);
                DynamicObject previous = PeriodUtil.getPreviousPeriod(period.getLong("id"));
                System.out.println("period of " + day.format(period.getDate("enddate")) + ": " + found.getLong("id") + ", previous period: " + (previous == null ? "none" : previous.getLong("id")));
            }
        }
        // Organisation type names by id.
        System.out.println("org type 10: " + OrgBizTypeDao.getOryTypeNameById(10L, "bos_org") + ", no type for an admin org bill: " + OrgBizTypeDao.getOryTypeNameById(0L, "bos_adminorg"));
    }

    /**
     * "factor entity|source field|mapping id" lines, then per filter "filter name" and its
     * "row seq|left|entity|property|factor name|compare|value|ids|right|logic" lines: each filter checked, and its formula when it passes.
     */
    static void accountFilter(List<String> lines) {
        List<VchTplAcctFactorMap> factors = new ArrayList<>();
        Map<String, VchTplAcctFilter> filters = new LinkedHashMap<>();
        VchTplAcctFilter filter = null;
        for (String line : lines) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            if (line.startsWith("factor ")) {
                VchTplAcctFactorMap factor = new VchTplAcctFactorMap();
                factor.setFactor(f[0]);
                factor.setSourceFieldKey(f[1]);
                factor.setMapping(Long.valueOf(f[2]));
                factors.add(factor);
            } else if (line.startsWith("filter ")) {
                // Each filter line starts a new filter; its rows follow.
                filters.put(f[0], filter = new VchTplAcctFilter());
            } else {
                // Rows go to the latest filter, so a filter line must come first.
                VchTplAcctFilterRow row = new VchTplAcctFilterRow();
                row.setSeq(Integer.parseInt(f[0]));
                row.setLeft(f[1]);
                row.setSrcEntityNumber(f[2]);
                row.setSrcPropKey(f[3]);
                row.setFactorName(f[4]);
                row.setCompare(f[5]);
                row.setValue(f[6]);
                row.setBdIds(f[7]);
                row.setRight(f[8]);
                row.setLogic(f[9]);
                // Rows are appended in file order.
                filter.getFilterRows().add(row);
            }
        }
        // Filters are checked in file order.
        filters.forEach((name, each) -> {
            VchTplAcctFilterCheckResult result = each.check();
            System.out.println("filter " + name + ": " + each.getDescription().getLocaleValue());
            // A passing filter prints its formula with the factors.
            System.out.println(result.isPass() ? "  passes, formula: " + each.getExpression(factors) : "  refused: " + result.getMessage().trim().replace("\r\n", " / "));
        });
    }

    /**
     * the bill ("bill name", "entry name|display name", "subentry entry|name|display name", "field entity|key|display name"),
     * then "templentry seq|explanation|currency field|amount fields|data-scope formula", "validate formId|formula|entries used",
     * "resolve Formula or AiFormula|text" and "clone formula" lines.
     */
    static void entryFields(List<String> lines) {
        MainEntityType bill = null;
        Map<String, EntityType> entities = new HashMap<>();
        for (String line : lines) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            // The first word selects the kind.
            switch (line.substring(0, line.indexOf(' '))) {
                case "bill":
                    bill = new MainEntityType(f[0]);
                    entities.put(f[0], bill);
                    MemoryEntityStore.registerEntityType(bill);
                    break;
                case "entry":
                case "subentry": {
                    // "subentry" does not start with "entry", so the two are distinguished.
                    EntityType entry = line.startsWith("entry") ? new EntryType() : new SubEntryType();
                    // An entry's name is f[0] and a subentry's is f[1].
                    entry.setName(f[line.startsWith("entry") ? 0 : 1]);
                    // A subentry is added to the entry named f[0].
                    EntryProp prop = line.startsWith("entry") ? new EntryProp(f[0], entry) : new SubEntryProp(f[1], entry);
                    prop.setDisplayName(new LocaleString(f[f.length - 1]));
                    (line.startsWith("entry") ? bill : entities.get(f[0])).addProperty(prop);
                    entities.put(entry.getName(), entry);
                    break;
                }
                case "field": {
                    TextProp prop = new TextProp();
                    prop.setName(f[1]);
                    prop.setDisplayName(new LocaleString(f[2]));
                    entities.get(f[0]).addProperty(prop);
                    break;
                }
                case "templentry": {
                    // The template entry's fields are reported by entity.
                    VchTemplEntryFieldInfo info = new VchTemplEntryFieldInfo(Integer.parseInt(f[0]), bill);
                    info.setExplanation(f[1]);
                    info.setCurrency(f[2]);
                    info.setLocalAmount(f[3].split(","));
                    VchTplExpression scope = new VchTplExpression();
                    scope.setExpression(f[4]);
                    info.setDatascope(scope);
                    System.out.println("template entry " + info.getSeq() + ": fields by entity " + new TreeMap<>(info.getEntryFields())
                            + ", cross entity: " + info.isCrossEntity() + ", entries shown: " + new TreeMap<>(info.getFieldAndEntityInfo()));
                    break;
                }
                case "validate": {
                    VchTplExpression expression = new VchTplExpression();
                    expression.setExpression(f[1]);
                    // Validates a formula against the given form and entries.
                    VchReturnData data = EntityFieldUtil.validateDiffEntry(expression, f[0], bill.getName(), f[2]);
                    System.out.println("validate " + f[0] + " " + f[1] + ": entry " + data.getEntryName() + (data.getMessage() == null ? ", ok" : ", " + data.getMessage()));
                    break;
                }
                case "resolve":
                    // Lists the properties a formula uses.
                    System.out.println("resolve " + f[0] + " " + f[1] + ": " + new TreeSet<>(EntityFieldUtil.resolveProperties(ExpressionType.valueOf(f[0]), f[1])));
                    break;
                default: {
                    // Any other line clones a parsed formula and compares the two trees.
                    Expr expr = FormulaEngine.parseFormula(f[0]);
                    Expr copy = ExprUtil.cloneExpr(expr);
                    System.out.println("clone " + copy + " (" + copy.getClass().getSimpleName() + ", a new tree: " + (copy != expr)
                            + "), variables " + copy.getVariables() + ", functions " + copy.getFunctions());
                }
            }
        }
    }

    /**
     * seeding lines (see seedFunctionData), "template key=value;..." (the voucher template editor's model), "formula
     * key=value;..." (the formula editor's custom parameters), then per dialog "dialog PluginClass funcId controls" (controls
     * "key:combo", "key:basedata" or "key:field", comma-separated; then its custom parameters "key=value;..."), the user's choices
     * "set key=value", "focus entry row", "closed actionId data" (a picker returns), "click key" (a button) and "check"
     * (checkSetting, then getSetting).
     */
    static void functionDialogs(List<String> lines) throws Exception {
        // The voucher template editor's view, the parent of the formula editor.
        SimpleFormView template = new SimpleFormView(new SimpleDataModel(null));
        template.setEntityId("ai_vchtemplateedit");
        template.setFormShowParameter(new FormShowParameter());
        // The formula editor's view; dialogs open under it.
        SimpleFormView formula = new SimpleFormView(new SimpleDataModel(null));
        formula.setEntityId("ai_formulaedit");
        formula.setParentView(template);
        formula.setFormShowParameter(new FormShowParameter());
        Map<String, EntityType> bill = new LinkedHashMap<>();
        AbstractFuncParamPlugIn plugin = null;
        AbstractFuncParamPlugIn parent = null;
        Map<String, String> shownChoices = new HashMap<>();
        for (String line : lines) {
            String[] w = line.split(" ", 3);
            // Seeding lines are consumed first.
            if (seedFunctionData(line) || seedBillType(line, bill)) {
                continue;
            }
            switch (w[0]) {
                case "template":
                case "formula":
                    for (String pair : w[1].split(";")) {
                        String key = pair.substring(0, pair.indexOf('='));
                        // Template values go into the model and formula values into the custom
                        // parameters.
                        Object value = storedValue(pair.substring(pair.indexOf('=') + 1));
                        if (w[0].equals("template")) {
                            template.getModel().setValue(key, value);
                        } else {
                            formula.getFormShowParameter().setCustomParam(key, value);
                        }
                    }
                    break;
                case "dialog":
                    // the dialog's form: a field per control (key:kind[:base data]); "shown" opens the form the current dialog showed
                    String[] spec = w[2].split(" ");
                    // The dialog's entity is the function id in lower case.
                    MainEntityType dialogType = new MainEntityType(spec[0].toLowerCase());
                    SimpleFormView view = new SimpleFormView(new SimpleDataModel(dialogType));
                    view.setParentView(formula);
                    view.setFormShowParameter(new FormShowParameter());
                    // "shown" opens the form the current dialog showed and remembers the current
                    // dialog as its parent.
                    if (spec.length > 2 && spec[2].equals("shown")) {
                        parent = plugin;
                        // The new dialog inherits the custom parameters of the form its parent
                        // showed.
                        view.getFormShowParameter().getCustomParams().putAll(((SimpleFormView) parent.getView()).getShownForm().getCustomParams());
                    }
                    // The function id and the formula's entity number are passed to the dialog.
                    view.getFormShowParameter().setCustomParam("funcid", spec[0]);
                    view.getFormShowParameter().setCustomParam("entitynumber", formula.getFormShowParameter().getCustomParam("entitynumber"));
                    view.setEntityId(spec[0].toLowerCase());
                    for (String control : spec.length > 1 ? spec[1].split(",") : new String[0]) {
                        String[] kt = control.split(":");
                        // Combo and base-data controls get matching editors; others are field
                        // edits.
                        Control editor = kt[1].equals("combo") ? new ComboEdit() : kt[1].equals("basedata") ? new BasedataEdit() : new FieldEdit();
                        editor.setKey(kt[0]);
                        view.addControl(editor);
                        DynamicProperty field = kt[1].equals("basedata") ? new BasedataProp() : new TextProp();
                        field.setName(kt[0]);
                        if (field instanceof BasedataProp) {
                            ((BasedataProp) field).setBaseEntityId(kt[2]);
                        }
                        dialogType.addProperty(field);
                    }
                    // The plug-in class must be in kd.fi.ai.function with a public no-argument
                    // constructor.
                    plugin = (AbstractFuncParamPlugIn) Class.forName("kd.fi.ai.function." + w[1]).getConstructor().newInstance();
                    view.addPlugin(plugin);
                    // The plug-in is initialised, then registers its listeners, then fills its new
                    // data.
                    plugin.initialize();
                    plugin.registerListener(new EventObject(view));
                    plugin.afterCreateNewData(new EventObject(view));
                    System.out.println("dialog " + w[1] + " (" + spec[0] + ")" + (view.getFormShowParameter().getCustomParams().containsKey("mulsrcentitykey")
                            ? " opened with " + new TreeMap<>(view.getFormShowParameter().getCustomParams()) : ""));
                    // The shown choices are cleared so a new dialog prints every list.
                    shownChoices.clear();
                    printChoices(plugin, shownChoices);
                    break;
                case "click":
                    // A click goes to the control named in the line.
                    plugin.click(new EventObject(plugin.getView().getControl(w[1])));
                    SimpleFormView clicked = (SimpleFormView) plugin.getView();
                    System.out.println("  click " + w[1] + ": returned " + clicked.getReturnedData() + (clicked.isClosed() ? ", closed" : "") + (clicked.getTips().isEmpty() ? "" : ", " + clicked.getTips())
                            + (clicked.getShownForm() == null ? "" : ", shows " + clicked.getShownForm().getFormId()));
                    clicked.getTips().clear();
                    // A closed child dialog hands its returned data back to its parent.
                    if (clicked.isClosed() && parent != null) {
                        // the platform hands what the closed dialog returned to the dialog that showed it
                        FormShowParameter shown = ((SimpleFormView) parent.getView()).getShownForm();
                        // The callback uses the action id the parent's shown form carries.
                        parent.closedCallBack(new ClosedCallBackEvent(parent.getView(), shown.getCloseCallBack().getActionId(), clicked.getReturnedData()));
                        // The parent becomes the current dialog again.
                        plugin = parent;
                        parent = null;
                        System.out.println("  back in the dialog: " + shown.getCloseCallBack().getActionId() + " = " + plugin.getModel().getValue(shown.getCloseCallBack().getActionId()));
                    }
                    break;
                // Sets the focused row of an entry.
                case "focus":
                    ((SimpleDataModel) plugin.getModel()).setEntryCurrentRowIndex(w[1], Integer.parseInt(w[2]));
                    break;
                case "closed":
                    // Simulates a picker returning data under an action id.
                    plugin.closedCallBack(new ClosedCallBackEvent(plugin.getView(), w[1], w[2]));
                    break;
                case "set":
                    String key = w[1].substring(0, w[1].indexOf('='));
                    // Setting a value can change the lists, which are printed if they differ.
                    plugin.getModel().setValue(key, storedValue(w[1].substring(w[1].indexOf('=') + 1)));
                    printChoices(plugin, shownChoices);
                    break;
                default:
                    StringBuilder message = new StringBuilder();
                    // Checks the dialog's settings and prints them when valid.
                    boolean ok = plugin.checkSetting(message);
                    System.out.println("  checkSetting: " + ok + (message.length() > 0 ? " (" + message + ")" : "") + (ok ? ", getSetting: " + plugin.getSetting() : ""));
            }
        }
    }

    /** The choices of the dialog's lists with the value each holds, where they differ from those printed last. */
    static void printChoices(AbstractFuncParamPlugIn plugin, Map<String, String> shown) {
        // Every property of the dialog is checked for a combo editor.
        for (IDataEntityProperty field : plugin.getModel().getDataEntityType().getProperties()) {
            Control control = plugin.getView().getControl(field.getName());
            // Only combo editors have choices to print.
            if (control instanceof ComboEdit) {
                List<String> items = new ArrayList<>();
                List<ComboItem> comboItems = ((ComboEdit) control).getComboItems();
                (comboItems == null ? List.<ComboItem>of() : comboItems).forEach(item -> items.add(item.getValue() + "=" + item.getCaption()));
                String text = items + ", value " + show(plugin.getModel().getValue(control.getKey()));
                // put returns the previous text, so only changed lists are printed.
                if (!text.equals(shown.put(control.getKey(), text))) {
                    System.out.println("  " + control.getKey() + " choices " + text);
                }
            }
        }
    }

    /**
     * the bill ("bill name|display name|table", "entry name|display name|table", "field entity|key|display name|text, decimal, date or
     * basedata:entity|column alias|voucher"; a base-data type is a "bill" line too), then "tree" (the designer's field tree and the
     * tree BuildTree builds), "combo value type" (the field choices), "filter" (DapEntityTypeUtil's filter columns),
     * "longname key" and "translate formula" (keys to display names).
     */
    static void fieldTree(List<String> lines) {
        Map<String, EntityType> entities = new LinkedHashMap<>();
        for (String line : lines) {
            // For a one-word line indexOf is -1, so f holds that word.
            String[] f = (line + " ").substring(line.indexOf(' ') + 1).trim().split("\\|", -1);
            if (seedBillType(line, entities)) {
                continue;
            }
            // The bill is the first registered entity, so a bill line must come first.
            MainEntityType bill = (MainEntityType) entities.values().iterator().next();
            switch (line.split(" ")[0]) {
                case "tree":
                    Map<String, Object> param = new HashMap<>();
                    param.put("entityType", bill.getName());
                    // Only one level of the tree is asked for.
                    param.put("maxLevel", 1);
                    System.out.println("EntityTreeUtil.getEntityFieldNodes:");
                    printTree(EntityTreeUtil.getEntityFieldNodes(param), "  ");
                    System.out.println("BuildTree.buildTree (formula, entries read):");
                    printTree(BuildTree.buildTree(bill, bill.getName(), ExpressionType.Formula, true, null, false), "  ");
                    break;
                case "combo":
                    Map<String, Object> comboParam = new HashMap<>();
                    comboParam.put("entityType", bill);
                    // Only the decimal word narrows the choices to BigDecimal fields.
                    comboParam.put("dataType", f[0].equals("decimal") ? BigDecimal.class : null);
                    comboParam.put("entryNumber", f.length > 1 ? f[1] : null);
                    List<String> items = new ArrayList<>();
                    EntityTreeUtil.getEntityFieldComboItems(comboParam).forEach(item -> items.add(item.getValue() + "=" + item.getCaption()));
                    // substring(6) drops "combo ".
                    System.out.println("combo " + line.substring(6) + ": " + items);
                    break;
                case "filter":
                    System.out.println("filter columns: " + DapEntityTypeUtil.getFilterColumns(bill));
                    break;
                case "longname":
                    System.out.println("long name of " + f[0] + ": " + BuildTree.getLongName(f[0], bill));
                    break;
                default:
                    System.out.println("translate " + f[0] + ": " + BuildTree.tranExpression(f[0], bill));
            }
        }
    }

    /**
     * The host's metadata of a bill: "bill entity|display name|table" (the first is the bill, later ones base data its fields
     * refer to), "entry name|display name|table" (an entry of the bill), "subentry entry|name|display name|table", "field
     * entity|key|display name|text, decimal, date, flex or basedata:entity|column alias|voucher (vouchers may use it)".
     */
    static boolean seedBillType(String line, Map<String, EntityType> entities) {
        // For a one-word line f holds the word itself.
        String[] f = (line + " ").substring(line.indexOf(' ') + 1).trim().split("\\|", -1);
        switch (line.split(" ")[0]) {
            case "bill":
                // Each bill line registers its type; the first one is the bill.
                MainEntityType type = new MainEntityType(f[0]);
                type.setDisplayName(new LocaleString(f[1]));
                type.setAlias(f[2]);
                MemoryEntityStore.registerEntityType(type);
                entities.put(f[0], type);
                return true;
            case "entry":
            case "subentry":
                // Subentries attach to their named entry and entries to the bill.
                boolean sub = line.startsWith("subentry");
                EntryType entry = sub ? new SubEntryType() : new EntryType();
                entry.setName(f[sub ? 1 : 0]);
                entry.setDisplayName(new LocaleString(f[sub ? 2 : 1]));
                entry.setAlias(f[sub ? 3 : 2]);
                // The entry property shares the entry's display name.
                EntryProp entryProp = sub ? new SubEntryProp(entry.getName(), entry) : new EntryProp(entry.getName(), entry);
                entryProp.setDisplayName(entry.getDisplayName());
                (sub ? entities.get(f[0]) : entities.values().iterator().next()).addProperty(entryProp);
                entities.put(entry.getName(), entry);
                return true;
            case "field":
                // The type word selects the property class.
                DynamicProperty prop = f[3].equals("flex") ? new FlexProp() : f[3].startsWith("basedata:") ? new BasedataProp() : f[3].equals("decimal") ? new DecimalProp()
                        : f[3].equals("date") ? new DateProp() : new TextProp();
                // Base data takes its complex type from a registered bill line.
                if (prop instanceof BasedataProp) {
                    ((BasedataProp) prop).setBaseEntityId(f[3].startsWith("basedata:") ? f[3].substring(9) : null);
                    ((BasedataProp) prop).setComplexType((MainEntityType) entities.get(f[3].substring(f[3].indexOf(':') + 1)));
                    ((BasedataProp) prop).setAllowvoucher(f.length > 5 && f[5].equals("voucher"));
                } else {
                    ((FieldProp) prop).setAllowvoucher(f.length > 5 && f[5].equals("voucher"));
                }
                prop.setName(f[1]);
                prop.setDisplayName(new LocaleString(f[2]));
                prop.setAlias(f[4]);
                entities.get(f[0]).addProperty(prop);
                return true;
            // Not a seeding line: the caller handles it.
            default:
                return false;
        }
    }

    static void printTree(TreeNode node, String indent) {
        // Disabled nodes are marked "(branch)".
        System.out.println(indent + node.getId() + " " + node.getText() + (Boolean.TRUE.equals(node.getDisabled()) ? " (branch)" : ""));
        if (node.getChildren() != null) {
            node.getChildren().forEach(child -> printTree(child, indent + "  "));
        }
    }
    /** The plug-in's template functions as the platform registers them: the formula engine finds a function by its name. */
    static final List<BOSUDFunction> AI_FUNCTIONS = List.of(new Absolute(), new ParseDecimal(), new CrossEntityData(), new GetFlexAssValue(),
            new GetAccEvent(), new GetAccEventVoucher(), new GetMuliBaseData(), new GetOrgDutyByOrg(), new GetInventoryCategoryByMaterial(),
            new GetMappingBaseData(), new GetSourceBillPropertyValue(), new GetSourceBillVCPropertyValue(), new GetSubEntryVerticalAssData());

    /**
     * function-value, function-basedata, function-sourcebill: seeding lines ("type", "data", "row", "link", "sql", see seedFunctionData), "bill field=value;..." (the bill's data the
     * formula reads), then "call Name arg|arg|..." (getInstance then call) and "batch Name args;args;..." (IBatchFunctionHandler.execute).
     * An argument "$field" is the bill's value, "\"text\"" a text, an integer or decimal a number, null none, else the text.
     */
    static void templateFunctions(List<String> lines) {
        // The bill's values, read by "$field" arguments.
        Map<String, Object> bill = new HashMap<>();
        for (String line : lines) {
            String[] w = line.split(" ", 3);
            if (seedFunctionData(line)) {
                continue;
            } else if (w[0].equals("bill")) {
                // substring(5) drops "bill ".
                for (String pair : line.substring(5).split(";")) {
                    bill.put(pair.substring(0, pair.indexOf('=')), storedValue(pair.substring(pair.indexOf('=') + 1)));
                }
                continue;
            }
            // An unknown name throws; each call gets a fresh instance.
            BOSUDFunction function = AI_FUNCTIONS.stream().filter(f -> f.getName().equals(w[1])).findFirst().orElseThrow()
                    .getInstance(new ExpressionContext());
            List<List<Object>> calls = new ArrayList<>();
            // Calls are separated by ';'; "call" uses only the first.
            for (String args : (w.length > 2 ? w[2] : "").split(";")) {
                List<Object> params = new ArrayList<>();
                // The limit -1 keeps empty arguments.
                for (String arg : args.trim().split("\\|", -1)) {
                    // "$field" reads the bill's value, and anything else goes through formulaArg.
                    params.add(arg.startsWith("$") ? bill.get(arg.substring(1)) : formulaArg(arg));
                }
                calls.add(params);
            }
            try {
                // A call prints its result; a batch executes all its keys.
                if (w[0].equals("call")) {
                    System.out.println(w[1] + "(" + show(calls.get(0)) + ") = " + show(function.call(calls.get(0).toArray())));
                } else {
                    // Keys keep their file order.
                    Set<kd.fi.ai.function.Function> keys = new LinkedHashSet<>();
                    calls.forEach(params -> keys.add(new kd.fi.ai.function.Function(w[1], params)));
                    Map<kd.fi.ai.function.Function, Object> results = ((IBatchFunctionHandler) function).execute(keys);
                    System.out.println("batch " + w[1] + ":");
                    keys.forEach(key -> System.out.println("  " + key + " = " + (results.containsKey(key) ? show(results.get(key)) : "no value")));
                }
            } catch (RuntimeException e) {
                System.out.println(w[1] + "(" + show(calls.get(0)) + "): error " + e.getMessage());
            }
        }
    }

    /**
     * The host's data for the functions: "type entity field:alias,..." registers a type (id and text fields with their column alias),
     * "data entity field=value;..." saves an object, "row entity#id collection field=value;..." adds an entry row to a saved object,
     * "link srcEntity#id targetEntity#id" saves a bill relation row, "sql statement" runs SQL on the database.
     * A value "entity#id" is the saved object, an integer a Long, a decimal a BigDecimal, true/false a Boolean, else the text.
     */
    static boolean seedFunctionData(String line) {
        // Returns true when the line was a seeding line.
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "type":
                MainEntityType type = new MainEntityType(w[1]);
                LongProp id = new LongProp();
                id.setName("id");
                type.addProperty(id);
                // Each field maps to its column alias.
                for (String field : w[2].split(",")) {
                    TextProp prop = new TextProp();
                    prop.setName(field.split(":")[0]);
                    prop.setAlias(field.split(":")[1]);
                    type.addProperty(prop);
                }
                MemoryEntityStore.registerEntityType(type);
                return true;
            case "data":
                DynamicObject object = BusinessDataServiceHelper.newDynamicObject(w[1]);
                setValues(object, w[2]);
                SaveServiceHelper.save(new DynamicObject[]{object});
                return true;
            case "row":
                String[] ref = w[1].split("#");
                // The parent is loaded by its stored id.
                DynamicObject parent = BusinessDataServiceHelper.loadSingle(storedValue(ref[1]), ref[0]);
                // The collection name comes first, then the row's pairs.
                String[] rowText = w[2].split(" ", 2);
                DynamicObject row = new DynamicObject(null);
                setValues(row, rowText[1]);
                // The row is added and the parent saved again.
                parent.getDynamicObjectCollection(rowText[0]).add(row);
                SaveServiceHelper.save(new DynamicObject[]{parent});
                return true;
            case "link":
                // A relation from the source bill to the target bill.
                DynamicObject link = BusinessDataServiceHelper.newDynamicObject(BOTPRelationShip.TRACKER);
                link.set("sbillentity", w[1].split("#")[0]);
                link.set("sbillid", Long.valueOf(w[1].split("#")[1]));
                link.set("tbillentity", w[2].split("#")[0]);
                link.set("tbillid", Long.valueOf(w[2].split("#")[1]));
                SaveServiceHelper.save(new DynamicObject[]{link});
                return true;
            case "sql":
                // substring(4) drops "sql ".
                DB.execute(DBRoute.of("ai"), line.substring(4));
                return true;
            default:
                return false;
        }
    }

    static void setValues(DynamicObject object, String pairs) {
        // Each pair is split at its first '='.
        for (String pair : pairs.split(";")) {
            object.set(pair.substring(0, pair.indexOf('=')), storedValue(pair.substring(pair.indexOf('=') + 1)));
        }
    }

    static Object storedValue(String text) {
        // "entity#id" loads the saved object; its id is converted recursively.
        if (text.matches("\\w+#\\w+")) {
            return BusinessDataServiceHelper.loadSingle(storedValue(text.split("#")[1]), text.split("#")[0]);
        }
        // Integers become Longs here, unlike formulaArg.
        if (text.matches("-?\\d+")) {
            return Long.valueOf(text);
        }
        // true and false become Booleans; anything else goes through formulaArg.
        return text.equals("true") || text.equals("false") ? (Object) Boolean.valueOf(text) : formulaArg(text);
    }

    static Object formulaArg(String text) {
        // Quotes are removed, so "\"12\"" stays text.
        if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        // Integers become Integers here.
        if (text.matches("-?\\d+")) {
            return Integer.valueOf(text);
        }
        // Decimals need digits on both sides of the point; "null" gives null.
        return text.matches("-?\\d+\\.\\d+") ? new BigDecimal(text) : text.equals("null") ? null : text;
    }

    static String show(Object value) {
        // Strings inside lists are quoted.
        if (value instanceof List) {
            List<String> texts = new ArrayList<>();
            ((List<?>) value).forEach(v -> texts.add(v instanceof String ? "\"" + v + "\"" : show(v)));
            return String.join(", ", texts);
        }
        // Arrays print deeply and objects by their primary key.
        return value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value instanceof DynamicObject ? "object " + ((DynamicObject) value).getPkValue() : String.valueOf(value);
    }

    /**
     * "register app|book entity|org field|book type field" rows of the book register, "entity name|app|field=base entity,..."
     * entity types, "template id|number|name|bill type|enable" templates (stored with their JSON), then "get id", "filter bill type",
     * "fields bill type" and "config app".
     */
    static void templateCache(List<String> lines) {
        for (String line : lines) {
            // Each line's fields are split on '|'.
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            if (line.startsWith("register ")) {
                DynamicObject register = BusinessDataServiceHelper.newDynamicObject("bd_accountbookregister");
                register.set("bizapp", f[0]);
                register.set("bookentity", f[1]);
                register.set("orgfieldonbookentity", f[2]);
                register.set("booktypefieldonbookentity", f[3]);
                SaveServiceHelper.save(new DynamicObject[]{register});
            } else if (line.startsWith("entity ")) {
                MainEntityType type = new MainEntityType(f[0]);
                // The entity's app is set before its reference fields are added.
                type.setAppId(f[1]);
                for (String field : f[2].split(",")) {
                    BasedataProp prop = new BasedataProp();
                    prop.setName(field.split("=")[0]);
                    prop.setBaseEntityId(field.split("=")[1]);
                    type.addProperty(prop);
                }
                MemoryEntityStore.registerEntityType(type);
            } else if (line.startsWith("template ")) {
                // The template's JSON is stored as fxml.
                VCHTemplate template = new VCHTemplate();
                template.setBillNo(f[1]);
                template.setSourceBill(f[3]);
                DynamicObject sourceBill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
                sourceBill.set("id", f[3]);
                DynamicObject stored = BusinessDataServiceHelper.newDynamicObject("ai_vchtemplate");
                stored.set("id", Long.valueOf(f[0]));
                stored.set("number", f[1]);
                stored.set("name", f[2]);
                stored.set("fsourcebill", sourceBill);
                stored.set("enable", f[4]);
                stored.set("fxml", template.serializeToString().get(VCHTemplate.Key_Json));
                SaveServiceHelper.save(new DynamicObject[]{stored});
            } else if (line.startsWith("get ")) {
                // The template is read through DapCache.
                VCHTemplate first = DapCache.getTemplate(Long.valueOf(f[0]), null);
                System.out.println("template " + f[0] + ": " + first.getBillNo() + " " + first.getName() + " for " + first.getSourceBill());
                // A second read shows whether the cache returned the same object.
                System.out.println("  read again: " + (DapCache.getTemplate(Long.valueOf(f[0]), null) == first ? "the cached template" : "a new template"));
            } else if (line.startsWith("filter ")) {
                // Filters templates by source bill id.
                List<QFilter> filters = new ArrayList<>(List.of(new QFilter("fsourcebill.id", "=", f[0])));
                List<String> numbers = new ArrayList<>();
                for (VCHTemplate template : DapCache.getTemplateByFilters(filters)) {
                    numbers.add(template.getBillNo());
                }
                // Numbers are sorted for a stable order.
                numbers.sort(null);
                System.out.println("templates of " + f[0] + ": " + numbers);
            } else if (line.startsWith("fields ")) {
                System.out.println(f[0] + ": app " + DapCache.getBillEntityAppNumber(f[0]) + ", book field " + DapCache.getBillBookField(f[0])
                        + ", book type field " + DapCache.getBillBookTypeField(f[0]));
            } else {
                // Any other line reads an app's book configuration.
                AppBookConfig config = AppBizBookConfigCache.getInstance().get(f[0]);
                System.out.println("config of " + f[0] + ": " + (config == null ? "none" : "book " + config.bookEntity + " (type " + config.bookTypeEntity
                        + ", org field " + config.bookEntityOrgField + ", type field " + config.bookEntityTypeField + ")")
                        + ", books on the organisation: " + AppBizBookConfigCache.getInstance().isBookOnOrg(f[0]));
            }
        }
    }

    /**
     * "eventclass id|number|text fields", "relation class|pre class|pre field|field|EVENT or VOUCHER", "event id|number|class|field=value,...",
     * "entry event|entry name|data", "voucher event|voucher id", then "check ids", "blocks ids", "unblock ids", "entity class",
     * "data class|field|values", "filter class|field|compare|value" and "publish ids".
     */
    static void events(List<String> lines) {
        registerDataModelTypes();
        // Tracker fids are 800 plus this counter: 801, 802.
        long rowId = 1;
        DataModelCfg dataModel = null;
        DataModelFieldCollection group = null;
        Map<String, Long> models = new HashMap<>();
        for (String line : lines) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            // An event class with text fields.
            if (line.startsWith("eventclass ")) {
                DynamicObject eventClass = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
                eventClass.set("id", Long.valueOf(f[0]));
                eventClass.set("masterid", Long.valueOf(f[0]));
                eventClass.set("number", f[1]);
                eventClass.set("name", f[1]);
                eventClass.set("appversion", "0");
                DynamicObjectCollection fields = new DynamicObjectCollection();
                for (String name : f[2].split(",")) {
                    DynamicObject field = BusinessDataServiceHelper.newDynamicObject("ai_eventclass_field");
                    field.set("fieldname", name);
                    field.set("fieldalias", name);
                    field.set("fieldtype", "1");
                    fields.add(field);
                }
                eventClass.set("fieldentryentity", fields);
                SaveServiceHelper.save(new DynamicObject[]{eventClass});
            } else if (line.startsWith("relation ")) {
                // A relation between a data model and its previous model.
                DynamicObject preModel = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
                preModel.set("masterid", Long.valueOf(f[1]));
                DynamicObject relation = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel_rat");
                relation.set("datamodel", Long.valueOf(f[0]));
                relation.set("predatamodel", preModel);
                relation.set("predatafield", f[2]);
                relation.set("datafield", f[3]);
                // The enum name maps to its stored value.
                relation.set("prestatus", EventPreStatusEnum.valueOf(f[4]).getValue());
                SaveServiceHelper.save(new DynamicObject[]{relation});
            } else if (line.startsWith("event ")) {
                // The event's class needs only its id and master id.
                DynamicObject eventClass = BusinessDataServiceHelper.newDynamicObject("ai_eventclass");
                eventClass.set("id", Long.valueOf(f[2]));
                eventClass.set("masterid", Long.valueOf(f[2]));
                DynamicObject event = BusinessDataServiceHelper.newDynamicObject("ai_event");
                event.set("id", Long.valueOf(f[0]));
                event.set("number", f[1]);
                event.set("eventclass", eventClass);
                event.set("status", "1");
                event.set("paging", "T");
                // The event row is written straight to t_ai_event.
                DB.execute(DBRoute.of("ai"), "insert into t_ai_event (fid, feventclassid, fstatus) values (?,?,?)", Long.valueOf(f[0]), Long.valueOf(f[2]), "1");
                // Each field is stored on the event and in the index, both as table row and
                // entity.
                for (String kv : f[3].split(",")) {
                    event.set(kv.split("=")[0], kv.split("=")[1]);
                    DB.execute(DBRoute.of("ai"), "insert into t_ai_event_index values (?,?,?,?)", Long.valueOf(f[0]), Long.valueOf(f[2]), kv.split("=")[0], kv.split("=")[1]);
                    DynamicObject index = BusinessDataServiceHelper.newDynamicObject("ai_event_index");
                    index.set("eventid", Long.valueOf(f[0]));
                    index.set("eventclassid", Long.valueOf(f[2]));
                    index.set("fieldname", kv.split("=")[0]);
                    index.set("fieldvalue", kv.split("=")[1]);
                    SaveServiceHelper.save(new DynamicObject[]{index});
                }
                SaveServiceHelper.save(new DynamicObject[]{event});
            } else if (line.startsWith("entry ")) {
                // An entry of an event with its data.
                DynamicObject entry = BusinessDataServiceHelper.newDynamicObject("ai_event_en");
                entry.set("eventid", Long.valueOf(f[0]));
                entry.set("entryname", f[1]);
                entry.set("entrydata_tag", f[2]);
                SaveServiceHelper.save(new DynamicObject[]{entry});
            } else if (line.startsWith("voucher ")) {
                // A voucher tracker row for the event.
                DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker (fid, fsourcebillid, fbilltype, foper, fvoucherid) values (?,?,?,?,?)", 800 + rowId++, Long.valueOf(f[0]), "ai_event", "submit", Long.valueOf(f[1]));
            } else if (line.startsWith("check ")) {
                Set<Long> ids = new LinkedHashSet<>();
                for (String id : f[0].split(",")) {
                    ids.add(Long.valueOf(id));
                }
                // Checks whether the events' previous events allow them.
                ValidatorResultData result = AiEventValidatorUtil.checkPreEvent(ids);
                System.out.println("check " + ids + ": " + (result.isStatus() ? "passed" : "held: " + result.getMessage()));
            } else if (line.startsWith("blocks ")) {
                // Ids are passed as Objects.
                List<Object> ids = new ArrayList<>(Arrays.asList((Object[]) Arrays.stream(f[0].split(",")).map(Long::valueOf).toArray(Long[]::new)));
                System.out.println("events blocked waiting on " + ids + " (block id -> event): " + AiEventUtil.getEventBlockEventInfo(ids));
            } else if (line.startsWith("unblock ")) {
                List<Object> ids = new ArrayList<>(Arrays.asList((Object[]) Arrays.stream(f[0].split(",")).map(Long::valueOf).toArray(Long[]::new)));
                // Finds the blocks, then deletes them.
                Map<Long, Long> blocks = AiEventUtil.getEventBlockEventInfo(ids);
                System.out.println("delete event blocks " + blocks.keySet() + ": " + AiEventUtil.deleteEventBlock(new HashSet<>(blocks.keySet())));
            } else if (line.startsWith("entity ")) {
                // The event class's entity type.
                MainEntityType type = AiEventMetaUtil.getEntityType(Long.valueOf(f[0]));
                List<String> names = new ArrayList<>();
                for (IDataEntityProperty prop : type.getProperties()) {
                    names.add(prop.getName() + " (" + prop.getClass().getSimpleName() + ")");
                }
                System.out.println("entity type of class " + f[0] + ": " + type.getName() + " " + names);
            } else if (line.startsWith("model ")) {
                // A new default model.
                dataModel = DataModelDaoImpl.loadFromDB(null).getKey();
                dataModel.setNumber(f[0]);
                dataModel.setName(f[1]);
            } else if (line.startsWith("modelgroup ")) {
                // the designer numbers a new group as it numbers the default ones
                Long groupId = new SequenceReader(DBRoute.of("ai")).getSequences(new Long[1], "fah_ext_model_fldgrp", 1)[0];
                // The group's number is the enum key, '|' and f[1].
                group = new DataModelFieldCollection(groupId, DefaultDataFieldGroupEnum.valueOf(f[0]).getKey() + "|" + f[1], f[2]);
                group.setGroupType(DefaultDataFieldGroupEnum.valueOf(f[0]));
                group.setGroupLevel(1);
                // Groups are numbered after the existing ones.
                group.setGroupSeq(dataModel.size() + 1);
                dataModel.addEx(group);
            } else if (line.startsWith("modelfield ")) {
                DataModelFieldCfg field = new DataModelFieldCfg(null, f[0], f[1]);
                field.setDataType(DataValueTypeEnum.valueOf(f[2]));
                field.setRefBaseProp(f.length > 3 ? f[3] : null);
                field.setEnable(true);
                field.setVisible(true);
                // Fields are numbered by the group's size.
                field.setSeq(group.size());
                group.addEx(field);
            } else if (line.startsWith("publishmodel ")) {
                // The model is saved, reloaded and published.
                DynamicObject stored = DataModelDaoImpl.loadSingleDataModelById(DataModelDaoImpl.save(dataModel));
                DataModelDaoImpl.publish(stored);
                models.put(f[0], stored.getLong("id"));
                // the host's external-data save context of the published model, as the hub's data save opens it
                ExtDataSaveCtxHelper.createExtDataSaveCtx().initCtx(f[0], 0L);
                System.out.println("data model " + f[0] + " published as event class " + stored.getLong("id"));
            } else if (line.startsWith("meta ")) {
                // A published model's number maps to its id; otherwise the id itself.
                Long classId = models.containsKey(f[0]) ? models.get(f[0]) : Long.valueOf(f[0]);
                // Returns null for an old-app event class.
                Map<String, AbstractDataSource.FieldType> meta = EventClassMetaFromNewModel.getEventClassMeta(classId);
                System.out.println("field types of class " + f[0] + " from a new-app data model: " + (meta == null ? "none (an old-app event class)"
                        : JSON.toJSONString(meta, new SerializeConfig(true), SerializerFeature.MapSortField)));
            } else if (line.startsWith("data ")) {
                DataSource source = DataSourceFactory.getDataSource();
                // Values are matched as text.
                Set<Object> values = new LinkedHashSet<>(Arrays.asList((Object[]) f[2].split(",")));
                // The data set is closed after reading.
                try (DataSet rows = source.getEventData(Long.valueOf(f[0]), f[1], values)) {
                    for (Row row : rows) {
                        System.out.println("event data of class " + f[0] + ": id " + row.get("id") + ", " + f[1] + " " + row.get(f[1]) + ", customer " + row.get("customer"));
                    }
                }
            } else if (line.startsWith("entries ")) {
                Set<Object> ids = new LinkedHashSet<>(Arrays.asList((Object[]) Arrays.stream(f[1].split(",")).map(Long::valueOf).toArray(Long[]::new)));
                System.out.println("entry ids of events " + ids + ": " + DataSourceFactory.getDataSource().batchEvtEntry(Long.valueOf(f[0]), ids));
            } else if (line.startsWith("filter ")) {
                // A filter row with one value.
                SimpleFilterRow row = new SimpleFilterRow();
                row.setFieldName(f[1]);
                row.setCompareType(f[2]);
                FilterValue value = new FilterValue();
                value.setValue(f[3]);
                row.getValue().add(value);
                CRCondition condition = new CRCondition();
                condition.setFilterCondition(new FilterCondition());
                condition.getFilterCondition().getFilterRow().add(row);
                // The condition is serialised as JSON.
                String json = SerializationUtils.toJsonString(condition);
                System.out.println("filter expression on class " + f[0] + ": " + AiEventUtil.getFilterExpression(json, AiEventMetaUtil.getEntityType(Long.valueOf(f[0]))));
            } else {
                // Any other line publishes events to the queue.
                BuildVoucherMqUtil.buildVoucherByMq(Arrays.asList(f[0].split(",")));
                System.out.println("published to kd.fi.ai.DapQueue: " + MQFactory.get().published("fi", "kd.fi.ai.DapQueue"));
            }
        }
    }

    /** The voucher builder's contexts as the build service hands them to the plug-in: each property keeps what is set, collections start empty. */
    @SuppressWarnings("unchecked")
    static <T> T buildContext(Class<T> type) {
        // The proxy's property values by name.
        Map<String, Object> values = new HashMap<>();
        // Every interface method goes through this handler.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("setEnableBizVoucherByOrg")) { // the organisation's business-voucher switch (financial system parameter)
                values.put("enablebizvoucherbyorg", DapBuildVoucherCommonUtil.getEnableBizVoucherSystemParam((Long) args[0]));
                return null;
            } else if (method.getName().equals("getDapConfig")) { // the dap configuration of the template's bill type
                // The configuration is looked up on each call.
                return DapCache.getDapConfigCache(((ISingleTaskContext) proxy).getTemplate().getSourceBill());
            }
            // get, set and is share a name: setFoo, getFoo and isFoo all use "foo".
            String name = method.getName().replaceFirst("^(get|set|is)", "").toLowerCase();
            // A one-argument setter stores its value.
            if (method.getName().startsWith("set") && args != null && args.length == 1) {
                values.put(name, args[0]);
                return null;
            }
            Class<?> r = method.getReturnType();
            // An empty collection is made on first read and kept.
            Object value = values.computeIfAbsent(name, k -> Map.class.isAssignableFrom(r) ? new HashMap<>() : Set.class.isAssignableFrom(r) ? new HashSet<>() : List.class.isAssignableFrom(r) ? new ArrayList<>() : null);
            // Primitive returns default to false, 0L or 0.
            return value != null || !r.isPrimitive() ? value : r == boolean.class ? (Object) false : r == long.class ? (Object) 0L : (Object) 0;
        });
    }

    /**
     * base data ("org id|number|name", "period id|number|year|no", "vouchertype id|number|name", "booktype id|number|name",
     * "bizapp id|number", "account id|number|cash or pl or other", "cashflow id|number|operating"), then built vouchers
     * ("voucher id|number|org|period|type|book type|app", "entry voucher|account|debit|credit|main cash-flow item|supplementary item"),
     * the trackers of merged vouchers ("tracker bill|bill type|voucher", "ledger voucher id") and the steps: "documents", "merge", "rollback bill type|bills";
     * business vouchers: "dapconfig bill type|save entries|delay building", "vchtemplate id|number|bill type|builds business vouchers",
     * "param app|view|org|key=true or false", "bizvoucher id|number|org|period|type|source bill no", "bizentry voucher|account|debit|credit|type=value,...", "bizdocuments".
     */
    static void voucher(List<String> lines) {
        // The voucher type has an entries entry.
        MainEntityType voucherType = new MainEntityType("gl_voucher");
        EntryType entryType = new EntryType();
        entryType.setName("entries");
        voucherType.addProperty(new EntryProp("entries", entryType));
        MemoryEntityStore.registerEntityType(voucherType);
        // Business vouchers have an entry with a subentry.
        EntryType bizSubEntryType = new EntryType();
        bizSubEntryType.setName("subentryentity");
        EntryType bizEntryType = new EntryType();
        bizEntryType.setName("entryentity");
        bizEntryType.addProperty(new EntryProp("subentryentity", bizSubEntryType));
        MainEntityType bizVoucherType = new MainEntityType("ai_bizvoucher");
        bizVoucherType.addProperty(new EntryProp("entryentity", bizEntryType));
        MemoryEntityStore.registerEntityType(bizVoucherType);
        // Both contexts are proxies.
        IBuildVchContext buildCtx = buildContext(IBuildVchContext.class);
        ISingleTaskContext taskCtx = buildContext(ISingleTaskContext.class);
        // The task context refers to the build context.
        taskCtx.setBuildVchContext(buildCtx);
        // Zero-amount entries are never generated.
        taskCtx.setZeroAmountGenEntryParam(ZeroAmountSysParamEnum.ALWAYS_NOT_GENERATE);
        AcctBookInfo book = new AcctBookInfo();
        taskCtx.setBookInfo(book);
        // The book is stored in the build context's books.
        buildCtx.getBooks().put(1L, book);
        Map<Long, GLVoucher> vouchers = new LinkedHashMap<>();
        Map<Long, BizVoucher> bizVouchers = new LinkedHashMap<>();
        // kind:entity:fields; values fill the fields in order.
        String[] entities = {"org:bos_org:number,name", "period:bd_period:number,periodyear,periodnumber", "vouchertype:gl_vouchertype:number,name",
            "booktype:bd_accountbookstype:number,name", "bizapp:bos_devportal_bizapp:number", "ledger:gl_voucher:billno"};
        for (String line : lines) {
            String kind = line.split(" ")[0];
            String[] f = line.substring(kind.length()).trim().split("\\|");
            // A kind listed here is plain seeding.
            String entity = Arrays.stream(entities).filter(e -> e.startsWith(kind + ":")).findFirst().orElse(null);
            if (entity != null) {
                DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity.split(":")[1]);
                // A business app's id is text.
                data.set("id", kind.equals("bizapp") ? f[0] : Long.valueOf(f[0]));
                String[] fields = entity.split(":")[2].split(",");
                for (int i = 0; i < fields.length; i++) {
                    data.set(fields[i], f[i + 1]);
                }
                SaveServiceHelper.save(new DynamicObject[]{data});
            } else if (kind.equals("account")) {
                DynamicObject accountType = BusinessDataServiceHelper.newDynamicObject("bd_accounttype");
                accountType.set("accounttype", f[2].equals("pl") ? "4" : "1");
                DynamicObject account = BusinessDataServiceHelper.newDynamicObject("bd_accountview");
                account.set("id", Long.valueOf(f[0]));
                account.set("number", f[1]);
                // An account is cash when its third field is "cash".
                account.set("iscash", f[2].equals("cash"));
                account.set("accounttype", accountType);
                account.set("checkitementry", new DynamicObjectCollection());
                account.set("currencyentry", new DynamicObjectCollection());
                SaveServiceHelper.save(new DynamicObject[]{account});
            } else if (kind.equals("cashflow")) {
                DynamicObject item = BusinessDataServiceHelper.newDynamicObject("bd_cashflowitem");
                item.set("id", Long.valueOf(f[0]));
                item.set("number", f[1]);
                item.set("isdealactivity", Boolean.valueOf(f[2]));
                item.set("isleaf", true);
                item.set("checkitementry", new DynamicObjectCollection());
                SaveServiceHelper.save(new DynamicObject[]{item});
            } else if (kind.equals("voucher")) {
                GLVoucher voucher = new GLVoucher();
                voucher.setId(Long.parseLong(f[0]));
                voucher.setNumber(f[1]);
                voucher.setOrgId(Long.parseLong(f[2]));
                voucher.setPeriodId(Long.parseLong(f[3]));
                voucher.setVchTypeId(Long.parseLong(f[4]));
                voucher.setBookTypeId(Long.parseLong(f[5]));
                voucher.setSourceSys(f[6]);
                vouchers.put(voucher.getId(), voucher);
            } else if (kind.equals("entry")) {
                GLVoucherEntry entry = new GLVoucherEntry();
                entry.setAccountId(Long.parseLong(f[1]));
                // Account 0 means no account, so nothing is loaded.
                entry.setCashAcct(entry.getAccountId() != 0 && BusinessDataServiceHelper.loadSingle(entry.getAccountId(), "bd_accountview").getBoolean("iscash"));
                entry.setLocalDebit(new BigDecimal(f[2]));
                entry.setLocalCredit(new BigDecimal(f[3]));
                entry.setMaincfitemID(Long.parseLong(f[4]));
                // The main cash-flow amount is debit plus credit: 100 and 0 give 100.
                entry.setMaincfamount(new BigDecimal(f[2]).add(new BigDecimal(f[3])));
                entry.setSupcfitemID(Long.parseLong(f[5]));
                // No supplementary item means a zero amount.
                entry.setSupcfamount(Long.parseLong(f[5]) == 0 ? BigDecimal.ZERO : new BigDecimal(f[2]).add(new BigDecimal(f[3])));
                // The voucher must precede its entries.
                vouchers.get(Long.valueOf(f[0])).getEntryRows().add(entry);
            } else if (kind.equals("tracker")) {
                DynamicObject tracker = BusinessDataServiceHelper.newDynamicObject("ai_daptracker");
                tracker.set("sourcebillid", Long.valueOf(f[0]));
                tracker.set("billtype", f[1]);
                tracker.set("voucherid", Long.valueOf(f[2]));
                SaveServiceHelper.save(new DynamicObject[]{tracker});
                // A business voucher row linked to the ledger voucher.
                DB.execute(DBRoute.of("gl"), "insert into t_ai_bizvoucher (fid, fglvoucherid) values (?,?)", Long.valueOf(f[0]), Long.valueOf(f[2]));
            } else if (kind.equals("dapconfig")) {
                DynamicObject billEntity = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
                billEntity.set("id", f[0]);
                DynamicObject config = BusinessDataServiceHelper.newDynamicObject("ai_dapconfig");
                config.set("billentity", billEntity);
                config.set("savebizvoucherentry", Boolean.valueOf(f[1]));
                config.set("delaybuildevent", Boolean.valueOf(f[2]));
                SaveServiceHelper.save(new DynamicObject[]{config});
            } else if (kind.equals("vchtemplate")) {
                VCHTemplate template = new VCHTemplate();
                template.setBillNo(f[1]);
                template.setSourceBill(f[2]);
                DynamicObject sourceBill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
                sourceBill.set("id", f[2]);
                DynamicObject stored = BusinessDataServiceHelper.newDynamicObject("ai_vchtemplate");
                stored.set("id", Long.valueOf(f[0]));
                stored.set("number", f[1]);
                stored.set("fsourcebill", sourceBill);
                stored.set("enable", "1");
                stored.set("buildbizvoucher", Boolean.valueOf(f[3]));
                stored.set("fxml", template.serializeToString().get(VCHTemplate.Key_Json));
                SaveServiceHelper.save(new DynamicObject[]{stored});
                // The template is read through the cache and set on the task.
                taskCtx.setTemplate(DapCache.getTemplate(Long.valueOf(f[0]), null));
            } else if (kind.equals("param")) {
                SystemParamServiceHelper.saveAppParameter(f[0], f[1], Long.valueOf(f[2]), 0L, Map.of(f[3].split("=")[0], Boolean.valueOf(f[3].split("=")[1])));
            } else if (kind.equals("bizvoucher")) {
                BizVoucher voucher = new BizVoucher();
                voucher.setId(Long.parseLong(f[0]));
                voucher.setNumber(f[1]);
                voucher.setOrgId(Long.parseLong(f[2]));
                voucher.setPeriodId(Long.parseLong(f[3]));
                voucher.setVchTypeId(Long.parseLong(f[4]));
                voucher.setSourceBillNo(f[5]);
                // Business vouchers take the task's template id.
                voucher.setTemplateId(taskCtx.getTemplate().getId());
                bizVouchers.put(voucher.getId(), voucher);
            } else if (kind.equals("bizentry")) {
                BizVoucherEntry entry = new BizVoucherEntry();
                // Entries are numbered 1, 2, 3 per voucher.
                entry.setEntryId(bizVouchers.get(Long.valueOf(f[0])).getEntryRows().size() + 1L);
                entry.setAccountId(Long.parseLong(f[1]));
                entry.setLocalDebit(new BigDecimal(f[2]));
                entry.setLocalCredit(new BigDecimal(f[3]));
                // A non-zero debit gives direction 1, otherwise -1.
                entry.setDcDirectory(new BigDecimal(f[2]).signum() != 0 ? 1 : -1);
                BizAssitEntry assists = new BizAssitEntry();
                for (String item : f.length > 4 ? f[4].split(",") : new String[0]) {
                    BizAssit assist = new BizAssit();
                    assist.setAsstype(item.split("=")[0]);
                    assist.setAssval(item.split("=")[1]);
                    assists.getBizAssits().add(assist);
                }
                entry.setBizAssitEntry(assists);
                bizVouchers.get(Long.valueOf(f[0])).getEntryRows().add(entry);
            } else if (kind.equals("bizdocuments")) {
                // A merge task for the template's bill.
                taskCtx.setGenVoucherMemoryMergeTask(new GenVoucherMemoryMergeTask("bizvoucher", new HashSet<>(), taskCtx.getTemplate().getSourceBill()));
                System.out.println("dap configuration of " + taskCtx.getTemplate().getSourceBill() + ": save business-voucher entries " + taskCtx.getDapConfig().isSavebizvoucherentry()
                        + ", delay building " + taskCtx.getDapConfig().isDelaybuildevent() + "; template " + taskCtx.getTemplate().getBillNo() + " builds business vouchers " + taskCtx.getTemplate().isBuildbizvoucher());
                for (BizVoucher voucher : bizVouchers.values()) {
                    // Sets the organisation's business-voucher switch.
                    taskCtx.setEnableBizVoucherByOrg(voucher.getOrgId());
                    // Each voucher is turned into its document.
                    DynamicObject doc = voucher.toDynamicObjectVoucher(taskCtx);
                    System.out.println("business voucher " + doc.getString("billno") + ": org " + doc.getLong("org.id") + ", period " + doc.getString("period.number")
                            + ", template " + doc.getString("templateid") + ", source bill " + doc.getString("sourcebillno") + "; business-voucher switch " + taskCtx.isEnableBizVoucherByOrg()
                            + ", entries " + doc.getDynamicObjectCollection("entryentity").size());
                    for (DynamicObject row : doc.getDynamicObjectCollection("entryentity")) {
                        List<String> assists = new ArrayList<>();
                        row.getDynamicObjectCollection("subentryentity").forEach(a -> assists.add(a.getString("flexfield") + "=" + a.getString("value")));
                        System.out.println("  entry " + row.get("id") + " of voucher " + row.get("parentid") + ": account " + row.getLong("account.id") + ", direction " + row.get("entrydc")
                                + ", debit " + row.getBigDecimal("debitlocal") + ", credit " + row.getBigDecimal("creditlocal") + ", assists " + assists);
                    }
                }
                // Whether entries are saved for the build.
                System.out.println("business voucher entries saved for the build process: " + BuildVoucherUtil.check_SaveBizVoucherEntry("bizvoucher"));
            } else if (kind.equals("documents")) {
                for (GLVoucher voucher : vouchers.values()) {
                    // Cash flows are processed before they are cleared.
                    VoucherCashFlowUtils.processCashFlowItem(voucher, buildCtx);
                    VoucherCashFlowUtils.clearCashFlowAndSupData(voucher, buildCtx, false);
                    // The voucher is turned into its document.
                    DynamicObject doc = voucher.toDynamicObjectVoucher(taskCtx);
                    System.out.println("voucher " + doc.getString("billno") + ": org " + doc.getString("org.name") + ", period " + doc.getString("period.number")
                            + ", type " + doc.getString("vouchertype.name") + ", book type " + doc.getString("booktype.name") + ", source " + doc.getString("sourcesys.number")
                            + "; cash " + voucher.isHasCashAcct() + ", profit and loss " + voucher.isHasSyAcct() + ", other " + voucher.isHasNcNpAcct());
                    for (DynamicObject row : doc.getDynamicObjectCollection("entries")) {
                        DynamicObject account = row.getDynamicObject("account");
                        System.out.println("  entry of voucher " + row.get("parentid") + ": account " + (account == null ? "-" : account.getString("number")) + ", debit "
                                + row.getBigDecimal("debitlocal") + ", credit " + row.getBigDecimal("creditlocal") + ", cash flow " + row.get("maincfitem") + " / " + row.get("suppcfitem"));
                    }
                }
            } else if (kind.equals("merge")) {
                // A merge task for bill ids 1 and 2.
                GenVoucherMemoryMergeTask task = new GenVoucherMemoryMergeTask("merge", new HashSet<>(Arrays.asList(1L, 2L)), "ar_finarbill");
                // Whether the vouchers were held for merging.
                System.out.println("held for merging: " + task.addCurrTaskVoucher(new ArrayList<>(vouchers.values()), taskCtx).isEmpty() + ", vouchers " + task.getNeed_mergeVoucher_headerSize());
                for (GLVoucher voucher : task.getCurr_task_needMergeVoucher()) {
                    // Entry sequences are recalculated.
                    task.calculation_voucher_entrySeq_and_entryId(voucher, voucher.getId(), true, "fi", "t_gl_voucher");
                    List<String> seqs = new ArrayList<>();
                    voucher.getEntryRows().forEach(e -> seqs.add(e.getSeq() + ""));
                    System.out.println("  voucher " + voucher.getNumber() + " entry seqs " + seqs);
                }
                // The first voucher is marked deleted.
                task.addNeed_del_gl_id(new HashSet<>(List.of(vouchers.keySet().iterator().next())));
                System.out.println("after dropping a deleted voucher: " + task.getNeed_mergeVoucher_headerSize() + " held, can merge " + task.checkCanMerge());
            } else if (kind.equals("rollback")) {
                // Rolls back the merge data of the listed bills.
                MergeUtil.rollbackMergeData(new HashSet<>(Arrays.asList((Object[]) Arrays.stream(f[1].split(",")).map(Long::valueOf).toArray(Long[]::new))), f[0]);
                System.out.println("trackers left: " + QueryServiceHelper.query("ai_daptracker", "sourcebillid,billtype,voucherid", null).stream().map(d -> d.get("sourcebillid") + "->" + d.get("voucherid")).collect(Collectors.toList()));
                DB.query(DBRoute.of("gl"), "select fid, fglvoucherid from t_ai_bizvoucher order by fid", resultSet -> {
                    while (resultSet.next()) {
                        System.out.println("  business voucher " + resultSet.getLong(1) + " of ledger voucher " + resultSet.getLong(2));
                    }
                    return null;
                });
            }
        }
    }

    /** "daptracker bill|billtype|oper|voucher" and "evttracker bill|billtype|status|voucher" rows, "voucher id|number" vouchers, then "bills billtype|id,id,...". */
    static void voucherNumber(List<String> lines) {
        // Tracker fids start at 1.
        long id = 1;
        for (String line : lines) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            if (line.startsWith("daptracker ")) {
                // An event tracker row.
                DB.execute(DBRoute.of("ai"), "insert into t_ai_daptracker (fid, fsourcebillid, fbilltype, foper, fvoucherid) values (?,?,?,?,?)", id++, Long.valueOf(f[0]), f[1], f[2], Long.valueOf(f[3]));
            } else if (line.startsWith("evttracker ")) {
                DB.execute(DBRoute.of("ai"), "insert into t_fah_evt_tracker (fid, fsrc_billid, fsrc_billtype, fstatus, fgl_header_id) values (?,?,?,?,?)", id++, Long.valueOf(f[0]), f[1], f[2], Long.valueOf(f[3]));
            } else if (line.startsWith("voucher ")) {
                DynamicObject voucher = BusinessDataServiceHelper.newDynamicObject("gl_voucher");
                voucher.set("id", Long.valueOf(f[0]));
                voucher.set("billno", f[1]);
                SaveServiceHelper.save(new DynamicObject[]{voucher});
            } else {
                // Bill ids are kept as text.
                List<String> billIds = Arrays.asList(f[1].split(","));
                // Voucher numbers by bill id.
                Map<String, String> numbers = VoucherNoUtil.getVoucherNumber(billIds, f[0]);
                for (String billId : billIds) {
                    // A bill without a number prints "no voucher".
                    System.out.println(f[0] + " " + billId + ": " + (numbers.containsKey(billId) ? numbers.get(billId) : "no voucher"));
                }
            }
        }
    }

    /** "entity name|table", "bill id|number" rows of its table, then "operation Submit|bill=voucherNo,..." or "operation Delete|bill,...". */
    static void writeBack(List<String> lines) {
        String entity = null;
        String table = null;
        // One write-back plug-in for all lines.
        DapBillWriteBackVoucher plugin = new DapBillWriteBackVoucher();
        for (String line : lines) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            if (line.startsWith("entity ")) {
                entity = f[0];
                table = f[1];
                MainEntityType type = new MainEntityType(entity);
                type.setAlias(table);
                MemoryEntityStore.registerEntityType(type);
                // The table is created when the entity is registered.
                DB.execute(DBRoute.of("ai"), "create table " + table + " (fid BIGINT PRIMARY KEY, fbillno VARCHAR(50), fvouchernumber VARCHAR(200))");
            } else if (line.startsWith("bill ")) {
                DB.execute(DBRoute.of("ai"), "insert into " + table + " (fid, fbillno) values (?,?)", Long.valueOf(f[0]), f[1]);
            } else {
                // The operation must be Submit or Delete.
                VoucherOperation operation = VoucherOperation.valueOf(f[0]);
                Map<Long, Voucher> billToVch = new LinkedHashMap<>();
                for (String item : f[1].split(",")) {
                    String[] kv = item.split("=");
                    // A bill without '=' has no voucher number.
                    billToVch.put(Long.valueOf(kv[0]), new Voucher(kv.length > 1 ? kv[1] : null));
                }
                // Validation errors are printed, then the write-back runs anyway.
                System.out.println(operation + " " + billToVch.keySet() + ": errors " + plugin.validate(operation, entity, billToVch));
                // The write-back runs for every bill, and the table is printed after it.
                plugin.writeBack(operation, entity, billToVch);
                DB.query(DBRoute.of("ai"), "select fid, fbillno, fvouchernumber from " + table + " order by fid", resultSet -> {
                    while (resultSet.next()) {
                        System.out.println("  " + resultSet.getLong(1) + " " + resultSet.getString(2) + ": voucher number " + (resultSet.getString(3) == null ? "none" : "'" + resultSet.getString(3) + "'"));
                    }
                    return null;
                });
            }
        }
    }
}
