// Stand-in for the platform's class kd.bos.servicehelper.basedata.AssistantDataServiceHelper, written from this
// project's calls: an assistant-data group's control strategy and control view, read from its row
// (bos_assistantdatagroup: ctrlstrategy, ctrlview.number) in the stand-in's store.
package kd.bos.servicehelper.basedata;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class AssistantDataServiceHelper {

    private static String groupValue(Long typeId, String field) {
        DynamicObject group = QueryServiceHelper.queryOne("bos_assistantdatagroup", field, new QFilter("id", "=", typeId).toArray());
        return group == null ? null : group.getString(field);
    }

    public static String getAssistantDataCtrlstrategy(Long typeId) {
        return groupValue(typeId, "ctrlstrategy");
    }

    public static String getAssistantDataCtrlView(Long typeId) {
        return groupValue(typeId, "ctrlview.number");
    }
}
