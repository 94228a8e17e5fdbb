/*
 * Holds the state of one build task: the run-wide IBuildVchContext it belongs to, the book, source
 * bill, entity type and voucher template being processed, the source bill and historical business
 * voucher ids, plugin hooks and the function library. Alongside these sit many per-task caches of
 * raw DynamicObject rows, entity types, flex properties and batch function results, plus mode
 * flags that shape how the task builds. Several flags are set from ids rather than from a boolean,
 * and some maps have only a getter, so the implementation supplies them.
 */
package kd.fi.ai.builder;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.flex.FlexProperty;
import kd.bos.entity.function.BatchFuncRunParam;
import kd.bos.entity.function.FunctionManage;
import kd.fi.ai.GenVoucherMemoryMergeTask;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.builder.plugin.BuildVchPlugProxy;
import kd.fi.ai.builder.plugin.events.PlugCustEntity;
import kd.fi.ai.builder.plugin.events.PlugCustField;
import kd.fi.ai.dap.DapConfig;
import kd.fi.ai.enums.ZeroAmountSysParamEnum;
import kd.fi.ai.function.Function;
import kd.fi.ai.mservice.builder.buildresult.BizVoucher;

/**
 * 任务上下文 抽象
 */
public interface ISingleTaskContext {

    String getTaskId();

    void setTaskId(String taskId);

    /**
     * Back-reference to the run-wide context, whose typed caches sit beside this task's own
     * raw-row caches.
     */
    IBuildVchContext getBuildVchContext();

    void setBuildVchContext(IBuildVchContext buildVchContext);

    AcctBookInfo getBookInfo();

    void setBookInfo(AcctBookInfo bookInfo);

    SourceBillInfo getSourceBill();

    void setSourceBill(SourceBillInfo sourceBill);

    MainEntityType getSrcEntityType();

    void setSrcEntityType(MainEntityType srcEntityType);

    VCHTemplate getTemplate();

    void setTemplate(VCHTemplate template);

    /**
     * Read-only, with no setter; getDapConfig below is read-only as well.
     */
    String getTemplateName();


    DapConfig getDapConfig();

    

    /**
     * Ids are kept in Lists here, while SingleTaskInfo holds the same kinds of ids in HashSets, so
     * a List here can carry duplicates that a HashSet there would drop.
     */
    List<Object> getSrcBillIds();

    void setSrcBillIds(List<Object> srcBillIds);
    

    List<Long> getHistBizVchIds();

    void setHistBizVchIds(List<Long> histBizVchIds);

    Map<String, PlugCustEntity> getCustEntities();

    void setCustEntities(Map<String, PlugCustEntity> custEntities);

    Map<String, PlugCustField> getCustFields();

    void setCustFields(Map<String, PlugCustField> custFields);

    BuildVchPlugProxy getPlugProxy();

    void setPlugProxy(BuildVchPlugProxy plugProxy);

    FunctionManage getFuncLib();

    void setFuncLib(FunctionManage funcLib);

    /**
     * Holds raw DynamicObject rows, whereas IBuildVchContext caches the same kinds of data as
     * typed objects such as AsstDimMapType; the voucher type, period and org caches below follow
     * the same split.
     */
    Map<Long, DynamicObject> getAsstmaptypeCache();

    void setAsstmaptypeCache(Map<Long, DynamicObject> asstmaptypeCache);

    Map<Long, DynamicObject> getVchTypeCache();

    void setVchTypeCache(Map<Long, DynamicObject> vchTypeCache);

    Map<String, DynamicObject> getVchTypeNameOrgCache();

    void setVchTypeNameOrgCache(Map<String, DynamicObject> vchTypeNameOrgCache);


    Map<Long, DynamicObject> getPeriodCache();

    void setPeriodCache(Map<Long, DynamicObject> periodCache);

    Map<Long, DynamicObject> getOrgCache();

    void setOrgCache(Map<Long, DynamicObject> orgCache);


    /**
     * 附件数量缓存
     */
    Map<Object, Integer> getAttachmentCount();

    void setAttachmentCount(Map<Object, Integer> attachments);

    /**
     * 主分录
     */
    String getGroupEntryName();
    void setGroupEntryName(String entryName);
    /**
     * 分录Ids
     */
    List<Long> getEntryIds();
    /**
     * Long entry ids kept as a List, the same type SingleTaskInfo uses for its entry ids.
     */
    void setEntryIds(List<Long> entryIds);
    /**
     * 附件数量缓存
     */
    Map<Object, Integer> getAttachs();

