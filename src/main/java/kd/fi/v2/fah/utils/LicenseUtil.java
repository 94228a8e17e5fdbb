/*
 * Answers whether the financial-analysis license module is present, optionally together with the
 * current user's membership in license group 401. It also shows a tip on a form when the module is
 * absent.
 */
package kd.fi.v2.fah.utils;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.license.LicenseServiceHelper;

/**
 * <pre>
 *     财务分析
 * </pre>
 */

public class LicenseUtil {

    private static Log logger = LogFactory.getLog(LicenseUtil.class);

    private static final Long finGroupId = 401L;

    /**
     * 验证是否存在财务分析许可
     */
    public static boolean hasFahLicense(){
        // The module code is the same string as ParamUtils.appId, so both classes refer to the
        // same application.
        return LicenseServiceHelper.getLicenseModules().contains("2FMS=8GUFGGN");
    }

    /**
     * 当前用户在财务许可分组中,
     * 且存在财务分析许可
     */
    public static boolean hasFahLicenseWithUser(){
        // Group membership is checked first and short-circuits, so the module list is only fetched
        // for users in the group.
        return LicenseServiceHelper.checkUserInGroup(RequestContext.get().getCurrUserId(), finGroupId).getHasLicense()
                && hasFahLicense();
    }

    /**
     * 校验是否有许可,如没有则提示
     */
    public static void checkFahLicenseWithTips(IFormView view){
        // A null view or a present license does nothing. A failure while showing the tip is logged
        // and swallowed, so the caller keeps running.
        if(null != view) {
            if (!hasFahLicense()) {
                try {
                    view.showTipNotification(ResManager.loadKDString("没有购买许可，会影响到后续正常使用。",
                            "LicenseUtil_0", "fi-ai-common"));
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
    }

}
