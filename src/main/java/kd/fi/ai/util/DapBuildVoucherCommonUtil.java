/*
 * Static helpers used while building vouchers. They read per-organisation application parameters
 * (the enable flag, the enable date and zero-amount handling) and resolve field names from entity
 * metadata. They also remove zero-amount rows from a GLVoucher, build custom key strings from a
 * BizVoucher, read existing tracker keys and split id collections into batches. Several lookups
 * memoise their result in ThreadCache under a key built from a prefix plus the argument, so
 * repeated calls on the same thread skip metadata or database access. The methods share no other
 * state and need no call order.
 */
package kd.fi.ai.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.param.AppParam;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.accsys.AccSysUtil;
import kd.fi.ai.enums.PermissonType;
import kd.fi.ai.enums.ZeroAmountSysParamEnum;
import kd.fi.ai.mservice.builder.buildresult.BizVoucher;
import kd.fi.ai.mservice.builder.buildresult.GLVoucher;
import kd.fi.ai.mservice.builder.buildresult.GLVoucherEntry;

/**
 * 凭证生成插件公共方法
 */
public class DapBuildVoucherCommonUtil {

	/**
	 * Parameter key for the enable flag, read both from a single org's parameters and from
	 * batch-loaded parameter maps.
	 */
	private static final String ISBIZVOUCHER = "isbizvoucher";
	/**
	 * Parameter key for the enable date; its value can arrive as a String or a Date, which
	 * parseBizDateFromParam handles.
	 */
	private static final String BIZVOUCHERDATE = "bizvoucherdate";
	private static Log logger = LogFactory.getLog(DapBuildVoucherCommonUtil.class);

	/**
	 * 获取财务系统 凭证启用 系统参数
	 * 
	 * @return
	 */
	public static Boolean getEnableBizVoucherSystemParam(Long orgId) {
		// Reads the flag from the cached application parameters of one organisation; an absent
		// value counts as disabled.
		Object isbizvoucher = SystemParamServiceHelper.loadAppParameterFromCache(
				new AppParam("83bfebc8000017ac", "10", orgId, 0L), ISBIZVOUCHER);
		if (null != isbizvoucher) {
			boolean bizVoucher = (boolean) isbizvoucher;
			return bizVoucher;
		}
		return false;
	}

	/**
	 * 获取财务系统 凭证启用系统参数
	 * 
	 * @return
	 */
	public static Boolean getEnableBizVoucherSystemParam() {
		return kd.bos.ext.fi.ai.DapBuildVoucherCommonUtil.getEnableBizVoucherSystemParam();
	}

	public static List<Long> getPermissionOpenOrgList() {
		// Accounting organisations on which the current user has view permission for
		// ai_bizvoucher.
		List<Long> acctOrgPkList = AccSysUtil.getAcctOrgPkList("ai_bizvoucher", true, PermissonType.VIEW);
		logger.info("xxx acctOrgPkList result：{}", acctOrgPkList);
		return acctOrgPkList;
	}

	/**
	 * 获取财务系统 凭证启用时间 系统参数
	 * 
	 * @return
	 */
	@Deprecated
	public static Date getDateBizVoucherSystemParam(Long orgId) {
		// Unlike the newer overload below, this returns null when the parameter is absent, so
		// callers must handle null.
		Object bizvoucherdate = SystemParamServiceHelper.getSystemParameter(null, "83bfebc8000017ac", "10", orgId,
				BIZVOUCHERDATE);
		if (null != bizvoucherdate) {
			Date bizDate = (Date) bizvoucherdate;
			return bizDate;
		}
		return null;
	}

