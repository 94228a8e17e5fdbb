/*
 * Provides one shared factory instance that builds the event query configuration on the first
 * getEventQueryCfg call and caches it. Every later call returns that same cached object.
 */
package kd.fi.v2.fah.engine.factory;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;

/**
 * <p>
 * 流程执行单元配置构建
 *
 */
public class ProcessUnitCfgFactory {

    private static final ProcessUnitCfgFactory __instance = new ProcessUnitCfgFactory();

    private DataQueryUnitCfgModel eventQueryCfg;

    public static ProcessUnitCfgFactory getInstance() {
        return __instance;
    }

    public DataQueryUnitCfgModel getEventQueryCfg() {
        if(eventQueryCfg == null) {
            // The query reads table "fah_event_header" with the field list "fid, fentryId". The
            // remaining arguments are passed exactly as written.
            eventQueryCfg = new DataQueryUnitCfgModel("fah_event_header", "fid, fentryId",
                    null, 5000, 0);

            Object[][] os = new Object[][] {
                    {"fah_event_header", "fid", DataValueTypeEnum.Int},
                    {"fah_event_line", "fentryid", DataValueTypeEnum.Int},
                    {"fah_event_header", "forgid", DataValueTypeEnum.Int},
                    {"fah_event_header", "fsrc_systype", DataValueTypeEnum.String},
                    {"fah_event_header", "fsrc_sysid", DataValueTypeEnum.Int},
                    {"fah_event_header", "fsrc_billtype", DataValueTypeEnum.String},
                    {"fah_event_header", "fsrc_billid", DataValueTypeEnum.Int},
                    {"fah_event_header", "fruleid", DataValueTypeEnum.Int},
                    {"fah_event_header", "fruleversion", DataValueTypeEnum.Int},
                    {"fah_event_header", "fbizdate", DataValueTypeEnum.Date},
                    {"fah_event_header", "fbookeddate", DataValueTypeEnum.Date},
                    {"fah_event_header", "fsourceentry", DataValueTypeEnum.String},
                    {"fah_event_header", "fsourceentryid", DataValueTypeEnum.Int}
            };
        }
        // The model is cached in the singleton, so every caller shares one instance and any change
        // one caller makes is seen by all.
        return eventQueryCfg;
    }


}
