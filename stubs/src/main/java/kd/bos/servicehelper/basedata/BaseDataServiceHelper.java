// Stand-in for the platform's class kd.bos.servicehelper.basedata.BaseDataServiceHelper, written from this project's
// calls: base data is shared by all organisations in the stand-in, so the filter lets every row through.
package kd.bos.servicehelper.basedata;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entityName, Long orgId) {
        return new QFilter("1", "=", 1);
    }

    public static QFilter getBaseDataFilter(String entityName, List<Long> orgIds, boolean includeSuperior) {
        return new QFilter("1", "=", 1);
    }

    /** The base data rows of the filter (shared by every organisation in the stand-in). */
    public static DynamicObjectCollection queryBaseData(String entityName, Long orgId, QFilter filter, String selectFields) {
        return QueryServiceHelper.query(entityName, selectFields, filter == null ? null : filter.toArray());
    }
}