	/**
	 * 获取财务系统 凭证启用时间 系统参数
	 *
	 * @param ctrlOrgId
	 * @return
	 */
	public static Date getBizVoucherDateSystemParam(Collection<Long> ctrlOrgId) {
		// Loads the parameters of every given org in one batch call, giving one parameter map per
		// organisation.
		Map<String, Map<String, Object>> paramMap = SystemParamServiceHelper
				.loadBatchAppParameterByOrgFromCache(
						new AppParam("83bfebc8000017ac", "10", 0L, 0L),
						new ArrayList<>(ctrlOrgId));
		// Only orgs that have the flag on and a readable date contribute a date.
		List<Date> bizEnableDate = new ArrayList<>(ctrlOrgId.size());
		paramMap.forEach((orgId, param) -> {
			Date bizDate = parseBizDateFromParam(param);
			if (bizDate != null) {
				bizEnableDate.add(bizDate);
			}
		});
		// Defaults to the current time, so the result is never null even when no org has the
		// feature enabled.
		Date bizDate = new Date();
		if (!bizEnableDate.isEmpty()) {
			// Sorting ascending makes element 0 the earliest date; for example, dates in March and
			// January yield the January date.
			Collections.sort(bizEnableDate);
			bizDate = bizEnableDate.get(0);
		}
		return bizDate;
	}

	/**
	 * Returns null when the flag is off, or when the date is absent or neither a String nor a
	 * Date. A String is parsed with DateUtil's long format, and an unparsable string raises
	 * KDBizException instead of being skipped.
	 */
	private static Date parseBizDateFromParam(Map<String, Object> param) {
		boolean isBizVoucher = (boolean) param.getOrDefault(ISBIZVOUCHER, Boolean.FALSE);
		Date bizDate = null;
		if (isBizVoucher) {
			Object bizVchDate = param.get(BIZVOUCHERDATE);
			if (bizVchDate instanceof String) {
				try {
					bizDate = DateUtil.getLongFormat().parse((String) bizVchDate);
				} catch (ParseException e) {
					throw new KDBizException(ResManager.loadKDString("系统参数“业务凭证启用时间”解析出错。",
							"DapBuildVoucherCommonUtil_0", "fi-ai-common"));
				}
			} else if (bizVchDate instanceof Date) {
				bizDate = (Date) bizVchDate;
			}
		}
		return bizDate;
	}

	/**
	 * 获取单据上的 单据编号字段
	 * 
	 * @param billtype
	 * @return
	 */
	public static String getBillNoFormBill(String billtype) {
		// Event bills use number as their number field, with no metadata lookup and no caching.
		if ("ai_event".equals(billtype)) {
			return "number";
		}
		String billno = "billno";
		String dapKey = "dap_billno_" + billtype;
		// Cached per thread and per bill type. A type without metadata caches the default billno,
		// so it is not looked up again.
		if (ThreadCache.exists(dapKey)) {
			billno = (String) ThreadCache.get(dapKey);
		} else {
			MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(billtype);
			if (dataEntityType != null) {
				BillEntityType bnt = (BillEntityType) dataEntityType;
				billno = bnt.getBillNo();
			}
			ThreadCache.put(dapKey, billno);
		}

		return billno;
	}

	/**
	 * 获取基础资料 对应的编号和名称字段
	 *
	 * @return
	 */
	public static Map<String, String> getBaseDataProp(String basedataType) {
		Map<String, String> propCol = new HashMap<>(8);
		// The map is cached as a JSON string and deserialised on each hit. When metadata is
		// missing, an empty map is cached and returned.
		String dapKey = "dap_bsaedataprop_" + basedataType;
		if (ThreadCache.exists(dapKey)) {
			String info = (String) ThreadCache.get(dapKey);
			propCol = SerializationUtils.fromJsonString(info, Map.class);
		} else {
			MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(basedataType);
			if (dataEntityType != null) {
				BasedataEntityType bnt = (BasedataEntityType) dataEntityType;
				String numberProperty = bnt.getNumberProperty();
				String nameProperty = bnt.getNameProperty();
				propCol.put("number", numberProperty);
				propCol.put("name", nameProperty);
			}
			ThreadCache.put(dapKey, SerializationUtils.toJsonString(propCol));
		}
		return propCol;
	}

