/*
 * Describes a join between two tables: a left and a right table number plus an ordered list of
 * field pairs, each pairing a left-table field with a right-table field. The constructors that
 * take join fields reject a null or empty list. getLinkTargetTable lets a caller walk from either
 * table to the other. Equality and hashing cover both table numbers and the full field list, so
 * direction and field order both count.
 */
package kd.fi.v2.fah.models.table.meta.impl;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import kd.fi.bd.model.common.PairTuple;

/**
 * 封装的二张表连接关系可选集合
 */
public class SimpleTableRelationshipMeta implements Serializable {

    /**
     * 原始表
     */
    protected String leftTableNum;

    /**
     * 目标表
     */
    protected String rightTableNum;

    /**
     * 连接的字段：
     */
    protected List<PairTuple<String, String>> joinFields;

    /**
     * Leaves joinFields null, so addTableJoinFields cannot be used until setJoinFields supplies a
     * list.
     */
    public SimpleTableRelationshipMeta() {
    }

    public SimpleTableRelationshipMeta(String leftTableNum, String rightTableNum) {
        this.leftTableNum = leftTableNum;
        this.rightTableNum = rightTableNum;
        // Starts with an empty mutable list so pairs can be appended later.
        this.joinFields = new LinkedList<>();
    }

    public SimpleTableRelationshipMeta(String leftTable, String rightTable, String leftField, String rightField) {
        // The singleton pair is copied into a LinkedList because Collections.singletonList is
        // immutable and addTableJoinFields must be able to append.
        this(leftTable, rightTable, new LinkedList<>(Collections.singletonList(new PairTuple<>(leftField, rightField))));
    }

    /**
     * The two-argument constructor first installs an empty list; it is then replaced by the
     * caller's list itself, not a copy.
     */
    public SimpleTableRelationshipMeta(String leftTable, String rightTable, List<PairTuple<String, String>> joinFields) {
        this(leftTable, rightTable);
        if (joinFields != null && !joinFields.isEmpty()) {
            this.joinFields = joinFields;
        } else {
            throw new IllegalArgumentException("Table Join Field cannot be null!");
        }
    }

    @Override
    public String toString() {
        return "SimpleTableRelationshipMeta{" +
            "leftTableNum='" + leftTableNum + '\'' +
            ", rightTableNum='" + rightTableNum + '\'' +
            ", joinFields=" + joinFields +
            '}';
    }

    /**
     * Returns the other side of the join. With left "A" and right "B", "A" gives "B" and "B" gives
     * "A". Any other non-null name, such as "C", also gives "A", because every name other than the
     * left table maps to the left table. A null source gives null.
     */
    public String getLinkTargetTable(String sourceTable) {
        if (sourceTable == null) {
            return null;
        }
        return sourceTable.equals(leftTableNum) ? rightTableNum : leftTableNum;
    }

    public void addTableJoinFields(String leftTableField, String rightTableField) {
        this.joinFields.add(new PairTuple<>(leftTableField, rightTableField));
    }

    public String getLeftTableNum() {
        return leftTableNum;
    }

    public void setLeftTableNum(String leftTableNum) {
        this.leftTableNum = leftTableNum;
    }

    public String getRightTableNum() {
        return rightTableNum;
    }

    public void setRightTableNum(String rightTableNum) {
        this.rightTableNum = rightTableNum;
    }

    public List<PairTuple<String, String>> getJoinFields() {
        return joinFields;
    }

    public void setJoinFields(List<PairTuple<String, String>> joinFields) {
        this.joinFields = joinFields;
    }

    /**
     * Direction-sensitive: a join A to B is not equal to B to A with the pairs swapped, and List
     * equality also compares pair order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimpleTableRelationshipMeta)) {
            return false;
        }
        SimpleTableRelationshipMeta that = (SimpleTableRelationshipMeta)o;
        return Objects.equals(leftTableNum, that.leftTableNum) && Objects.equals(
            rightTableNum, that.rightTableNum) && Objects.equals(joinFields, that.joinFields);
    }

    /**
     * Built from the same three mutable fields as equals, so changing them after the object is
     * placed in a hash-based collection changes its hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(leftTableNum, rightTableNum, joinFields);
    }
}
