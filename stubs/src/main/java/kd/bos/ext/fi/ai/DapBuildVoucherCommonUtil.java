// Stand-in for the vendor module's class kd.bos.ext.fi.ai.DapBuildVoucherCommonUtil, written from this project's calls:
// whether business vouchers are enabled: the financial system's parameter "isbizvoucher" of the root organisation.
package kd.bos.ext.fi.ai;

import kd.bos.entity.param.AppParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class DapBuildVoucherCommonUtil {

    public static Boolean getEnableBizVoucherSystemParam() {
        Object enabled = SystemParamServiceHelper.loadAppParameterFromCache(
                new AppParam("83bfebc8000017ac", "10", OrgUnitServiceHelper.getRootOrgId(), 0L), "isbizvoucher");
        return enabled instanceof Boolean ? (Boolean) enabled : Boolean.FALSE;
    }
}
