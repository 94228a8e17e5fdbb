/*
 * Describes the four kinds of path segment, each with a code, the first position it occupies in a
 * field path and how many consecutive positions it may fill, and orders the kinds by that start
 * position.
 */
package kd.fi.v2.fah.meta.enums;

/**
 * 路径段特性枚举:
 * <p><br>注意：</br>排序有要求: parent_entity -> entity -> base_prop -> value_field</p>
 */
public enum FieldPathTypeEnum {
    Root_Entity_Type(0, 0, 1), // parent_entity
    Entry_Type(1, 1, 3),
    BaseProp_Type(2, 4, 4),
    ValueField_Type(3, 8, 1); // value_field

    int code;
    int startPos;
    int supportCnt;

    FieldPathTypeEnum(int code, int startPos, int supportCnt) {
        this.code = code;
        this.startPos = startPos;
        this.supportCnt = supportCnt;
    }

    public int getCode() {
        return code;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getSupportCnt() {
        return supportCnt;
    }

    /**
     * Compares by startPos only and returns -1, 0 or 1, so Entry_Type (start 1) sorts before
     * BaseProp_Type (start 4). A null left returns -1 even when right is also null, and a null
     * right with a non-null left returns 1.
     */
    public static int compareFieldPathTypeEnum(FieldPathTypeEnum left, FieldPathTypeEnum right) {
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        if (left.getStartPos() == right.getStartPos()) {
            return 0;
        }
        return left.getStartPos() > right.getStartPos() ? 1 : -1;
    }
}
