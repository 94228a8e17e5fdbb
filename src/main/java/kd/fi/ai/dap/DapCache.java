/*
 * Caches bill-level accounting lookups and parsed voucher templates, and builds per-bill DAP
 * configurations. The book and book-type field paths and each bill's app number live in static
 * maps, filled under a lock on the class after an unlocked hit check. Templates are cached in
 * DapLocalCache4H per template id and current language, and the set of languages seen is kept
 * under its own key so clearTemplateCache can evict every language copy. DAP configs are read from
 * the local cache first, then the "ai" app cache, then built from the ai_dapconfig record plus the
 * date and org fields of enabled templates, and written to both tiers.
 */
package kd.fi.ai.dap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.ext.fi.ai.dap.cache.CacheKeyPrefix;
import kd.bos.ext.fi.ai.dap.cache.DapLocalCache4H;
import kd.bos.ext.fi.ai.dap.cache.LocalCacheKey;
import kd.bos.lang.Lang;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.AppBookConfig;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchExpireDate;
import kd.fi.ai.VchTplEntryNewSortOption;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.ai.util.DapUtil;
import kd.fi.bd.business.service.GLAccountBookService;
import kd.fi.v2.fah.dao.sys.SysBasePropDataDaoImpl;
import kd.fi.v2.fah.optimizor.FahOptimizeControlPanel;

/**
 * 缓存常用设置；单据字段
 **/
@SuppressWarnings("consistent-locks")
public class DapCache{
	/**
	 * App-cache key prefix. It is joined with no separator to the entity key and event class id,
	 * so "ai_eventclass" with id 0 gives "fi-ai-dapconfigsai_eventclass0"; the "-dapcontrol" keys
	 * removed in clearDapConfigCache share it.
	 */
	private static final String DapConfigCacheKey = "fi-ai-dapconfigs";
	private static Log log = LogFactory.getLog(DapCache.class);
	/**
	 * Maps an app number to its AppBookConfig; a null result means the app has no book
	 * configuration, and both book-field getters then return null.
	 */
	public static final AppBizBookConfigCache appConfig = new AppBizBookConfigCache();

	/**
	 * 存储单据-核算账簿字段
	 * */
	private static volatile Map<String, String> billBookTypeFieldCache = new HashMap<>();
	/**
	 * Keyed like billBookTypeFieldCache. A stored null means the app has no book entity
	 * configured, which containsKey tells apart from a key never computed.
	 */
	private static volatile Map<String, String> billBookFieldCache = new HashMap<>();
	/**
	 * Bill type to the app id of its main entity, filled as a side effect of every getter below;
	 * clearDapConfigCache does not clear it.
	 */
	private static volatile Map<String, String> billEntityAppNumCache = new HashMap<>();
	/**
	 * Columns loaded for every ai_vchtemplate read: fxml holds the serialized template, and
	 * setTemplateField reads the others, so any field it reads must be listed here.
	 */
	private static final String SELECT_FIELDS = "id,booktype,newsortorder,buildbizvoucher,fsourcebill.id,createorg.id,name,number,modifytime,fxml";


	/**
	 * Searches the whole bill, header and all entries, for the book-type reference.
	 */
	public static String getBillBookTypeField(String billType){
		return getBillBookTypeField(billType,null);
	}
	/**
	 * Returns the dotted path of the first field that references the app's book-type entity, such
	 * as "entry.booktype". The cache key is the bill type with the entity name appended, so
	 * searches scoped to different entries are cached apart.
	 */
	public static String getBillBookTypeField(String billType, EntityType firstEntity){
		String cacheKey = billType;
		if(firstEntity != null) cacheKey += firstEntity.getName();
		if (billBookTypeFieldCache.containsKey(cacheKey))
			return billBookTypeFieldCache.get(cacheKey);

		synchronized (DapCache.class){
			MainEntityType meta = (MainEntityType) EntityMetadataCache.getDataEntityType(billType);
			String   appNum     = meta.getAppId();

			if (!billEntityAppNumCache.containsKey(billType))
				billEntityAppNumCache.put(billType,appNum);

			String bookTypeEntity;
			// With no app config nothing is cached, so each later call takes the lock and reloads
			// metadata again.
			if(appConfig.get(appNum) == null){
				return null;
			}else {
				bookTypeEntity = appConfig.get(appNum).bookTypeEntity;
			}
			// A missing book-type entity is cached as null so later calls return at the unlocked
			// containsKey check.
			if(bookTypeEntity == null){
				billBookTypeFieldCache.put(cacheKey, null);
				return null;
			}

			Set<String> selectEntitys = null;
			// searchField only descends into entries named in this set; a subentry sits inside its
			// parent entry, so the parent's name must be added or the subentry would never be
			// reached.
			if(firstEntity != null){
				selectEntitys = new HashSet<>();
				selectEntitys.add(firstEntity.getName());
				if(firstEntity instanceof SubEntryType)
					selectEntitys.add(firstEntity.getParent().getName());
			}

			// The first match in property order wins; a null result is cached as well.
			String bookTypeField = searchField(meta, bookTypeEntity,null,selectEntitys);
			billBookTypeFieldCache.put(cacheKey, bookTypeField);
			return bookTypeField;
		}
	}

