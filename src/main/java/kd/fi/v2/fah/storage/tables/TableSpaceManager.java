/*
 * Keeps table metadata keyed by table number, together with a set of join relationships between
 * pairs of those tables. Two transient maps are derived from this state: one from a table number
 * to every relationship that touches it, and one from a field key to the tables holding that
 * field. Neither map is serialized, so rebuildIndex must run after deserialization or after
 * setTableRelationship, before lookups or removals depend on them. Adding a relationship updates
 * the set and the lookup map together, and removing tables through batchRemoveByRange also drops
 * their relationships.
 */
package kd.fi.v2.fah.storage.tables;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableMeta;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableRelationshipMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class TableSpaceManager extends BaseModelCollection<String, SimpleTableMeta<String>> {
    /**
     * A LinkedHashSet keeps relationships in insertion order, and duplicates are rejected
     * according to the relationship's equals.
     */
    protected Set<SimpleTableRelationshipMeta> tableRelationship = new LinkedHashSet(4);
    /**
     * Each relationship is filed under both its left and its right table number, so removing
     * either table finds it.
     */
    protected transient Map<String, Set<SimpleTableRelationshipMeta>> _tabRelationshipLookupIdx = new HashMap(4);
    /**
     * In this class this map is filled only by rebuildIndex. A table appears once for each of its
     * fields that has the key.
     */
    protected transient Map<String, List<SimpleTableMeta>> _fieldIdxMap = new HashMap(4);

    public TableSpaceManager() {
    }

    public String toString() {
        return "TableSpaceManager{tableRelationship=" + this.tableRelationship + ", _tabRelationshipLookupIdx=" + this._tabRelationshipLookupIdx + ", collections=" + this.collections + ", id=" + this.id + ", number='" + this.number + '\'' + ", name='" + this.name + '\'' + ", description='" + this.description + '\'' + '}';
    }

    @JSONField(
        serialize = false
    )
    @JsonIgnore
    public void rebuildIndex() {
        this._tabRelationshipLookupIdx.clear();
        if (this.tableRelationship != null) {
            // relationships are already registered, so only the lookup index is rebuilt here
            this.tableRelationship.forEach((v) -> {
                ((Set)this._tabRelationshipLookupIdx.computeIfAbsent(v.getLeftTableNum(), (k) -> {
                    return new LinkedHashSet(1);
                })).add(v);
                ((Set)this._tabRelationshipLookupIdx.computeIfAbsent(v.getRightTableNum(), (k) -> {
                    return new LinkedHashSet(1);
                })).add(v);
            });
        }

        // Null or empty tables contribute no field entries.
        this._fieldIdxMap.clear();
        if (this.collections != null) {
            Iterator tableIterator = ((BaseMutableArrayMapStorage)this.collections).iterator();

            while(tableIterator.hasNext()) {
                SimpleTableMeta<String> tableMeta = (SimpleTableMeta)tableIterator.next();
                if (tableMeta != null && !tableMeta.isEmpty()) {
                    Iterator fieldIterator = tableMeta.iterator();

                    while(fieldIterator.hasNext()) {
                        IBaseFieldMeta fieldMeta = (IBaseFieldMeta)fieldIterator.next();
                        ((List)this._fieldIdxMap.computeIfAbsent(fieldMeta.getItemKey(), (v) -> {
                            return new LinkedList();
                        })).add(tableMeta);
                    }
                }
            }
        }

    }

    /**
     * Takes the table's own entry out of the lookup map, drops those relationships from the master
     * set, and then removes each of them from the lookup set of the table at the other end, so
     * that no side keeps a stale link.
     */
    protected void removeTableRelationShip(String tableNumber) {
        if (tableNumber != null) {
            Set<SimpleTableRelationshipMeta> removeRels = (Set)this._tabRelationshipLookupIdx.remove(tableNumber);
            if (removeRels != null && !removeRels.isEmpty()) {
                this.tableRelationship.removeAll(removeRels);
                Iterator relIterator = removeRels.iterator();

                while(relIterator.hasNext()) {
                    SimpleTableRelationshipMeta v = (SimpleTableRelationshipMeta)relIterator.next();
                    // getLinkTargetTable gives the partner table of this relationship, relative to
                    // the table being removed.
                    Set<SimpleTableRelationshipMeta> linkRels = (Set)this._tabRelationshipLookupIdx.get(v.getLinkTargetTable(tableNumber));
                    if (linkRels != null) {
                        linkRels.remove(v);
                    }
                }
            }

        }
    }

    /**
     * Removes the tables through the base collection first, then clears the relationships of each
     * removed table by its number.
     */
    public List<SimpleTableMeta<String>> batchRemoveByRange(int startInr, int endIcr) {
        List<SimpleTableMeta<String>> result = super.batchRemoveByRange(startInr, endIcr);
        if (result != null) {
            result.forEach((v) -> {
                this.removeTableRelationShip(v.getNumber());
            });
        }

        return result;
    }

    /**
     * Returns false, changing nothing, for a null or already registered relationship, or when
     * either table number is missing from the collection. For example, a link from A to B while B
     * is not loaded is refused. On success the relationship is indexed under both tables.
     */
    public boolean addTableRelationship(SimpleTableRelationshipMeta rel) {
        if (rel != null && !this.tableRelationship.contains(rel)) {
            if (!((BaseMutableArrayMapStorage)this.collections).containsKey(rel.getLeftTableNum()) || !((BaseMutableArrayMapStorage)this.collections).containsKey(rel.getRightTableNum())) {
                return false;
            } else {
                this.tableRelationship.add(rel);
                ((Set)this._tabRelationshipLookupIdx.computeIfAbsent(rel.getLeftTableNum(), (v) -> {
                    return new LinkedHashSet(1);
                })).add(rel);
                ((Set)this._tabRelationshipLookupIdx.computeIfAbsent(rel.getRightTableNum(), (v) -> {
                    return new LinkedHashSet(1);
                })).add(rel);
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the relationship from join pairs and applies the same acceptance rules.
     */
    public boolean addTableRelationship(String leftTableNumber, String rightTableNumber, List<PairTuple<String, String>> joinClauseNums) {
        return this.addTableRelationship(new SimpleTableRelationshipMeta(leftTableNumber, rightTableNumber, joinClauseNums));
    }

    /**
     * Single-field join form, with the same acceptance rules.
     */
    public boolean addTableRelationship(String leftTableNumber, String rightTableNumber, String leftJoinfieldNumber, String rightJoinfieldNumber) {
        return this.addTableRelationship(new SimpleTableRelationshipMeta(leftTableNumber, rightTableNumber, leftJoinfieldNumber, rightJoinfieldNumber));
    }

    /**
     * The lookup sets are touched only if the relationship was actually in the master set.
     */
    public void removeTableRelationship(SimpleTableRelationshipMeta rel) {
        if (rel != null && this.tableRelationship.remove(rel)) {
            ((Set)this._tabRelationshipLookupIdx.get(rel.getLeftTableNum())).remove(rel);
            ((Set)this._tabRelationshipLookupIdx.get(rel.getRightTableNum())).remove(rel);
        }

    }

    public Set<SimpleTableRelationshipMeta> getTableRelationship() {
        return this.tableRelationship;
    }

    /**
     * Replaces the set without touching the lookup map, so call rebuildIndex afterwards.
     */
    public void setTableRelationship(Set<SimpleTableRelationshipMeta> tableRelationship) {
        this.tableRelationship = tableRelationship;
    }

    /**
     * Returns null for an unknown field, or if rebuildIndex has not run yet.
     */
    public List<SimpleTableMeta> getFieldTables(String fieldNum) {
        return (List)this._fieldIdxMap.get(fieldNum);
    }
}
