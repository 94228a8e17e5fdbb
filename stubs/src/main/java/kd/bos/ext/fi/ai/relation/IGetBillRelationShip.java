// Stand-in for the module's interface kd.bos.ext.fi.ai.relation.IGetBillRelationShip, written from this project's calls:
// finds the source bills (of a given entity) of a bill, singly or for several bills at once.
package kd.bos.ext.fi.ai.relation;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IGetBillRelationShip {

    Collection<Long> getBillRelation(String entityName, long billId, String sourceEntityName);

    /** Source bill ids per bill id. */
    Map<Object, Collection<Long>> getBillRelation(String entityName, List<Object> billIds, String sourceEntityName);
}
