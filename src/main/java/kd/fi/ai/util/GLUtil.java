/*
 * Groups general-ledger lookup helpers that each run their own query. They cover the default
 * accounting org, the period containing a date, assist types visible to an org and its superiors,
 * exchange rates with a reverse-direction fallback, app parameters, and account classification.
 * getAssistPKByOrg builds on getAllSuperiorOrgIdsOrderByLevel, and getExchangeRate builds on
 * getExchangeRateInfo and its resolve helper. getAcctType and getBooleanParam memoize results in
 * the per-thread ThreadCache, so repeated calls in one thread reuse the first query, and isPLAcct
 * reads that shared map. Objects can also be round-tripped through Base64 strings with Java
 * serialization.
 */
package kd.fi.ai.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.fi.ai.PresetCashItemUtil;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.cache.CacheKey;
import kd.fi.ai.cache.CacheModule;

public class GLUtil {
    /**
     * Names the exchange-rate entity, which getExchangeRateInfo also queries by the same literal.
     */
    public static final String entityID_exchangeRate = "bd_exrate_tree";
    /**
     * Thread-cache key under which getAcctType stores its account-type map; isPLAcct reaches it
     * only through getAcctType.
     */
    private static final String ACCOUNTTYPE = "local-accttype-key";

    /**
     * Returns the current request's org when it appears in orgPkList, else the list's first
     * element, else null for an empty list. The HashSet only speeds up the membership test; the
     * list keeps the fallback order.
     */
    public static Long getDefaultAcctOrg(List<Long> orgPkList) {
        Set<Long> orgPkSet = new HashSet<>(orgPkList);

        // 优先显示当前组织的会计主体
        Long curLoginOrg = RequestContext.get().getOrgId();
        if (orgPkSet.contains(curLoginOrg)) {
            return curLoginOrg;
        } else {
            if (!orgPkList.isEmpty()) {
                return orgPkList.get(0);
            } else {
                return null;
            }
        }
    }


    /**
     * Serializes obj with Java serialization and Base64-encodes the bytes, so obj and everything
     * it references must be Serializable. Any failure is rethrown unchecked, and
     * fromSerializedString reverses the encoding.
     */
    public static String toSerializedString(Object obj) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(out);
            os.writeObject(obj);

            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decodes the Base64 text and reads back one serialized object; a malformed string or a
     * missing class surfaces as a RuntimeException wrapping the cause.
     */
    public static Object fromSerializedString(String s) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(Base64.getDecoder().decode(s));
            ObjectInputStream is = new ObjectInputStream(in);

            return is.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取日期所属期间
     */
    public static DynamicObject getPeriodByDate(Date date, long periodType) {
        String selectField = "id,periodtype.id,periodyear,periodnumber,begindate,enddate,isadjustperiod,number,name";
        DynamicObjectCollection period = getPeriodByDate(date, selectField, periodType);
        // Several periods of the type can cover the same date; only the first row returned is
        // kept, and null means no period covers the date.
        if (period != null && period.size() > 0) {
            return period.get(0);
        }
        return null;
    }

    /**
     * 获取日期所属期间
     */
    public static DynamicObjectCollection getPeriodByDate(Date date, String selectField, long periodType) {
        // Both bounds are inclusive, so a date equal to a period's begin or end date matches that
        // period.
        QFilter f = new QFilter("beginDate", "<=", date);
        QFilter g = new QFilter("enddate", ">=", date);
        QFilter t = new QFilter("periodtype", "=", periodType);
        DynamicObjectCollection periods = QueryServiceHelper.query("bd_period", selectField, new QFilter[]{f, g, t});

        return periods;
    }

    public static List<Object> getAssistPKByOrg(Long orgId) {
        // When the org has a structure record, the list also contains orgId itself, so assist
        // types created by the org match as well.
        List<Long> superOrg = getAllSuperiorOrgIdsOrderByLevel(orgId);

        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("flexid", "=", 2));

