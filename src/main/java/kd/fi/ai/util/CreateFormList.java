/*
 * Builds list-form show parameters for picking base data and narrows them with QFilters.
 * createShowListForm opens a plain list, or an organization list locked to a function for
 * administrative organizations. It adds a filter on the audited status value, read from the
 * entity's audit operation metadata, and the base data filter for the organization cached under
 * orgid. createBankShowListForm instead adds organization, application-organization and
 * account-status filters derived from the cached orgid and booktype. Filters are appended to the
 * list obtained from the parameter's ListFilterParameter.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.Operations;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;

public class CreateFormList {

	private CreateFormList() {

	}

	public static FormShowParameter createShowListForm(String entityID, IPageCache pageCache) {
		ListShowParameter formShowParameter = null;
		switch (entityID) {
		case "bos_adminorg":
			// Administrative organizations are shown through the bos_org list with org function
			// 01, not their own entity list.
			formShowParameter = (ListShowParameter) createOrgShowListForm("bos_org", "01", "行政职能");
			break;
		default:
			formShowParameter = ShowFormHelper.createShowListForm(entityID, false);
		}

		// Null when the entity lacks an audit operation with a status property and value; no
		// status filter is added then.
		QFilter filter = getStatusFilter(entityID);
		if (filter != null) {
			List<QFilter> qFilters = formShowParameter.getListFilterParameter().getQFilters();
			qFilters.add(filter);
		}
		// 按组织过滤基础数据
		QFilter idsQF = getBaseDateIds(entityID, pageCache.get("orgid"));
		if (idsQF != null) {
			List<QFilter> qFilters = formShowParameter.getListFilterParameter().getQFilters();
			qFilters.add(idsQF);
		}
		return formShowParameter;
	}

	private static QFilter getBaseDateIds(String entityID, String orgid) {
		if (StringUtils.isNotBlank(orgid)) {
			// A non-blank orgid must be numeric, or parseLong throws.
			return BaseDataServiceHelper.getBaseDataFilter(entityID, Long.parseLong(orgid));
		} else {
			return null;
		}
	}

	public static FormShowParameter createBankShowListForm(String entityID, IPageCache pageCache) {
		ListShowParameter para = ShowFormHelper.createShowListForm(entityID, false);
		ListFilterParameter listFilterParameter = para.getListFilterParameter();
		List<QFilter> qFilters = listFilterParameter.getQFilters();
		// getOtherQfilters appends to the list it is given and returns that same list, so the
		// parameter's own filter list is what changes.
		qFilters = getOtherQfilters(entityID, qFilters, pageCache);
		return para;
	}

	private static List<QFilter> getOtherQfilters(String entityID, List<QFilter> qFilters, IPageCache pageCache) {
		Long orgId = 0L;// 核算组织id
		Long bookTypeId = 0L;// 账簿类型id
		String orgidStr = (String) pageCache.get("orgid");
		String bookTypeStr = (String) pageCache.get("booktype");
		// The cache may hold the text null as well as an empty value; both leave the id at zero.
		if (!"null".equals(orgidStr) && !StringUtils.isEmpty(orgidStr)) {
			orgId = Long.parseLong(orgidStr);
		}
		if (!"null".equals(bookTypeStr) && !StringUtils.isEmpty(bookTypeStr)) {
			bookTypeId = Long.parseLong(bookTypeStr);
		}
		Set<Long> accountingSysIds = new HashSet<Long>();
		// Without an organization nothing is added, not even the status and enable filters.
		if (orgId == 0) {
			return qFilters;
		}
		QFilter filter = BaseDataServiceHelper.getBaseDataFilter(entityID, orgId);
		if (filter != null) {
			qFilters.add(filter);
		}
		qFilters.add(new QFilter("status", "=", "C"));
		qFilters.add(new QFilter("enable", "=", "1"));
		// 根据账簿获取核算体系
		List<QFilter> booksQfilters = new ArrayList<>();
		booksQfilters.add(new QFilter("org", "=", orgId));
		if (bookTypeId != 0) {
			booksQfilters.add(new QFilter("bookstype", "=", bookTypeId));
		}
		// Collects the accounting systems of the organization's account books, limited to the book
		// type when one is cached.
		DynamicObjectCollection books = QueryServiceHelper.query("gl_accountbook", "accountingsys.id id",
				booksQfilters.toArray(new QFilter[0]));
		for (DynamicObject book : books) {
			accountingSysIds.add(book.getLong("id"));
		}
		Set<Long> orgIdSet = new HashSet<>(16);
		for (Long accountingSysId : accountingSysIds) {
			DynamicObject accountingsys = BusinessDataServiceHelper.loadSingleFromCache(accountingSysId,
					"bd_accountingsys", "bizorgentry.bizacctorg,bizorgentry.bizorg");
			DynamicObjectCollection bizOrgEntry = accountingsys.getDynamicObjectCollection("bizorgentry");
			// The organization joins the set only once an accounting system is found; with no
			// matching books the set stays empty.
			orgIdSet.add(orgId);
			for (DynamicObject bizOrgRow : bizOrgEntry) {
				// Adds each business organization whose accounting organization is this one.
				// Example: orgId 100 with rows (100, 201) and (300, 301) gives the set {100, 201}.
				if (orgId != null && orgId.equals(bizOrgRow.getLong("bizacctorg.id"))) {
					orgIdSet.add(bizOrgRow.getLong("bizorg.id"));
				}
			}
		}
		// 添加应用组织过滤
		QFilter orgFilter = new QFilter("openorg", "in", orgIdSet);
		boolean hasOrgFilterFlag = false;
		// The application-organization condition is ORed onto the first filter on id, so rows
		// meeting either condition pass; if there is none, it is appended as its own filter.
		for (QFilter qFilter : qFilters) {
			if ("id".equals(qFilter.getProperty())) {
				qFilter.or(orgFilter);
				hasOrgFilterFlag = true;
				break;
			}
		}
		if (!hasOrgFilterFlag) {
			qFilters.add(orgFilter);
		}
		// 添加默认的账户状态(正常)条件过滤
		if (entityID.equals("cas_accountcash")) {
			qFilters.add(new QFilter("closestatus", "=", "0"));
		} else {
			qFilters.add(new QFilter("acctstatus", "=", "normal"));
		}
		return qFilters;
	}

	public static FormShowParameter createOrgShowListForm(String entityID, String orgFunc, String orgPropName) {
		// Custom parameters lock the organization list to the given function and pass on the
		// entity id and property name.
		FormShowParameter para = ShowFormHelper.createShowListForm(entityID, false, 1);
		para.setCustomParam("islockfunc", Boolean.TRUE);
		para.setCustomParam("orgFuncId", orgFunc);
		para.setCustomParam("entityId", entityID);
		boolean isOrgBaseAdmin = true;
		para.setCustomParam("isOrgBaseAdmin", isOrgBaseAdmin);
		para.setCustomParam("orgPropName", orgPropName);
		return para;
	}

	private static QFilter getStatusFilter(String baseEntityId) {
		QFilter filter = null;
		Operations ops = EntityMetadataCache.getDataEntityOperations(baseEntityId);
		// A missing link anywhere (operations, audit operation, parameter map, statusProp and
		// value, the property or its alias) leaves the result null.
		if (ops != null) {
			if (StringUtils.isNotBlank(ops.getAudit())) {
				// 获取该实体下的审核操作元数据Map
				Map<String, Object> opMeta = EntityMetadataCache.getDataEntityOperate(baseEntityId, ops.getAudit());
				if (opMeta != null && opMeta.containsKey("parameter")) {
					// 获取操作审核相关的参数Map
					@SuppressWarnings("unchecked")
					Map<String, Object> opParam = (Map<String, Object>) opMeta.get("parameter");
					if (opParam != null && opParam.containsKey("statusProp") && opParam.containsKey("value")) {
						// 获取审核成功后的单据状态字段Key
						String statusFieldKey = (String) opParam.get("statusProp");
						// 获得单据实体主实体元数据
						if (StringUtils.isNotBlank(statusFieldKey)) {
							MainEntityType dataEntityType = EntityMetadataCache.getDataEntityType(baseEntityId);
							// The cast assumes the status property is a BillStatusProp.
							BillStatusProp statusProperty = (BillStatusProp) dataEntityType
									.getProperty(statusFieldKey);
							if (statusProperty != null && StringUtils.isNotBlank(statusProperty.getAlias())) {
								// 获得审核成功后的单据状态值
								String val = (String) opParam.get("value");
								// 构建该实体只取审核成功的数据的过滤
								filter = new QFilter(statusFieldKey, "=", val);
							}
						}
					}
				}
			}
		}
		return filter;
	}
}
