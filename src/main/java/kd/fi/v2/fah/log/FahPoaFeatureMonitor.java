/*
 * Builds one JSON object per output call and writes it as a single info line. The object holds a
 * fixed keyword, the feature number, count, time, form id, and the var map copied entry by entry
 * into a nested object. The caller's log is used when one is given, and the class logger
 * otherwise.
 */
package kd.fi.v2.fah.log;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class FahPoaFeatureMonitor {

    private static final Log log = LogFactory.getLog(FahPoaFeatureMonitor.class);

    private static final String KEY_WORD = "POA-FEATURE-MONITOR";

    public static final String FAH_FEATURE_BUILD_VOUCHER = "FAH_FEATURE_BUILD_VOUCHER";
    public static final String FAH_FEATURE_BUILD_BIZ_VOUCHER = "FI2022_003_001";
    public static final String FAH_FEATURE_SAVE_AI_EVENT = "EAH-2023-ZT02-TX01";
    public static final String AI_EVENT = "ai_event";
    public static final String FAH_FEATURE_BUILD_XLA= "EAH-2023-ZT01-TX03";


    /**
     * A null var yields an empty "var" object rather than a missing key, so every line has the
     * same keys; a null time is still put under "time".
     */
    public static void output(Log log, String featureNumber, int count, Long time, String  formId, Map<String,String> var ){
        JSONObject j = new JSONObject();
        j.put("keyword",KEY_WORD);
        j.put("featureNumber", featureNumber);

        j.put("count",count);
        j.put("time",time);
        j.put("formid",formId);
        JSONObject varO = new JSONObject();
        if(null != var){
            for ( Map.Entry<String,String> entry: var.entrySet()){
                varO.put(entry.getKey(),entry.getValue());
            }
        }
        j.put("var",varO);
        if(log == null){
            FahPoaFeatureMonitor.log.info(j.toJSONString());
        }else{
            log.info(j.toJSONString());
        }
    }

}