	/**
	 * 获取系统 零值分录处理参数
	 * 
	 * @param orgId
	 * @return
	 */
	public static boolean getSystemParamsForZeroAmount(Long orgId) {
		// Key joins zeroamount with the org id, so org 100 gives zeroamount100; an absent
		// parameter yields false.
		String dapKey = "zeroamount" + orgId;
		boolean zeroAmount = false;
		if (ThreadCache.exists(dapKey)) {
			zeroAmount = (boolean) ThreadCache.get(dapKey);
		} else {
			Object loadAppParameterFromCache = SystemParamServiceHelper.loadAppParameterFromCache(
					new AppParam("83bfebc8000017ac", "10", orgId, 0L), "zeroamount");
			zeroAmount = (loadAppParameterFromCache != null && (boolean) loadAppParameterFromCache);
		}
		return zeroAmount;
	}

	/**
	 * 删除借贷两边金额为零的分录
	 *
	 * @param glVoucher
	 */
	public static void delZeroAmountRows(GLVoucher glVoucher) {
		// Rows are walked from last to first so that removing row i does not shift the indexes
		// still to be visited.
		BigDecimal zero = new BigDecimal(Integer.toString(0));
		GLVoucherEntry row;
		int rowCount = glVoucher.getEntryRows().size();
		for (int i = rowCount - 1; i >= 0; i--) {
			row = glVoucher.getEntryRows().get(i);
			// A row is dropped only when both local amounts compare equal to zero; compareTo
			// ignores scale, so 0.00 counts as zero.
			boolean isAmount = (row.getLocalDebit().compareTo(zero) == 0 && row.getLocalCredit().compareTo(zero) == 0);
			if (isAmount) {
				glVoucher.getEntryRows().remove(i);
			}
		}

	}

	/**
	 * 删除借贷两边金额为零的且数量为0的分录行
	 * 
	 * @param glVoucher
	 */
	public static void delZeroAmountNonZeroQuantityRows(GLVoucher glVoucher) {
		BigDecimal zero = new BigDecimal(Integer.toString(0));
		GLVoucherEntry row;
		int rowCount = glVoucher.getEntryRows().size();
		// Same backward walk as delZeroAmountRows, but a row with non-zero quantity is kept. For
		// example, debit 0, credit 0 and qty 5 stays, while debit 0, credit 0 and qty 0 is
		// removed.
		for (int i = rowCount - 1; i >= 0; i--) {
			row = glVoucher.getEntryRows().get(i);
			boolean isAmount = (row.getLocalDebit().compareTo(zero) == 0 && row.getLocalCredit().compareTo(zero) == 0);
			boolean isQty = row.getQty().compareTo(BigDecimal.ZERO) == 0;
			if (isAmount && isQty) {
				glVoucher.getEntryRows().remove(i);
			}

		}
	}

