/*
 * Contract for reading event data: one field's values for an event class over a set of ids or a
 * list of events, a batch of entry values, and one event's entry collection by entry key.
 */
package kd.fi.ai.event;

import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface DataSource {

    public DataSet getEventData(Object eventClassId, String fieldName, Set<Object> pkIds);
    
    public DataSet getEventData(Object eventClassId, String fieldName, List<AiEventData> events);

    public List<Object> batchEvtEntry(Object eventClassId, Set<Object> pkIds);

    DynamicObjectCollection getEventObjectCollection(Object eventClassId, Object pkId, String entryKey);

}
