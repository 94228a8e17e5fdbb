/*
 * Static accessors for performance switches and size thresholds, each read from platform
 * configuration or system parameters with a hard-coded fallback. The two boolean switches go
 * through getSysPropertyBoolean, which lets a tenant-specific key override a global one. The other
 * values are read from SysParamConfig, some through get and some through getCache.
 * Integer.parseInt and Boolean.parseBoolean turn the strings into typed values, so a non-numeric
 * string where a number is expected throws NumberFormatException.
 */
package kd.fi.v2.fah.optimizor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.util.ConfigurationUtil;
import kd.fi.ai.enums.AccMapFuzzyMatchStrategyEnum;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.utils.StringUtils;

public class  FahOptimizeControlPanel {

    private static final String MutexLock_Enable_Switch = "fi.fah.mutexlock.enable";
    private static final String Enable_BasePropDefaultValue_Switch
            = "fi.fah.enable.BasePropDefaultValue";
    public static final String sysProperty_FiFahUnitTestLevel
            = "FI_FAH_UNIT_TEST_LEVEL";

    /**
     * Mutex locking is on unless configuration sets the switch to something false.
     */
    public static boolean isMutexLock_Enabled() {
        return getSysPropertyBoolean(MutexLock_Enable_Switch
                , true);
    }

    /**
     * Base-property default values stay off unless configuration turns them on.
     */
    public static boolean isBasePropDefaultValue_Enabled() {
        return getSysPropertyBoolean(Enable_BasePropDefaultValue_Switch
                , false);
    }

    /**
     * defaultValue is unboxed when the fallback string is built, so a null default throws
     * NullPointerException if the tenant key is absent.
     */
    public static Boolean getSysPropertyBoolean(String propertyName, Boolean defaultValue) {

        // The tenant key is the tenant id, an underscore, then the property name; for tenant "t1"
        // the mutex switch is looked up as "t1_fi.fah.mutexlock.enable".
        String val = ConfigurationUtil.getString(String.format("%s_%s"
                , RequestContext.getOrCreate().getTenantId()
                , propertyName));

        // Only when no tenant-specific value exists is the global key read, with the caller's
        // default rendered as "true" or "false".
        if (null == val) {
            return IDataValueUtil.getBoolean(ConfigurationUtil.getString(propertyName
                    , defaultValue ? "true" : "false"));
        } else {
            return IDataValueUtil.getBoolean(val);
        }


    }

    public static int putVoucherMaxSizeData() {
        return Integer.parseInt(SysParamConfig.get("pushvouchermaxsize", "10000"));
    }

    public static int preSaveDBEntrySize() {
        return Integer.parseInt(SysParamConfig.get("presaveentrysize", "100000"));
    }

    public static AccMapFuzzyMatchStrategyEnum getAccMapStrategy() {
        String strategy = SysParamConfig.getCache("accountMapFuzzyMatchStrategy", AccMapFuzzyMatchStrategyEnum.LONG_NUMBER.getValue());
        return AccMapFuzzyMatchStrategyEnum.parseByValue(strategy);
    }

    /**
     * Entries are split on commas and kept as written, without trimming, so "a, b" yields "a" and
     * " b". An empty or absent setting gives an empty, mutable set.
     */
    public static Set<String> getSkipLeafBD() {
        String config = SysParamConfig.getCache("skipLeafCheckBaseData");
        Set<String> bds = new HashSet<>(8);
        if (StringUtils.isNotEmpty(config)) {
            String[] configs = config.split(",");
            bds.addAll(Arrays.asList(configs));
        }
        return bds;
    }

    public static String getCodeRuleEntity() {
        return SysParamConfig.getCache("glVoucherExtensionEntityName", "gl_voucher");
    }

    public static int getBigEntrySize() {

        //大分录阀值 配置
        return Integer.parseInt(SysParamConfig.get("fah.evt.bigEntrySizeConfig", "5000"));
    }

    public static boolean isRecordMemUseInfo() {
        //是否记录使用内存信息
        return Boolean.parseBoolean(SysParamConfig.get("fah.evt.isRecordMemUseInfo", "false"));
    }

    public static boolean isValidateBizVoucherDCBalance() {
        return Boolean.parseBoolean(SysParamConfig.getCache("fi.ai.dap.bizvoucher.validateBizVoucherDCBalance", "true"));
    }

    public static boolean supportMultiLangForVchTemplateFilter() {
        return Boolean.parseBoolean(SysParamConfig.getCache("fi.ai.dap.vchtemplate.supportMultiLangFilter", "false"));
    }

    public static int getParallelEntryJoinResultMaxSize() {
        // 500000 is passed to ObjectConverterFactory.getInteger as the fallback for this
        // parameter.
        return ObjectConverterFactory.getInteger(SysParamConfig.getCache("ParallelEntryJoinResultMaxSize"), 500000);
    }

    public static int getAddLockSelectTempSize() {
        return Integer.parseInt(SysParamConfig.getCache("ai.dap.addlockselecttempsize", "50"));
    }

    public static int getTemplateByBatchSize() {
        return Integer.parseInt(SysParamConfig.getCache("ai.dap.templatebybatchsize", "50"));
    }

    public static boolean getCacheExtractVariables() {
        return Boolean.parseBoolean(SysParamConfig.getCache("ai.dap.cacheextractvariables", "true"));
    }

    public static boolean getCacheParseFormula() {
        return Boolean.parseBoolean(SysParamConfig.getCache("ai.dap.cacheparseformula", "true"));
    }

    public static boolean getCacheVchTemplateMultiLang() {
        return Boolean.parseBoolean(SysParamConfig.getCache("ai.dap.vchtemplate.multilang", "true"));
    }

    public static Integer getDapGenEntryMaxSize(){
        return ObjectConverterFactory.getInteger(SysParamConfig.getCache("DAP_GEN_ENTRY_MAX_SIZE"), 100000);
    }

}