	public static String getBillBookField(String billType){
		return getBillBookField(billType,null);
	}

	/**
	 * Same steps as getBillBookTypeField, but finds the field that references the app's book
	 * entity.
	 */
	public static String getBillBookField(String billType,EntityType firstEntity){
		String cacheKey = billType;
		if(firstEntity != null) cacheKey += firstEntity.getName();
		if (billBookFieldCache.containsKey(cacheKey))
			return billBookFieldCache.get(cacheKey);

		synchronized (DapCache.class){
			MainEntityType meta = (MainEntityType) EntityMetadataCache.getDataEntityType(billType);
			String   appNum     = meta.getAppId();

			if (!billEntityAppNumCache.containsKey(billType))
				billEntityAppNumCache.put(billType,appNum);

						String bookEntity;
			if(appConfig.get(appNum) == null){
				return null;
			}else {
				bookEntity = appConfig.get(appNum).bookEntity;
			}
			if(bookEntity == null){
				billBookFieldCache.put(cacheKey, null);
				return null;
			}

			Set<String> selectEntitys = null;
			if(firstEntity != null){
				selectEntitys = new HashSet<>();
				selectEntitys.add(firstEntity.getName());
				if(firstEntity instanceof SubEntryType)
					selectEntitys.add(firstEntity.getParent().getName());
			}

			String bookField = searchField(meta, bookEntity,null,selectEntitys);
			billBookFieldCache.put(cacheKey, bookField);
			return bookField;
		}
	}


	/**
	 * Returns the app id of the bill's main entity, loading metadata under the class lock on a
	 * miss.
	 */
	public static String getBillEntityAppNumber(String billType){
		if (billEntityAppNumCache.containsKey(billType))
			return billEntityAppNumCache.get(billType);
		synchronized (DapCache.class){
			MainEntityType meta = (MainEntityType) EntityMetadataCache.getDataEntityType(billType);
			String   appNum     = meta.getAppId();
			if (!billEntityAppNumCache.containsKey(billType))
				billEntityAppNumCache.put(billType,appNum);
			return appNum;
		}
	}


	/**
	 * Depth-first search of the properties for a base-data field whose base entity equals
	 * entityNumber, ignoring case. Header fields are always checked; entries with a blank alias
	 * are skipped, and when selectEntitys is given only the entries it names are entered, at every
	 * depth. The path is built from entry names, so a match "book" inside entry "entryentity"
	 * returns "entryentity.book".
	 */
	private static String searchField(IDataEntityType meta, String entityNumber, String prefix,Set<String> selectEntitys){
		String fieldName = null;
		for(IDataEntityProperty property : meta.getProperties()){

			if(property instanceof EntryProp){

				if(selectEntitys != null && !selectEntitys.contains(property.getName()))
					continue;
				IDataEntityType childEntity = ((EntryProp)property).getItemType();

				if(StringUtils.isBlank(childEntity.getAlias()))
					continue;

				String epx = null;
				if(null == prefix)
					epx = property.getName();
				else
					epx = prefix + "." + property.getName();
				fieldName = searchField(childEntity, entityNumber,epx,selectEntitys);
				if(fieldName != null)
					return fieldName;
			} else if(property instanceof BasedataProp){
				BasedataProp bdProp = (BasedataProp) property;

				if(entityNumber.equalsIgnoreCase(bdProp.getBaseEntityId())){
					if(prefix != null)
						return prefix + "." + property.getName();
					else
						return property.getName();
				}
			}

		}

		// Recursive hits return at once, so reaching here means no match and the result is null.
		return fieldName;
	}


