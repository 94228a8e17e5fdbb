// Stand-in for the vendor module's class kd.fi.bd.helper.CashFlowItemHelper, written from this project's calls:
// reads cash-flow items (bd_cashflowitem: id, number, direction, isdealactivity, scheduleitem, isleaf and the
// checkitementry rows' asstactitem) by id or by number; the filter picks the items kept. The stand-in keeps one
// version of each item, so the organisation and period do not narrow the result.
package kd.fi.bd.helper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.bd.business.vo.AssistEntryVO;
import kd.fi.bd.business.vo.CashFlowItemVO;

public class CashFlowItemHelper {

    public static <K> Map<K, CashFlowItemVO> loadForVersion(K[] keys, long orgId, long periodId, Predicate<CashFlowItemVO> filter) {
        boolean byNumber = keys instanceof String[];
        Map<K, CashFlowItemVO> items = new LinkedHashMap<>();
        for (DynamicObject item : BusinessDataServiceHelper.load("bd_cashflowitem", "", new QFilter(byNumber ? "number" : "id", QCP.in, Arrays.asList(keys)).toArray())) {
            CashFlowItemVO vo = new CashFlowItemVO();
            vo.setId(item.getLong("id"));
            vo.setNumber(item.getString("number"));
            vo.setDirection(item.getString("direction"));
            vo.setDealActivity(item.getBoolean("isdealactivity"));
            vo.setScheduleItem(item.getLong("scheduleitem"));
            vo.setLeaf(item.getBoolean("isleaf"));
            for (DynamicObject row : item.getDynamicObjectCollection("checkitementry")) {
                vo.getAssistEntryVOS().add(new AssistEntryVO(row.getLong("asstactitem")));
            }
            if (filter.test(vo)) {
                @SuppressWarnings("unchecked")
                K key = (K) (byNumber ? vo.getNumber() : (Object) vo.getId());
                items.put(key, vo);
            }
        }
        return items;
    }
}
