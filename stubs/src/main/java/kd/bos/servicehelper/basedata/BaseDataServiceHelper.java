// Stand-in for the platform's class kd.bos.servicehelper.basedata.BaseDataServiceHelper, written from this project's
// calls: base data is shared by all organisations in the stand-in, so the filter lets every row through.
package kd.bos.servicehelper.basedata;

import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new QFilter("1", "=", 1);
    }
}