	/**
	 * Always reloads the record for a non-zero pk so its name, org, dates and book types are
	 * copied in.
	 */
	public static VCHTemplate getTemplate(Long pk,String json){
		return getTemplateIsOtherField(pk,json,true);
	}

	/**
	 * On a cache miss it parses the template JSON, applies multi-language processing and, when a
	 * record was loaded, copies its columns. The cache is read and written only for a non-null,
	 * non-zero pk, so a template with pk 0 or null is parsed again on every call and gets id "0"
	 * when pk is null.
	 */
	public static VCHTemplate getTemplateIsOtherField(Long pk,String json,boolean isAddOtherField){
		String langStr = Lang.get().toString();
		//记录一下当前线程缓存了哪些语言，通过DapLocal来控制
		LocalCacheKey vlangsKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ACCOUNT_BASEDATAFILED,"VCHTemplateLang");
		// Records each language a template was cached under so clearTemplateCache can evict all of
		// them.
		Set<String> langs= DapLocalCache4H.get(vlangsKey,HashSet.class);
		if(langs==null) {
			langs= new HashSet<>();
		}
		langs.add(langStr);//增加当前语言
		DapLocalCache4H.put(vlangsKey,langs);
		LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ACCOUNT_BASEDATAFILED,"VCHTemplate", pk, langStr);
		VCHTemplate tp = DapLocalCache4H.get(cacheKey,VCHTemplate.class);
		// A cached copy is returned only for a real id.
		if(tp !=null && null != pk && pk != 0){
			return tp;
		}else {
			String toJson = json;
			DynamicObject obj = null;
			// With isAddOtherField true and a real pk the record is loaded and its fxml replaces
			// any passed JSON; when JSON is given with isAddOtherField false nothing is loaded,
			// obj stays null and setTemplateField does nothing here.
			if(toJson == null || (isAddOtherField && null != pk && 0 != pk)){
				obj = BusinessDataServiceHelper.loadSingleFromCache(pk, "ai_vchtemplate",SELECT_FIELDS);
				toJson = obj.getString("fxml");
			}
			if(!StringUtils.isBlank(toJson)){
				VCHTemplate vchTemplate = (VCHTemplate) VCHTemplate.deserializeFromString(toJson, null);
				//处理多语
				vchTemplate = DapCacheMultiLangProcessUtil.processTemplateLang(vchTemplate);
				vchTemplate.setId(null == pk ? "0" : pk.toString());
				setTemplateField(obj, vchTemplate);
				// Only templates with a real id are cached, keyed by id and the current language.
				if(null != pk && 0 != pk){
					DapLocalCache4H.put(cacheKey, vchTemplate);
				}
				return vchTemplate;
			}else{
				//模板内容为空时，直接返回null
				return null;
			}
		}
	}

	/**
	 * Looks up only the current language's copy, and treats pk 0 as a miss.
	 */
	public static VCHTemplate getTemplateFromLocalCache(Long pk){
		String langStr = Lang.get().toString();
		LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ACCOUNT_BASEDATAFILED,"VCHTemplate", pk, langStr);
		VCHTemplate vchTemplate = DapLocalCache4H.get(cacheKey,VCHTemplate.class);
		if(null != vchTemplate && pk != 0){
			return vchTemplate;
		}
		return null;
	}

	/**
	 * 根据过滤条件获取vch模板
	 * */
	public static List<VCHTemplate> getTemplateByFilters(List<QFilter> filters){
		// Returns the templates matching the filters, cached ones first and then those loaded on a
		// miss, not in query order.
		if(null == filters || filters.isEmpty()){
			return Collections.emptyList();
		}
		List<QFilter> qFilters = new LinkedList<>();
		List<String> billTypeValues = new LinkedList<>();
		filters.forEach(filter -> {
			//未指定enable条件时，默认只取启用的模板
			if("enable".equals(filter.getProperty())){
				qFilters.add(filter);
			}
			if("fsourcebill.id".equalsIgnoreCase(filter.getProperty()) || "fsourcebill".equalsIgnoreCase(filter.getProperty())){
				// The source bill filter value is cast to String, so it must be passed as a
				// String; these values form the lock key below.
				billTypeValues.add((String) filter.getValue());
			}
		});
		if(qFilters.isEmpty()){
			// This adds to the caller's list, so the caller sees the extra enable filter after the
			// call.
			filters.add(new QFilter("enable","=","1"));
		}
		List<Object> vchTempIds = QueryServiceHelper.queryPrimaryKeys("ai_vchtemplate", filters.toArray(new QFilter[0]),null,-1);
		if(vchTempIds.isEmpty()){
			return Collections.emptyList();
		}
		List<VCHTemplate> returnTempList = new ArrayList<>(vchTempIds.size());
		List<Long> notCacheIdList = new ArrayList<>(vchTempIds.size());
		vchTempIds.forEach(vchTempId -> {
			VCHTemplate template = getTemplateFromLocalCache((Long) vchTempId);
			if(null != template){
				returnTempList.add(template);
			}else {
				notCacheIdList.add((Long) vchTempId);
			}
		});
		if(!notCacheIdList.isEmpty()){
			// Small batches of misses are loaded directly; at or above the configured size,
			// loading is serialized through a distributed lock named after the source bills, so
			// concurrent callers for the same bills wait and then reuse what the first one cached.
			// For example, with a size of 50, 10 misses load directly and 50 take the lock.
			if(FahOptimizeControlPanel.getAddLockSelectTempSize() > notCacheIdList.size()){
				returnTempList.addAll(getTemplateSelectByIds(notCacheIdList));
			}else {
				StringBuilder sb = new StringBuilder();
				sb.append("dap-getTemplateByFilters-");
				billTypeValues.forEach(sb::append);
				//加锁锁定事件类型获取模板逻辑
				returnTempList.addAll(addLockSelectTempByIdList(sb.toString(),notCacheIdList));
			}
		}
		return returnTempList;
	}

	/**
	 * Takes the distributed lock for the whole load and releases it when the try block closes. The
	 * cache is checked again inside the lock because another holder may have loaded these
	 * templates while this thread waited.
	 */
	public static List<VCHTemplate> addLockSelectTempByIdList(String lockKey,List<Long> idList){
		List<VCHTemplate> returnTempList = new ArrayList<>(idList.size());
		try(DLock lock = DLock.create(lockKey).fastMode()){
			lock.lock();
			List<Long> secondNotCacheIdList = new ArrayList<>(idList.size());
			idList.forEach(vchTempId -> {
				VCHTemplate template = getTemplateFromLocalCache(vchTempId);
				if(null != template){
					returnTempList.add(template);
				}else {
					secondNotCacheIdList.add(vchTempId);
				}
			});
			if(!secondNotCacheIdList.isEmpty()){
				returnTempList.addAll(getTemplateSelectByIds(secondNotCacheIdList));
			}
		}
		return returnTempList;
	}

	/**
	 * 作用和getTemplateByFilters类似，只是直接先根据ids去查本地缓存
	 * 其余的ids再查询模板，并加入本地缓存
	 * */
	public static List<VCHTemplate> getTemplateByCacheThenSelectByIds(List<Long> ids){
		// No lock and no enable filter are applied here; ids with no stored record are simply left
		// out of the result.
		if(null == ids || ids.isEmpty()){
			return Collections.emptyList();
		}
		List<VCHTemplate> returnTempList = new ArrayList<>(ids.size());
		List<Long> notCacheIdList = new ArrayList<>(ids.size());
		ids.forEach(vchTempId -> {
			VCHTemplate template = getTemplateFromLocalCache(vchTempId);
			if(null != template){
				returnTempList.add(template);
			}else {
				notCacheIdList.add(vchTempId);
			}
		});
		if(!notCacheIdList.isEmpty()){
			returnTempList.addAll(getTemplateSelectByIds(notCacheIdList));
		}
		return returnTempList;
	}

	/**
	 * 根据模板ids分批查询获取模板，并加入本地缓存
	 * */
	public static List<VCHTemplate> getTemplateSelectByIds(List<Long> ids){
		// Loads records in batches of the configured size and parses each record's fxml with
		// isAddOtherField false, so no record is reloaded; records with blank fxml yield null and
		// are skipped. The order follows the loaded map, not the ids.
		if(null == ids || ids.isEmpty()){
			return Collections.emptyList();
		}
		List<VCHTemplate> returnTempList = new ArrayList<>(ids.size());
		List<List<Long>> splitBatchIdList = DapBuildVoucherCommonUtil.splitbatch(ids,FahOptimizeControlPanel.getTemplateByBatchSize());
		for(List<Long> longList :splitBatchIdList){
			Map<Object, DynamicObject> dynamicMap = BusinessDataServiceHelper.loadFromCache("ai_vchtemplate",SELECT_FIELDS, new QFilter[]{new QFilter("id", "in", longList)});
			for(DynamicObject dynamic : dynamicMap.values()){
				//对fxml做处理，加入本地缓存，key用getTemplate那里的key
				VCHTemplate template = getTemplateIsOtherField(dynamic.getLong("id"),dynamic.getString("fxml"),false);
				// The record's columns are copied here because getTemplateIsOtherField skips this
				// step when it loaded no record itself.
				setTemplateField(dynamic,template);
				if(null != template){
					returnTempList.add(template);
				}
			}
		}
		return returnTempList;
	}

	/**
	 * Does nothing when either argument is null. The sort option is parsed from JSON only when
	 * present, and book type ids come from each booktype row's fbasedataid; with no rows the
	 * template's book types are left unset.
	 */
	private static void setTemplateField(DynamicObject obj,VCHTemplate vchTemplate){
		if(null == obj || null == vchTemplate){
			return;
		}
		vchTemplate.setName(obj.getString("name"));
		vchTemplate.setCreateOrgId(obj.getLong("createorg.id"));
		vchTemplate.setModifyDate(obj.getDate("modifytime"));
		vchTemplate.setBillNo(obj.getString("number"));
		vchTemplate.setSourceBill(obj.getString("fsourcebill.id"));
		// 是否生成业务凭证明细
		vchTemplate.setBuildbizvoucher(obj.getBoolean("buildbizvoucher"));
		if (StringUtils.isNotBlank(obj.get("newsortorder"))){
			//分录新排序设置
			String newSortObj = (String) obj.get("newsortorder");
			VchTplEntryNewSortOption entryNewSortOption = (VchTplEntryNewSortOption)SerializationUtils.fromJsonString(newSortObj, VchTplEntryNewSortOption.class);
			vchTemplate.setEntryNewSortOption(entryNewSortOption);
		}
		// 账簿类型ids
		DynamicObjectCollection bookTypeCol = obj.getDynamicObjectCollection("booktype");
		if (bookTypeCol != null && !bookTypeCol.isEmpty()){
			List<Long> bookTypeIds = bookTypeCol.stream().map(v->v.getLong("fbasedataid.id")).collect(Collectors.toList());
			vchTemplate.setBookTypeIds(bookTypeIds);
		}
	}

	/**
	 * Evicts this template's entry for every language recorded in the language set, which itself
	 * is kept; with no recorded set only the current language's entry can be found and removed.
	 */
	public static void clearTemplateCache(Long pk){
		// 因为多语缓存，需要把所有已记录语言的缓存都删掉
		LocalCacheKey vlangsKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ACCOUNT_BASEDATAFILED,"VCHTemplateLang");
		Set<String> langs = DapLocalCache4H.get(vlangsKey, HashSet.class);
		if (langs!=null){
			for(String lang : langs){
				LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ACCOUNT_BASEDATAFILED,"VCHTemplate", pk, lang);
				DapLocalCache4H.remove(cacheKey);
			}
		}else {
			//否则，只能清除当前语言的缓存
			LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ACCOUNT_BASEDATAFILED,"VCHTemplate", pk, Lang.get().toString());
			DapLocalCache4H.remove(cacheKey);
		}
	}



	/**
	 * 通过单据标识找对应该单据配置的DAP相关配置
	 * @param entityKey
	 * @return
	 */
	public static DapConfig getDapConfigCache(String entityKey) {
		// An event class id of 0 means no event class filter.
		return getDapConfigCache(entityKey, 0L);

	}

	/**
	 * Event bills share the "ai_eventclass" configuration. The load path always returns an object,
	 * because loadDapConfigs starts from a new DapConfig even when no ai_dapconfig record exists.
	 */
	public static DapConfig getDapConfigCache(String entityKey, long eventClassID) {
		if ("ai_event".equalsIgnoreCase(entityKey)) {
			entityKey = "ai_eventclass";
		}
		LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ASSGRP_REPLACE, DapConfigCacheKey, entityKey, eventClassID);
		DapConfig configsLoc = DapLocalCache4H.get(cacheKey, DapConfig.class);
		if (configsLoc != null) {
			return configsLoc;
		}
		IAppCache cache = AppCache.get("ai");
		// The app-cache key is the prefix, entity key and id joined with no separator.
		DapConfig configs = cache.get(DapConfigCacheKey + entityKey + eventClassID, DapConfig.class);
		if (configs != null) {
			DapLocalCache4H.put(cacheKey, configs);
		} else {
			configs = DapCache.loadDapConfigs(entityKey, eventClassID);
			if (configs != null) {
				cache.put(DapConfigCacheKey + entityKey + eventClassID, configs);
				DapLocalCache4H.put(cacheKey, configs);
			} else {
				DapCache.log.error("load dapconfig error");
			}
		}

		return configs;
	}

	/**
	 * Overwrites both cache tiers under the same keys that getDapConfigCache reads; unlike that
	 * method it does not map "ai_event", so callers pass the key already mapped.
	 */
	public static void updateDapConfigCache(String entityKey, long eventClassID, DapConfig cfg) {
		LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ASSGRP_REPLACE, DapConfigCacheKey, entityKey, eventClassID);
		IAppCache cache = AppCache.get("ai");
		cache.put(DapConfigCacheKey + entityKey + eventClassID, cfg);
		DapLocalCache4H.put(cacheKey, cfg);
	}

	/**
	 * Not cached. Starts from the common config for the bill, which may be null, finds the
	 * accounting orgs for the business org, and merges the date and org fields of each org's
	 * enabled templates for the bill. A new DapConfig is created only when templates exist, and
	 * null is returned when no accounting org is found.
	 */
	public static DapConfig getDapConfig(String billType,long bizOrgID){
		// 1.从公共配置中获取同源单据
		Map<String,DapConfig> configs = getCommonDapConfigs();
		DapConfig cg = configs.get(billType);

		Set<Long> acctOrgIDS = new HashSet<>(2);
		// 2.根据规则获取财务账簿和核算组织ids
		String appNumber = getBillEntityAppNumber(billType);
		// When accounting is on the org, the GL books of this app and business org give the
		// accounting orgs.
		if (AppBizBookConfigCache.getInstance().isBookOnOrg(appNumber)){// 业务核算在组织上
			DynamicObjectCollection books;
			AppInfo app = AppMetadataCache.getAppInfo(appNumber);
			Set<Long> glBookids = GLAccountBookService.queryGlAccountBook(app.getId(), 0L, bizOrgID);
			books = QueryServiceHelper.query("gl_accountbook", "id,org",
					new QFilter("id", "in", glBookids).toArray());
			for (DynamicObject glb : books) {
				acctOrgIDS.add(glb.getLong("org"));
			}
		} else if(AppBizBookConfigCache.getInstance().get(appNumber) != null){  // 业务核算在账簿上
			AppBookConfig appconfig = appConfig.get(appNumber);

			QFilter orgFilter = new QFilter(appconfig.bookEntityOrgField, "=", Long.valueOf(bizOrgID));

			List<Object> bizBookIds = QueryServiceHelper.queryPrimaryKeys(
					appconfig.bookEntity,
					new QFilter[]{orgFilter},
					null,-1);

			AppInfo app = AppMetadataCache.getAppInfo(appconfig.appNumber);
			for (Object bizbookid : bizBookIds) {
				Set<Long> glBookids = GLAccountBookService.queryGlAccountBook(app.getId(), (Long)bizbookid, 0L);
				DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook",
						"id,org,bookstype",
						new QFilter("id", "in", glBookids).toArray());
				for (DynamicObject glb : books) {
					acctOrgIDS.add(glb.getLong("org"));
				}
			}
		}
		// With no orgs from books, the org's own accounting orgs are used as a fallback.
		if (acctOrgIDS.isEmpty()){
			acctOrgIDS = DapUtil.getAcctOrgIncludeSelf(bizOrgID);
		}

		//没有核算组织没有账簿，就不可能有VCH模板
		if (acctOrgIDS.isEmpty())
			return null;
		for (Long acctOrgID : acctOrgIDS) {
			// 按核算组织查询该单据未禁用的模板
			QFilter billTypeFilter = new QFilter("fsourcebill","=",billType);
			QFilter enableFilter = new QFilter("enable","!=","0");
			QFilter[] qFilters = new QFilter[]{billTypeFilter,enableFilter};
			// A template returned for several orgs is merged more than once; loadingBizField's
			// contains checks keep each field once.
			DynamicObjectCollection templates = SysBasePropDataDaoImpl.queryBaseData("ai_vchtemplate", acctOrgID, "id", qFilters);
			List<Long> idList = new LinkedList<>();
			for (DynamicObject t : templates){
				idList.add(t.getLong("id"));
			}
			List<VCHTemplate> vchTemplates = getTemplateSelectByIds(idList);
			for (VCHTemplate vchTemplate : vchTemplates) {
				if (cg == null) {
					cg = new DapConfig();
				}
				loadingBizField(vchTemplate,cg);
			}
		}
		return cg;
	}

	/**
	 * 加载DAP相关配置，记录业务日期字段、核算组织字段、凭证日期字段
	 * @param entityKey
	 * @return
	 */
	private static DapConfig loadDapConfigs(String entityKey, long eventClassID) {
		// The enable filter keeps getTemplateByFilters from adding its own enable=1 filter.
		// Templates are also checked against the exact entity key after loading, and any with a
		// different source bill are skipped.
		DapConfig configs = getCommonDapConfigs(entityKey,eventClassID);

		QFilter sourceQF = new QFilter("fsourcebill.id", "=", entityKey);
		if (eventClassID != 0){
			sourceQF = sourceQF.and(new QFilter("eventclass.id","=",eventClassID));
		}
		List<QFilter> qFilters = new ArrayList<>();
		qFilters.add(sourceQF);
		qFilters.add(new QFilter("enable","!=","0"));
		List<VCHTemplate> vchTemplates = getTemplateByFilters(qFilters);

		for (VCHTemplate template : vchTemplates){
			String sourceBill = template.getSourceBill();
			if(sourceBill == null || !sourceBill.equals(entityKey))
				continue;

			loadingBizField(template,configs);
		}

		return configs;
	}

	/**
	 * 填充业务字段到DapConfig对象中
	 * @param vchTemplate
	 * @param cg
	 */
	public static void loadingBizField(VCHTemplate vchTemplate,DapConfig cg){
		// 填充业务日期字段到DapConfig对象中
		VchExpireDate bizDate = vchTemplate.getBizDateSet2();
		// Adds each of the biz date, accounting org and voucher date fields only if not already
		// present. When the newer date setting exists only its single field is used and a blank
		// one is skipped; otherwise the older string setting is added as it is, without a blank
		// check.
		if (bizDate != null){
			// bizDate.getSingleField()有可能为空
			String exp = bizDate.getSingleField();
			if (!StringUtils.isEmpty(exp) && !cg.getBizDateFields().contains(exp)){
				cg.getBizDateFields().add(exp);
			}
		}else {
			if(!cg.getBizDateFields().contains(vchTemplate.getBizDateSet())) {
				cg.getBizDateFields().add(vchTemplate.getBizDateSet());
			}
		}

		// 填充核算组织字段到DapConfig对象中
		if (!cg.getBizOrgFields().contains(vchTemplate.getAcctOrgSet())) {
			cg.getBizOrgFields().add(vchTemplate.getAcctOrgSet());
		}

		// 填充会计日期字段到DapConfig对象中
		VchExpireDate vchDate = vchTemplate.getVchDateSet2();
		if (vchDate != null){
			// vchDate.getSingleField()有可能为空
			String exp = vchDate.getSingleField();
			if (!StringUtils.isEmpty(exp) && !cg.getVoucherDateFields().contains(exp)){
				cg.getVoucherDateFields().add(exp);
			}
		}else {
			if(!cg.getVoucherDateFields().contains(vchTemplate.getVchDateSet())) {
				cg.getVoucherDateFields().add(vchTemplate.getVchDateSet());
			}
		}
	}

	/**
	 * Maps bill entity id to its config; records with no bill entity are skipped, and a later
	 * record for the same bill replaces an earlier one.
	 */
	private static Map<String,DapConfig> getCommonDapConfigs(){
		DynamicObject[] dapconfigs =  BusinessDataServiceHelper
				.load("ai_dapconfig",
						"id,isdap,billentity,oper,entrysum,writebackplugin,savebizvoucherentry,delaybuildevent",
						new QFilter[0]);
		Map<String,DapConfig> bills=new HashMap<>();
		for (DynamicObject config : dapconfigs) {
			DapConfig cg = new DapConfig();
			String billEntity = config.getString("billentity.id");
			if (StringUtils.isEmpty(billEntity)){
				continue;
			}
			cg.setBillentity(billEntity);
			cg.setEntrysum(config.getBoolean("entrysum"));
			cg.setIsdap(config.getBoolean("isdap"));
			cg.setOper(config.getString("oper"));
			cg.setWritebackplugin(config.getString("writebackplugin"));
			cg.setSavebizvoucherentry(config.getBoolean("savebizvoucherentry"));
			cg.setDelaybuildevent(config.getBoolean("delaybuildevent"));
			bills.put(billEntity, cg);
		}

		return bills;
	}
	/**
	 * Always returns a config, empty when no record matches, so templates still have a target to
	 * merge fields into.
	 */
	private static DapConfig getCommonDapConfigs(String entityKey, long eventClassID){
		QFilter qFilter1 = new QFilter("billentity.id","=",entityKey);
		QFilter[] qFilters = new QFilter[]{qFilter1};
		if (eventClassID != 0){
			QFilter qFilter2 = new QFilter("eventclass.id","=",eventClassID);
			qFilters = new QFilter[]{qFilter1,qFilter2};
		}
		DynamicObject config =  BusinessDataServiceHelper
				.loadSingle("ai_dapconfig",
						"id,isdap,billentity,oper,entrysum,writebackplugin,savebizvoucherentry,delaybuildevent",
						qFilters);
		DapConfig cg = new DapConfig();
		if (config != null){
			String billEntity = config.getString("billentity.id");
			cg.setBillentity(billEntity);
			cg.setEntrysum(config.getBoolean("entrysum"));
			cg.setIsdap(config.getBoolean("isdap"));
			cg.setOper(config.getString("oper"));
			cg.setWritebackplugin(config.getString("writebackplugin"));
			cg.setSavebizvoucherentry(config.getBoolean("savebizvoucherentry"));
			cg.setDelaybuildevent(config.getBoolean("delaybuildevent"));
		}

		return cg;
	}

	/**
	 * 清除DAP配置相关缓存
	 */
	public static void clearDapConfigCache(){

		// Removes only these fixed app-cache keys, the two book-field maps and the book config
		// cache; per-entity configs, the app number map and templates stay cached.
		IAppCache cache = AppCache.get("ai");
		cache.remove(DapConfigCacheKey + "-dapcontrol");
		cache.remove(DapConfigCacheKey + "-dapcontrol-operation");
		cache.remove("ai-dap-writebackplugin");
		billBookTypeFieldCache.clear();
		billBookFieldCache.clear();
		AppBizBookConfigCache.clearCache();
	}
	/**
	 * Removes one entity's config from both tiers; pass "ai_eventclass" rather than "ai_event",
	 * since no mapping is done here.
	 */
	public static void clearDapConfigCacheByEntity(String entityKey, long eventClassID){
		IAppCache cache = AppCache.get("ai");
		cache.remove(DapConfigCacheKey + entityKey + eventClassID);
		LocalCacheKey cacheKey = LocalCacheKey.getCacheKey(CacheKeyPrefix.GL_ASSGRP_REPLACE, DapConfigCacheKey, entityKey, eventClassID);
		DapLocalCache4H.remove(cacheKey);
	}

	/**
	 * True only when the trimmed text is one or more ASCII letters, so "abc" passes and "" or "a1"
	 * fail; the pattern is compiled on each call.
	 */
	private static boolean is_a_word(String str){
		str = str.trim();
		Pattern p = Pattern.compile("^[A-Za-z]+$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

}