    /**
     * A second Object-to-Integer map with its own accessors, separate from the one set through
     * setAttachmentCount; SingleTaskInfo carries a map of this shape under the same name
     * getAttachs.
     */
    void setAttachs(Map<Object, Integer> attachments);

    
    /**
     * 实体类型缓存
     */
    Map<String, MainEntityType> getBaseDateEntityTypeCache();
    /**
     * 实体类型缓存
     */
    void setBaseDateEntityTypeCache(Map<String, MainEntityType> typecache);

    /**
     * 是否树形分录缓存
     */
    Map<String, Boolean> getTreeEntityMap();
    /**
     * 是否树形分录缓存
     */
    void setTreeEntityMap(Map<String, Boolean> entityMap);

    /**
     * 核算维度条件 是否缺失缓存
     */
    Map<String, Boolean> getAsstConditionCache();

    void setAsstConditionCache(Map<String, Boolean> asstConditionCache);

    /**
     * 辅助属性缓存
     */
    Map<String, FlexProperty> getFlexProps();
    void setFlexProps(Map<String, FlexProperty> flexProps);

    /**
     * 辅助核算项目类型组织隔离标识
     */
    Map<String, Boolean> getOrgTypeCache();

    public void setOrgTypeCache(Map<String, Boolean> orgTypeCache);

    /**
     * 短日期缓存
     */
    public Map<Date, Date> getShortDataCache();

    public void setShortDataCache(Map<Date, Date> shortDataCache);
    
    Map<String, DynamicObject> getCacheCreator();
    
    void setCacheCreator(Map<String, DynamicObject> cacheCreator);

    /**
     * 根据函数批量计算的结果集 
     */
    Map<Function, Object> getBatchFunValues();
    
    /**
     * Adds a set of functions to compute in batch; getBatchFunValues, which has no setter, maps
     * the same Function type to its computed result.
     */
    void addBatchFunVars(Set<Function> vars);
    
    /**
     * 根据BOS根据函数批量计算的结果集 
     */
    Map<BatchFuncRunParam, Object> getBosBatchFunValues();
    
    /**
     * Same pattern for BOS batch functions, keyed by BatchFuncRunParam.
     */
    void addBosBatchFunVars(Set<BatchFuncRunParam> vars);
    
    /**
     * Master-id lookups are nested maps per String key; the New variants hold a Set<Long> per key
     * instead, and none of these maps has a setter.
     */
    Map<String,Map<Object, Object>> getAssItemMasterIDs();
    
    Map<String,Set<Long>> getNewAssItemMasterIDs();
    
    Map<String,Map<Object, Object>> getAccFactorMasterIDs();
    Map<String,Set<Long>> getNewAccFactorMasterIDs();
    /**
     * @return the mappingTreeFactorLongNumber
     */
    Map<String,String> getMappingTreeFactorLongNumber();

    Set<String> getNewMappingTreeFactorLongNumber();

    Map<String,Map<Object, Object>>  getFixAssItemMasterIDs() ;
    
    Map<Long, String> getCfItemNumberCache();

    /**
     * The parameter is named preCfItemCache, but the map goes from Long to String, the reverse key
     * and value types of IBuildVchContext's preCfItemCache.
     */
    void setCfItemNumberCache(Map<Long, String> preCfItemCache);

    /**
     * 是否提取变量缓存
     */
    Map<String, Boolean> getReCompileCache();

    public void setReCompileCache(Map<String, Boolean> cache);

    Boolean getShowInfo();

    /**
     * The flag read by getShowInfo is not passed in; it is set from a dimension value and an
     * accounting system id, and how it is derived is up to the implementation. getShowInfo returns
     * a boxed Boolean, which can be null.
     */
    void setShowInfo(Long dimensionvalue, Long accountingsystemId);

    String getOpr();

    void setOpr(String opr);

    Map<String, Map<String, Object>> getCustomKey();

    void setCustomKey(Map<String, Map<String, Object>> customkey);

    
    String getBuildType();

    void setBuildType(String vchType);

    String getReOper();

    void setReOper(String reOper);