	/**
	 * 处理 零值分录处理参数
	 * 
	 * @param glVoucher
	 */
	public static void dealZeroAmountEntry(GLVoucher glVoucher, ZeroAmountSysParamEnum dealParam) {
		// Any other enum value leaves the voucher untouched.
		switch (dealParam) {
		case ALWAYS_NOT_GENERATE:
			delZeroAmountRows(glVoucher);
			break;
		case ZERO_AMOUNT_NON_ZERO_QUANTITY:
			delZeroAmountNonZeroQuantityRows(glVoucher);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取自定义key
	 * 
	 * @param bizvoucher
	 * @param customKey
	 * @return
	 */
	public static String getCustomKey(BizVoucher bizvoucher, Map<String, Map<String, Object>> customKey, String oper) {
		String result = "";
		if (customKey.isEmpty()) {
			return result;
		}
		// Configuration is looked up by source bill and bill id joined with a hyphen. An empty map
		// or no entry gives an empty string.
		String dapKey = bizvoucher.getSourceBill() + "-" + bizvoucher.getSourceBillId();
		if (customKey.get(dapKey) == null || customKey.get(dapKey).isEmpty()) {
			return result;
		}
		Map<String, Object> params = customKey.get(dapKey);
		Object voucherParam = params.get("voucher");
		// Each name listed under voucher is resolved from the BizVoucher and written back into the
		// same params map, so the key assembly below can read it. This changes the caller's map.
		if (voucherParam != null) {
			List<String> vp = (List<String>) voucherParam;
			for (String pam : vp) {
				String bizVoucherParam = getBizVoucherParam(bizvoucher, pam, oper);
				params.put(pam, bizVoucherParam);
			}
		}
		// Entries of customuniquekey are position-name pairs such as 1-org and 2-book, and each
		// entry must contain a hyphen. Values are appended by position 1 to size with no
		// separator. For example, org 10 and book 20 give 1020, and a name with no value adds
		// nothing.
		Object ckParam = params.get("customuniquekey");
		if (ckParam != null) {
			List<String> customuniquekey = (List) ckParam;
			int size = customuniquekey.size();
			Map<String, String> customuniquekeyMap = new HashMap<>(size);
			for (String c : customuniquekey) {
				String[] split = c.split("-");
				customuniquekeyMap.put(split[0], split[1]);
			}
			StringBuilder sbf = new StringBuilder();
			for (int i = 1; i <= size; i++) {
				String param = customuniquekeyMap.get(String.valueOf(i));
				String paramValue = params.get(param) != null ? params.get(param).toString() : "";
				sbf.append(paramValue);
			}
			result = sbf.length() > 0 ? sbf.toString() : "";
		}
		return result;
	}

	/**
	 * 从BizVoucher 取值
	 * 
	 * @param bizvoucher
	 * @param param
	 * @return
	 */
	private static String getBizVoucherParam(BizVoucher bizvoucher, String param, String oper) {
		// Unknown names and billno resolve to an empty string, and null getter results also become
		// empty. uuid yields a fresh random value on each call, so a key that uses it differs
		// every time.
		Object result = "";
		switch (param) {
		case "uuid":
			result = UUID.randomUUID().toString();
			break;
		case "vchtemplate":
			result = bizvoucher.getTemplateId();
			break;
		case "oper":
			result = oper;
			break;
		case "billno":
			result = "";
			break;
		case "org":
			result = bizvoucher.getOrgId();
			break;
		case "book":
			result = bizvoucher.getBookId();
			break;
		case "vouchertype":
			result = bizvoucher.getVchTypeId();
			break;
		case "period":
			result = bizvoucher.getPeriodId();
			break;
		case "vdescription":
			result = bizvoucher.getVdescription();
			break;
		case "bizdate":
			result = bizvoucher.getBizDate();
			break;
		case "bookeddate":
			result = bizvoucher.getBookedDate();
			break;
		case "description":
			result = bizvoucher.getDescription();
			break;
		case "attachment":
			result = bizvoucher.getAttachment();
			break;
		case "creator":
			result = bizvoucher.getCreatorId();
			break;
		default:
			break;
		}
		return result != null ? result.toString() : "";
	}

	public static Set<String> getAllCustomKeyForTask(Set<Long> srcIds, String billtype) {
		Set<String> result = new HashSet<>(8);
		// Reads ai_daptracker rows for the given source ids and bill type and turns each into a
		// composite key. The DataSet is closed by try-with-resources, and duplicate keys collapse
		// in the set.
		try (DataSet queryDataSet = QueryServiceHelper.queryDataSet(DapBuildVoucherCommonUtil.class.getName(), "ai_daptracker", "billtype,customkey,reoper,org,org.id,booktype,booktype.id,sourcebillid",
				new QFilter[] { new QFilter("sourcebillid", "in", srcIds), new QFilter("billtype", "=", billtype) }, null)) {
			for (Iterator<Row> iterator = queryDataSet.iterator(); iterator.hasNext();) {
				Row row = iterator.next();
				String dck = getParseDulipyCustomKey(row.getString("billtype"), row.getLong("sourcebillid"), row.getLong("booktype.id"), row.getLong("org.id"), row.getString("reoper"),
						row.getString("customkey"));
				result.add(dck);
			}
		}
		return result;
	}

	public static String getParseDulipyCustomKey(String billtype, Long billId, Long booktypeId, Long orgId, String reoper, String customkey) {
		// Field order is bill type, bill id, reoper, booktype id, org id and customkey. Note that
		// reoper comes before booktype, unlike the parameter order.
		String result = billtype + "-" + billId + "-" + reoper + "-" + booktypeId + "-" + orgId + "-" + customkey;
		return result;
	}

	/**
	 * Copies ids into new sets of batchSize, and the final batch takes the remainder when the
	 * counter reaches ids.size(). For example, 5 ids with size 2 give batches of 2, 2 and 1. An
	 * empty set gives an empty list.
	 */
	public static List<Set<Long>> splitSet(Set<Long> ids, int batchSize) {
		List<Set<Long>> result = new ArrayList<>(8);
		int i = 0;
		Set<Long> data = new HashSet<>(batchSize);
		for (Long id : ids) {
			i++;
			data.add(id);
			if (i % batchSize == 0 || i == ids.size()) {
				result.add(new HashSet<>(data));
				data.clear();
			}
		}
		return result;
	}

	public static List<Collection<Long>> splitCollection(Collection<Long> ids, int batchSize) {
		List<Collection<Long>> result = new ArrayList<>(8);
		// With fewer ids than batchSize, the input collection itself is returned as the only
		// batch. Otherwise the batches are new HashSets, so duplicates from a list input merge
		// within a batch.
		if (ids.size() < batchSize) {
			result.add(ids);
			return result;
		}
		int i = 0;
		Collection<Long> data = new HashSet<>(batchSize);
		for (Long id : ids) {
			i++;
			data.add(id);
			if (i % batchSize == 0 || i == ids.size()) {
				result.add(new HashSet<>(data));
				data.clear();
			}
		}
		return result;
	}

	public static Boolean getAiSystemParamToOpenMappingType(String cacheKey) {
		boolean result = false;
		// The suffix only separates cache entries; the SQL does not depend on it.
		String dapKey = "ai_sysparam_usemappingtype_cache" + cacheKey;
		if (ThreadCache.exists(dapKey)) {
			result = (boolean) ThreadCache.get(dapKey);
		} else {
			String sql = "select fvalue from t_ai_sysparam where fkey = 'isusemappingtype';";
			try (DataSet queryDataSet = DB.queryDataSet("kd.bos.ext.fi.ai.operate.BuildVoucher",
					DBRoute.of("fi"), sql)) {
				// If several rows match, the last row read decides; with no rows the result stays
				// false. An fvalue of 1 means enabled.
				for (Iterator<Row> iterator = queryDataSet.iterator(); iterator.hasNext();) {
					int value = iterator.next().getInteger("fvalue");
					result = 1 == value;
				}
			}
			ThreadCache.put(dapKey, result);
		}

		return result;
	}

	/**
	 * Batches are subList views, not copies, so later structural changes to billids invalidate
	 * them. For example, 5 items with size 2 give [0,2), [2,4) and [4,5). A list that fits in one
	 * batch is returned as is.
	 */
	public static <T> List<List<T>> splitbatch(List<T> billids, int batchSize) {
		List<List<T>> result = new ArrayList<>(16);
		int MaxSize = billids.size();
		if (MaxSize <= batchSize) {
			result.add(billids);
		} else {
			int rowindex = 0;
			do {
				int firstIndex = rowindex;
				rowindex += batchSize;
				rowindex = rowindex > MaxSize ? MaxSize : rowindex;
				List<T> subList = billids.subList(firstIndex, rowindex);
				result.add(subList);
			} while (rowindex != MaxSize);
		}
		return result;
	}
}
