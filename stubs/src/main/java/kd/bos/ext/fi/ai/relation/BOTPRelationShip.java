// Stand-in for the module's class kd.bos.ext.fi.ai.relation.BOTPRelationShip, written from this project's calls:
// the bill relation kept by the platform's bill conversion (BOTP). The stand-in reads the stored relation rows of
// the entity "botp_billtracker" (sbillentity, sbillid: source bill; tbillentity, tbillid: target bill) and walks
// up the rows until it reaches bills of the asked source entity.
package kd.bos.ext.fi.ai.relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BOTPRelationShip implements IGetBillRelationShip {

    public static final String TRACKER = "botp_billtracker";

    @Override
    public Collection<Long> getBillRelation(String entityName, long billId, String sourceEntityName) {
        Set<Long> found = new LinkedHashSet<>();
        Set<String> visited = new LinkedHashSet<>();
        List<Object[]> level = new ArrayList<>();
        level.add(new Object[]{entityName, billId});
        while (!level.isEmpty()) {
            List<Object[]> upper = new ArrayList<>();
            for (Object[] bill : level) {
                if (!visited.add(bill[0] + "#" + bill[1])) {
                    continue;
                }
                QFilter[] filters = {new QFilter("tbillentity", "=", bill[0]), new QFilter("tbillid", "=", bill[1])};
                for (DynamicObject row : QueryServiceHelper.query(TRACKER, "sbillentity,sbillid", filters)) {
                    String srcEntity = row.getString("sbillentity");
                    long srcId = row.getLong("sbillid");
                    if (srcEntity.equals(sourceEntityName)) {
                        found.add(srcId);
                    } else {
                        upper.add(new Object[]{srcEntity, srcId});
                    }
                }
            }
            level = upper;
        }
        return found;
    }

    @Override
    public Map<Object, Collection<Long>> getBillRelation(String entityName, List<Object> billIds, String sourceEntityName) {
        Map<Object, Collection<Long>> relation = new LinkedHashMap<>();
        for (Object billId : billIds) {
            Collection<Long> sources = getBillRelation(entityName, Long.parseLong(billId.toString()), sourceEntityName);
            if (!sources.isEmpty()) {
                relation.put(billId, sources);
            }
        }
        return relation;
    }
}