	/**
	 * Same pattern: the org-level flag is set from an org id, the account-level flag from an
	 * account dimension id, and setEnableBizVoucher takes no argument at all; all three readers
	 * return a boxed Boolean.
	 */
	void setEnableBizVoucherByOrg(Long orgId);

	Boolean isEnableBizVoucherByOrg();
	
	Boolean isVoucherByAcct();

	void setVoucherByAcct(Long acctDimId);
	
	void setEnableBizVoucher();
	
	Boolean isEnableBizVoucher();

    Map<Long, DynamicObject> getBooktypeCache();

    public void setBooktypeCache(Map<Long, DynamicObject> booktypeCache);

    Object getLock();
    void setLock(Object lock);
	Map<String, Boolean> getIsNeedGetValueByBizasst(); 
	void setIsNeedGetValueByBizasst(Map<String, Boolean> isNeedGetValueByBizasst); 

	void setAttachmentType(String attachmentType);
	String getAttachmentType();

    String getTemplateEntityName();
    void setTemplateEntityName(String templateEntityName);

    /**
     * 公共字段与单据字段的对应关系
     */
    Map<String, String> getCommonAndSourceFieldcol();
    void setCommonAndSourceFieldcol(Map<String, String> commonAndSourceFieldcol);
    /**
     * A Set of String keys that sits beside getCustomKey's map of maps.
     */
    Set<String> getDulipyCustomkeyCol();
    void setDulipyCustomkeyCol(Set<String> dulipyCustomkeyCol);

    /**
     * @return the genVoucherMemoryMergeTask
     */

    GenVoucherMemoryMergeTask getGenVoucherMemoryMergeTask() ;
    /**
     * @param logParam
     *            the genVoucherMemoryMergeTask to set
     */
    void setGenVoucherMemoryMergeTask(GenVoucherMemoryMergeTask logParam);

	/**
	 * Zero-amount entry handling is held as a ZeroAmountSysParamEnum value rather than as a
	 * boolean flag.
	 */
	void setZeroAmountGenEntryParam(ZeroAmountSysParamEnum zeroAmountGenEntryParam);

	ZeroAmountSysParamEnum getZeroAmountGenEntryParam();

	/**
	 * The reader returns a boxed Boolean while setPreBuild takes a primitive boolean, so null
	 * cannot be stored through the setter.
	 */
	public Boolean isPreBuild();

	public void setPreBuild(boolean isPreBuild);

	boolean isBuildBizvoucherFromMidle();

	void setBuildBizvoucherFromMidle(boolean isBuildBizvoucherFromMidle);

	boolean isVchTemplatePreVoucher();

	void setVchTemplatePreVoucher(boolean vchTemplatePreVoucher);
	
	/**
	 * A primitive int limit for the parallel entry join result, so it cannot be null.
	 */
	int getParallelEntryJoinResultMaxSize();
	
	void setParallelEntryJoinResultMaxSize(int parallelEntryJoinResultMaxSize);

	/**
	 * 存放重新计算并发锁表列表
	 */
	Set<Long> getReBillLockFormMutexL();

	/**
	 * 存放重新计算并发锁表列表
	 * 
	 * @param billLockFormMutexL
	 *            the billLockFormMutexL to set
	 */
	
	void setReBillLockFormMutexL(Set<Long> billLockFormMutexL);
	
	Map<String, DynamicObject> getGlVoucherDoMap();

	void setGlVoucherDoMap(Map<String, DynamicObject> glVoucherDoMap);
	/**
	 * Filter results cached by String key; no setter is declared.
	 */
	Map<String, Boolean> getEntryFilterCache();

    public String getcurr_succIds_cacheKey();

    public void setcurr_succIds_cacheKey(String cacheKey);

    /*
     * 联查-存储中间表已匹配到的业务凭据id
     */
    public Map<Long, BizVoucher> getMidBizVoucher();

    public void setMidBizVoucher(Map<Long, BizVoucher> midBizVoucher);

    /**
     * Each Long key maps to its own String-to-Object map; getCfMainAssMap below has the same
     * shape.
     */
    public Map<Long, Map<String, Object>> getAccAssMap();

    public void setAccAssMap(Map<Long, Map<String, Object>> accAssMap);

    public Map<Long, Map<String, Object>> getCfMainAssMap();

    public void setCfMainAssMap(Map<Long, Map<String, Object>> cfMainAssMap);
}
