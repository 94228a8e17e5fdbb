/*
 * Reads feature switches for voucher generation and extended data from system parameter rows and
 * application parameters, falling back to fixed defaults when a value is missing or unparsable.
 * Client-mode marks are stored as Base64 of "mark,timestamp" strings; encode builds them, and
 * isNewClient and isNewClientOfBizVoucher read them back. useNewExtDataModel first runs
 * checkUpgradeInit. That step writes an init flag row into t_ai_sysparam and seeds the
 * usenewextdatamodel application parameter from the current client mode, so later reads find a
 * stored value.
 */
package kd.fi.v2.fah.utils;

import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.fi.util.DateUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.enums.BosOrgBizTypeEnum;
import kd.fi.ai.enums.ZeroAmountSysParamEnum;
import kd.fi.ai.util.AiCommonFieldUtils;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.biz.SDOSaveHelper;

public class ParamUtils {

    public static final String markKey = "fah.extData.client.type.mark";
    public static final String markTimeKey = "fah.extData.client.type.mark.time";
    //base64编码，记录0和新老client模式，记录时间戳
    public static final String markCodeKey = "fah.extData.client.type.mark.code";

    public static final String bizVoucherMarkKey = "fah.bizVoucher.client.type.mark";
    public static final String bizVoucherMarkTimeKey = "fah.bizVoucher.client.type.mark.time";
    //base64编码，记录0和新老client模式，记录时间戳
    public static final String bizVoucherMarkCodeKey = "fah.bizVoucher.client.type.mark.code";

    public static final String extDataParamInitFlagKey = "fah.extData.client.type.init.flag";

    public static final String oldClient = "0";
    public static final String newClient = "1";
    public static final String appId = "2FMS=8GUFGGN";
    public static final String viewType = "15";

    public static final String useNewExtDataModelKey = "usenewextdatamodel";

    public static final String INITED = "true";

    public static final String splitter = ",";

    public static final String newThread = "fi.ai.buildVoucher.newthreadPool";

    /**
     * The delete and insert in initExtDataParam keep a single init flag row: any existing row for
     * the key is removed before the new one is written.
     */
    private static String deleteSql = "delete t_ai_sysparam where fkey in (?)";
    private static Object[] deleteParam = {ParamUtils.extDataParamInitFlagKey};

    public static String saveSql = "insert into t_ai_sysparam (fid, fkey, fvalue, fdesc) values (?,?,?,?)";

    public static final String DecimalMustInput = "fah.extData.Decimal.mustinput";
    public static final String ViewMoreMaxCount = "fah.gen.result.view.more.maxcount";
    public static final String GenVoucherNoClear = "fah.dap.genvoucher.noclear";
    public static final String ALLOW_ZERO_AMOUNT_GEN_ENTRY = "allowzeroamountgenentry";


    /**
     * Returns a String, not a boolean. Only a stored value other than "true" yields "false"; a
     * missing or empty value yields "true".
     */
    public static String isNewThred() {
        String code = SysParamConfig.getFromDB(newThread);
        if (!StringUtils.isEmpty(code)
                && !INITED.equals(code)
        ) {
            return "false";
        }else{
            return "true";
        }
    }

    /**
     * Initialization runs first so the parameter has been seeded before it is read. A null or
     * non-Boolean value is treated as true.
     */
    public static boolean useNewExtDataModel() {
        checkUpgradeInit();
        Long rootOrgId = AiCommonFieldUtils.getRootOrgId();
        AppParam appParam = new AppParam();
        appParam.setAppId(appId);
        appParam.setViewType(viewType);
        appParam.setOrgId(rootOrgId);
        Object flag = SystemParamServiceHelper.loadAppParameterFromCache(appParam, useNewExtDataModelKey);
        return flag instanceof Boolean ? ((Boolean)flag).booleanValue(): true;
    }

