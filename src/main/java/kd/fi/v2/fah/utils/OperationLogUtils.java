/*
 * Writes one application operation-log entry for the current request. User, organization, client,
 * IP and time come from the request context, and the owning business application is resolved from
 * the entity's metadata.
 */
package kd.fi.v2.fah.utils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.log.api.AppLogInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.bos.servicehelper.log.LogServiceHelper;

/**
 * 记录应用操作日志
 */
public class OperationLogUtils {

    public final static Log logger = LogFactory.getLog(OperationLogUtils.class);


    public static void addLog(String entityType, String opName, String opDescription) {
        try{
            LogServiceHelper helper = new LogServiceHelper();
            AppLogInfo info = new AppLogInfo();
            info.setUserID(Long.valueOf(RequestContext.get().getUserId()));
            // The entity is looked up by its number. When no metadata row matches, the business
            // app id is left unset and the entry is still written.
            DynamicObject obj = BusinessDataServiceHelper.loadSingleFromCache("bos_entityobject", new QFilter[]{new QFilter("number","=",entityType)});
            if(obj != null){
                info.setBizAppID(obj.getString("bizappid.id"));
            }
            info.setBizObjID(entityType);
            info.setOrgID(RequestContext.get().getOrgId());
            info.setOpTime(TimeServiceHelper.now());
            info.setClientType(RequestContext.get().getClient());
            info.setClientIP(RequestContext.get().getLoginIP());
            info.setOpName(opName);
            info.setOpDescription(opDescription);
            LogServiceHelper.addLog(info);
        }catch (Exception e){
            // Any failure, in the lookup or the log write, is logged with its message only, so
            // recording an operation never interrupts the calling operation.
            logger.error(e.getMessage());
        }

    }
}
