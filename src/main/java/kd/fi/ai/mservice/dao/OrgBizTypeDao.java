/*
 * Checks whether an organization has a given business function and resolves a display name for an
 * organization type. Both results are memoized so repeated calls skip the service or database
 * lookup. checkOrgType caches in a map the caller supplies, while getOryTypeNameById caches in a
 * map held by the thread cache.
 */
package kd.fi.ai.mservice.dao;

import java.util.HashMap;
import java.util.Map;

import kd.bos.cache.ThreadCache;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.fi.ai.enums.BosOrgBizTypeEnum;

public class OrgBizTypeDao {
	
	
	/**
	 * Returns true without any lookup unless acctItem is a Long and billType is bos_adminorg or
	 * bos_org. The cache key is the id text followed by the type number, so id 100 with type
	 * number N gives the key "100N".
	 */
	public static boolean checkOrgType(Map<String, Boolean> typeCache,
			Object acctItem, String orgTypeNum, String billType) {
		boolean isLong = acctItem instanceof Long;
		boolean checkResult = true;
		if(isLong && "bos_adminorg".equals(billType)) {
			// 检查该组织是否具备行政组织职能
			String cacheKey = acctItem
					+ BosOrgBizTypeEnum.ADMINISTRATIVE.getNumber();
			checkResult = typeCache.computeIfAbsent(cacheKey,
					key -> OrgUnitServiceHelper.checkOrgFunction(
							(Long) acctItem,
							BosOrgBizTypeEnum.ADMINISTRATIVE.getNumber()));
		} else if(isLong && "bos_org".equals(billType)) {
			// 按传入的组织类型检查该组织，未传入时使用默认组织类型
			String finalOrgTypeNum = (orgTypeNum != null && !orgTypeNum.isEmpty()) ? orgTypeNum : BosOrgBizTypeEnum.BOS_ORG.getNumber();
			String cacheKey = acctItem
					+ finalOrgTypeNum;
			checkResult = typeCache.computeIfAbsent(cacheKey,
					key -> OrgUnitServiceHelper.checkOrgFunction(
							(Long) acctItem,
							finalOrgTypeNum));
		}
		return checkResult;
	}

	/**
	 * 根据id获取组织类型
	 */
	public static String getOryTypeNameById(Long orgTypeId,String billType) {
		String orgType = "";
		// An id of 0 is handled like null and falls through to the name chosen by billType; any
		// other billType then returns an empty string.
		if(orgTypeId != null && orgTypeId != 0) {
			Map<String,String> orgTypeNames = (Map<String, String>) ThreadCache.get("orgbiztype_name", ()->new HashMap<>(4));
			orgType = orgTypeNames.computeIfAbsent(String.valueOf(orgTypeId), id -> {
				String sql = "select fname from t_org_bizlist where fid=" + id;
				 return (String) DB.query(DBRoute.basedata, sql, (result)-> {
					if(result.next()) {
						return result.getString("fname");
					}
					// A missing row yields an empty string, which computeIfAbsent stores, so that
					// id is not queried again on this thread.
					return "";
				});
			});
		} else if("bos_adminorg".equals(billType)) {
			orgType = BosOrgBizTypeEnum.ADMINISTRATIVE.getName();
		} else if("bos_org".equals(billType)) {
			orgType = BosOrgBizTypeEnum.BOS_ORG.getName();
		}
		return orgType;
	}
}