    /**
     * The stored code decodes to "mark,timestamp", and only a first part equal to "1" means new
     * client. A missing code or any decoding failure defaults to new client; a code made by
     * encode("0", 5L) returns false.
     */
    public static boolean isNewClient() {
        String code = SysParamConfig.getFromDB(markCodeKey);
        if (StringUtils.isEmpty(code)) {
            //若没取到code，则按照新client处理
            return true;
        } else {
            try{
                String markInfo = SerializationUtils.deSerializeFromBase64(code);
                String[] split = markInfo.split(splitter);
                String mark = split[0];
                return newClient.equals(mark);
            }catch (Exception e){
                return true;
            }
        }
    }

    /**
     * Same decoding as isNewClient, applied to the business-voucher mark.
     */
    public static boolean isNewClientOfBizVoucher() {
        String code = SysParamConfig.getFromDB(bizVoucherMarkCodeKey);
        if (StringUtils.isEmpty(code)) {
            //若没取到code，则按照新client处理
            return true;
        } else {
            try{
                String markInfo = SerializationUtils.deSerializeFromBase64(code);
                String[] split = markInfo.split(splitter);
                String mark = split[0];
                return newClient.equals(mark);
            }catch (Exception e){
                return true;
            }
        }
    }

    /**
     * Collects runtime menu ids bound to the ai_standardevent form from the metadata database. The
     * data set is closed in finally even when reading fails.
     */
    public static Set<String> getOldMenuIds() {
        Set<String> ids = new HashSet<>(3);
        SqlBuilder sql = new SqlBuilder();
        sql.appendIn("SELECT fid FROM t_meta_menuruntime where fformid", new String[]{"ai_standardevent"});
        DataSet dataSet = DB.queryDataSet("ParamUtils.getOldMenuIds", DBRoute.meta, sql);
        try {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                ids.add(row.getString("fid"));
            }
        } finally {
            if (dataSet != null) {
                dataSet.close();
            }
        }
        return ids;
    }

    private static boolean extDataParamInited() {
        String initFlag = SysParamConfig.getFromDB(extDataParamInitFlagKey);

        return INITED.equals(initFlag);
    }


    /**
     * 加锁保证同步：删去初始化标记后重新写入，
     * 并按当前client模式设置扩展数据模型参数，失败则回滚
     */
    private static synchronized void initExtDataParam() {
        if (extDataParamInited()) {
            return;
        }
        try (TXHandle tx = TX.requiresNew()) {
            try {
                // One new primary key for the flag row.
                Long[] ids = SDOSaveHelper.getIds("t_ai_sysparam","ai", 1);
                DB.execute(FAHCommonConstant.AI, deleteSql, deleteParam);
                DB.execute(FAHCommonConstant.AI, saveSql,
                        new Object[]{ids[0],
                                ParamUtils.extDataParamInitFlagKey,
                                ParamUtils.INITED,
                                DateUtils.formatString(new Date(), "yyyy-MM-dd HH:mm:ss")});

                // The current client mark decides the stored model flag: an installation marked as
                // old client gets false, and one with no mark gets true.
                setUseNewExtDataModel(ParamUtils.isNewClient());
            } catch (Exception e){
                tx.markRollback();
                throw e;
            }
        }
    }

    /**
     * Loads the whole parameter map, changes one key and saves the map back, so the application's
     * other loaded parameters are written along with it.
     */
    private static void setUseNewExtDataModel(boolean newClient) {
        Long rootOrgId = AiCommonFieldUtils.getRootOrgId();
        AppParam appParam = new AppParam();
        appParam.setAppId(appId);
        appParam.setViewType(viewType);
        appParam.setOrgId(rootOrgId);
        Map<String, Object> params = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        params.put(useNewExtDataModelKey, Boolean.valueOf(newClient));
        SystemParamServiceHelper.saveAppParameter(appId, viewType, rootOrgId, 0L, params);
    }

    /**
     * Unsynchronized fast path: once the flag reads as set, the lock in initExtDataParam is not
     * taken.
     */
    public static void checkUpgradeInit() {
        if (extDataParamInited()) {
            return;
        }
        initExtDataParam();
    }

    /**
     * Mark "1" with timestamp 42 serializes the string "1,42" to Base64, which isNewClient decodes
     * back to mark "1". A null timeStamp throws.
     */
    public static String encode(String mark, Long timeStamp) {
        String markInfo = mark + splitter + timeStamp.toString();
        String base64 = SerializationUtils.serializeToBase64(markInfo);
        return base64;
    }

    /**
     * A missing value means required. Otherwise Boolean.parseBoolean applies, so only "true" in
     * any letter case gives true, and values such as "yes" give false.
     */
    public static boolean isMustInput() {
        String code = SysParamConfig.getFromDB(DecimalMustInput);
        if (StringUtils.isEmpty(code)) {
            //若没取到code，则按照必填处理
            return true;
        } else {
            return Boolean.parseBoolean(code);
        }
    }

    /**
     * 获取生成结果查看更多最大数量
     * @return 默认1000
     */
    public static int getViewMoreMaxCount() {
        // "500" gives 500. A missing value, or text that Integer.parseInt rejects such as "abc" or
        // "", gives 1000.
        String count = SysParamConfig.getFromDB(ViewMoreMaxCount);
        if (StringUtils.isEmpty(count)) {
            return 1000;
        }
        int viewMoreMaxCount;
        try {
            viewMoreMaxCount = Integer.parseInt(count);
        } catch (Exception e) {
            viewMoreMaxCount = 1000;
        }
        return viewMoreMaxCount;
    }

    public static boolean isGenVoucherNoClear() {
        // A missing value gives false; otherwise only a case-insensitive "true" enables it.
        String code = SysParamConfig.getFromDB(GenVoucherNoClear);
        if (StringUtils.isEmpty(code)) {
            return false;
        } else {
            return Boolean.parseBoolean(code);
        }
    }

    /**
     * 获取财务分析系统参数
     */
    public static Object getSingleFahSystemParam(String paramKey, Long orgId) {
        // The thread cache key is the parameter key followed by the org id:
        // allowzeroamountgenentry with org 100 gives allowzeroamountgenentry100. On a miss the
        // value is loaded from the parameter cache for the accounting org type.
        String cacheKey = paramKey + orgId;
        Object paramValue;
        if (ThreadCache.exists(cacheKey)) {
            paramValue = ThreadCache.get(cacheKey);
        } else {
            AppParam appParam = new AppParam(appId, BosOrgBizTypeEnum.ACCOUNTING.getNumber(), orgId,
                    Long.valueOf(0));
            paramValue = SystemParamServiceHelper.loadAppParameterFromCache(appParam, paramKey);
        }
        return paramValue;
    }

    public static String getZeroAmountParam(Long orgId) {
        Object zeroAmount = getSingleFahSystemParam(ALLOW_ZERO_AMOUNT_GEN_ENTRY, orgId);
        // The general-ledger fallback runs only when the financial-analysis parameter is null; a
        // non-null value is cast to String.
        return (String) Optional.ofNullable(zeroAmount).orElseGet(() -> getGLZeroAmountParam(orgId));
    }


    /**
     * 获取总账零金额生成参数值
     */
    public static String getGLZeroAmountParam(Long orgId) {
        // Maps the general-ledger boolean onto the two enum values: true means always generate,
        // false means always not generate.
        boolean systemParamsForZeroAmount = DapBuildVoucherCommonUtil.getSystemParamsForZeroAmount(orgId);
        return systemParamsForZeroAmount ? ZeroAmountSysParamEnum.ALWAYS_GENERATE.getValue()
                : ZeroAmountSysParamEnum.ALWAYS_NOT_GENERATE.getValue();
    }
}