        // Rows with strategy "5" match with no org condition, while rows with "6" match only when
        // created by the org or one of its superiors. Without any superiors, only the first kind
        // is kept.
        QFilter allCtrl = new QFilter("ctrlstrategy", "=", "5");
        if (superOrg != null && !superOrg.isEmpty()) {
            QFilter orgFilter = new QFilter("createorg.id", "in", superOrg).and(new QFilter("ctrlstrategy", "=", "6"));
            filters.add(allCtrl.or(orgFilter));
        } else {
            filters.add(allCtrl);
        }
        return QueryServiceHelper.queryPrimaryKeys("bd_asstacttype", filters.toArray(new QFilter[0]), null, -1);
    }

    /**
     * 获取组织的上级。
     *
     * @param orgid 组织id。
     */
    public static List<Long> getAllSuperiorOrgIdsOrderByLevel(long orgid) {
        List<Long> ids = new ArrayList<>();
        // Zero is treated as no org, so no query is made.
        if (orgid == 0) {
            return ids;
        }

        QFilter f2 = new QFilter("view.number", "=", "10");
        QFilter f3 = new QFilter("org", "=", orgid);

        String longNumber = "";
        try (DataSet ds = QueryServiceHelper.queryDataSet(GLUtil.class.getName(), "bos_org_structure", "longnumber",
                new QFilter[]{f2, f3}, null)) {
            // Only the first structure row found in view number 10 is used.
            if (ds.hasNext()) {
                Row row = ds.next();
                longNumber = row.getString("longnumber");
            }
        }

        // longnumber holds org numbers joined by '!'. A blank value, or one starting with '!',
        // yields an empty list.
        if (StringUtils.isBlank(longNumber) || longNumber.indexOf('!') == 0) {
            return ids;
        } else {
            // The last segment is dropped as this org's own number. For "100!110!111" the numbers
            // are 100 and 110, and their org ids are then loaded ordered by level.
            String[] numbers = StringUtils.substringBeforeLast(longNumber, "!")
                    .split("!");

            QFilter numberFilter = new QFilter("org.number", "in", numbers);

            try (DataSet ds1 = QueryServiceHelper.queryDataSet(PresetCashItemUtil.class.getName(), "bos_org_structure",
                    "org", new QFilter[]{f2, numberFilter}, "level")) {
                while (ds1.hasNext()) {
                    Row row = ds1.next();
                    ids.add(row.getLong("org"));
                }
            }
            // The org itself is appended last when the query did not return it, so in this branch
            // the result always ends up containing orgid.
            if (!ids.contains(orgid)){
                ids.add(orgid);
            }
        }

        return ids;
    }

    /**
     * 获取汇率对象
     *
     * @param exchangeTableID  汇率表ID
     * @param sourceCurrencyID 原币ID
     * @param targetCurrencyID 目标币种ID
     * @param date             汇率日期
     */
    public static DynamicObject getExchangeRateInfo(Long exchangeTableID, Long sourceCurrencyID, Long targetCurrencyID, Date date) {
        ORM orm = ORM.create();
        List<QFilter> filterList = new ArrayList<>();
        QFilter exchangeTableFilter = new QFilter("exctable", "=", exchangeTableID);
        filterList.add(exchangeTableFilter);
        QFilter sourceCurrencyFilter = new QFilter("orgcur", "=", sourceCurrencyID);
        filterList.add(sourceCurrencyFilter);
        QFilter targetCurrencyFilter = new QFilter("cur", "=", targetCurrencyID);
        filterList.add(targetCurrencyFilter);
        QFilter targetEnableFilter = new QFilter("enable", "=", "1");
        filterList.add(targetEnableFilter);
        // A null date skips the date filter, so enabled rates of any effective date are
        // considered.
        if (date != null) {
            QFilter dateFilter = new QFilter("effectdate", "<=", date);
            filterList.add(dateFilter);
        }
        String selectFields = "id,excval,indirectexrate,precision,foreignexcid,effectdate";
        //order By 排序列
        String orderBys = "effectdate desc";
        //topN
        int top = 3;
        QFilter[] filters = new QFilter[filterList.size()];
        for (int i = 0; i < filterList.size(); i++) {
            filters[i] = filterList.get(i);
        }
        // At most three rows come back, with the newest effective date first.
        List<DynamicObject> list = orm.query("bd_exrate_tree", selectFields, filters, orderBys, top);
        if (list != null) {
            if (list.size() == 0) {
                // An empty result means no enabled rate exists for this direction up to the date.
                return null;
            } else if (list.size() == 1) {
                // A single row is returned as it is, without checking its foreignexcid.
                return list.get(0);
            } else {
                // With two or three rows, only those sharing the newest row's effective day
                // (compared as yyyyMMdd) are kept, and the loop stops at the first older row. The
                // kept rows are slotted by foreignexcid, and "2" wins over "1", which wins over
                // "3". Example: rows on day D with ids "1" and "3", plus an older "2" row, return
                // the "1" row. If no kept row has one of these ids, the result is null.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                DynamicObject[] result = new DynamicObject[3];
                String dateStr = null;
                for (DynamicObject obj : list) {
                    if (dateStr == null) {
                        dateStr = format.format(obj.getDate("effectdate"));
                        resolve(result, obj);
                    } else {
                        if (dateStr.equals(format.format(obj.getDate("effectdate")))) {
                            resolve(result, obj);
                        } else {
                            break;
                        }
                    }
                }
                return result[1] != null ? result[1] : result[0] != null ? result[0] : result[2];
            }
        }
        return null;

    }

    /**
     * Stores obj at index 0, 1 or 2 for foreignexcid "1", "2" or "3" and ignores other values; a
     * later row with the same id overwrites the earlier one.
     */
    private static void resolve(DynamicObject[] result, DynamicObject obj) {
        String excid = obj.getString("foreignexcid");
        if (excid.equals("1")) {
            result[0] = obj;
        } else if (excid.equals("2")) {
            result[1] = obj;
        } else if (excid.equals("3")) {
            result[2] = obj;
        }
    }

    /**
     * Tries the direct rate first and returns its excval. Only when none is found does it swap
     * source and target and return that row's indirectexrate. A non-zero precision rounds half up,
     * so 6.123456 at precision 4 gives 6.1235, while zero keeps the stored scale. Null means
     * neither direction has a rate.
     */
    public static BigDecimal getExchangeRate(Long exchangeTableID, Long sourceCurrencyID, Long targetCurrencyID, Date date) {
        // 调用bos组件方法查询汇率表
        BigDecimal exchangeRate = null;
        DynamicObject rateObj = getExchangeRateInfo(exchangeTableID, sourceCurrencyID, targetCurrencyID, date);
        if (null != rateObj) {
            exchangeRate = rateObj.getBigDecimal("excval");
            int precision = rateObj.getInt("precision");
            if (precision != 0) {
                exchangeRate = exchangeRate.setScale(precision, BigDecimal.ROUND_HALF_UP);
            }
        }
        if (exchangeRate != null) {
            return exchangeRate;
        }
        // 查询不到时，反向查询并取间接汇率
        rateObj = getExchangeRateInfo(exchangeTableID, targetCurrencyID, sourceCurrencyID, date);
        if (null != rateObj) {
            exchangeRate = rateObj.getBigDecimal("indirectexrate");
            int precision = rateObj.getInt("precision");
            if (precision != 0) {
                exchangeRate = exchangeRate.setScale(precision, BigDecimal.ROUND_HALF_UP);
            }
        }
        return exchangeRate;
    }


    /**
     * 获取分类参数
     */
    public static boolean getSysBooleanParam(String paramKey, long orgId, boolean defVal) {
        // The parameter set is fixed by these constant ids and scoped to orgId.
        AppParam param = new AppParam("83bfebc8000017ac", "10", orgId, 0L);
        Object params = SystemParamServiceHelper.loadAppParameterFromCache(param, paramKey);
        boolean result = defVal;
        if (null != params) {
            // Any value whose text is not "true", ignoring case, reads as false; defVal applies
            // only when the parameter is absent.
            result = Boolean.parseBoolean(params.toString());
        }
        return result;
    }

    /**
     * Returns the name unchanged.
     */
    public static String getFileName(String fileName) {
        return fileName;
    }

    /**
     * 获取分类参数
     */
    public static Object getObjectParam(String paramKey, long orgId) {
        AppParam param = new AppParam("83bfebc8000017ac", "10", orgId, 0L);
        // Returns the raw parameter value with no conversion and no default.
        Object result = SystemParamServiceHelper.loadAppParameterFromCache(param, paramKey);
        return result;
    }
    public static boolean getBooleanParam(String paramKey, long orgId, boolean defVal) {
        // Does the same lookup as getSysBooleanParam, but memoizes it in the per-thread cache
        // under a key built from paramKey, orgId and defVal. Later calls in the same thread
        // therefore skip the parameter service.
        CacheKey key = CacheKey.getCacheKey(CacheModule.SYS_PARAM, paramKey, orgId, defVal);
        return (Boolean) ThreadCache.get(key.toString(), () -> {
            AppParam param = new AppParam("83bfebc8000017ac", "10", orgId, 0L);
            Object params = SystemParamServiceHelper.loadAppParameterFromCache(param, paramKey);
            Boolean result = defVal;
            if (null != params) {
                result = Boolean.parseBoolean(params.toString());
            }
            return result;
        });
    }

    public static Map<Long, Boolean> getAcctType() {
        // The map is built once per thread cache and then reused. It maps each account-type id to
        // true when its accounttype code is "4" and to false otherwise.
        Map<Long, Boolean> map = (Map<Long, Boolean>) ThreadCache.get(ACCOUNTTYPE);
        if (null == map) {
            map = new HashMap<>();
            DynamicObjectCollection col = QueryServiceHelper.query("bd_accounttype", "id,accounttype", null);
            for (DynamicObject obj : col) {
                if ("4".equals(obj.getString("accounttype"))) { //4代表是损益类
                    map.put(obj.getLong("id"), Boolean.TRUE);
                } else {
                    map.put(obj.getLong("id"), Boolean.FALSE);
                }
            }
            ThreadCache.put(ACCOUNTTYPE, map);
        }
        return map;
    }

    /**
     * True when any of the cash, bank or cash-equivalent flags is set; a null account gives false.
     */
    public static boolean isCashAcct(DynamicObject acct) {
        if (acct == null) {
            return false;
        }
        if (!acct.getBoolean("iscash") && !acct.getBoolean("isbank") && !acct.getBoolean("iscashequivalent")) {
            return false;
        }
        return true;
    }

    public static boolean isPLAcct(DynamicObject acct) {
        if (acct == null) {
            return false;
        }
        Map<Long, Boolean> map = getAcctType();
        // An account type missing from the cached map, including one added after the map was
        // built, counts as false.
        return map.get(acct.getLong("accounttype.id")) == null ? false : map.get(acct.getLong(
                "accounttype.id"));
    }

}
