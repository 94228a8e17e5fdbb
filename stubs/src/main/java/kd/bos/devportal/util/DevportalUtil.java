// Stand-in for the platform's class kd.bos.devportal.util.DevportalUtil, written from this project's calls:
// a recycle-bin record of a deleted form.
package kd.bos.devportal.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DevportalUtil {

    public static DynamicObject createRecycleBinFormData(String formId, String description) {
        DynamicObject record = BusinessDataServiceHelper.newDynamicObject("bos_devportal_recyclebin");
        record.set("formid", formId);
        record.set("description", description);
        return record;
    }
}
