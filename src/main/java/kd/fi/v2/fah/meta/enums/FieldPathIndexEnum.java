/*
 * Maps each of the nine segment positions of a field path, 0 to 8, to a fixed slot and to the
 * FieldPathTypeEnum kind of that slot. Position 0 is the root entity, 1 to 3 are up to three
 * levels of entries, 4 to 7 are up to four nested base-data properties, and 8 is the value field.
 * These ranges agree with each kind's startPos and supportCnt, so BaseProp_Type, starting at 4
 * with 4 slots, covers exactly positions 4 through 7.
 */
package kd.fi.v2.fah.meta.enums;

/**
 * 字段的路径中每段的索引位置对应的特性
 */
public enum FieldPathIndexEnum {
    Root_Entity(FieldPathTypeEnum.Root_Entity_Type, 0),
    Entry_1(FieldPathTypeEnum.Entry_Type, 1),
    SubEntry_1(FieldPathTypeEnum.Entry_Type, 2),
    SubSubEntry_1(FieldPathTypeEnum.Entry_Type, 3),
    // pos 4~7: nested base data prop
    BaseProp_Level1(FieldPathTypeEnum.BaseProp_Type, 4),
    BaseProp_Level2(FieldPathTypeEnum.BaseProp_Type, 5),
    BaseProp_Level3(FieldPathTypeEnum.BaseProp_Type, 6),
    BaseProp_Level4(FieldPathTypeEnum.BaseProp_Type, 7),
    ValueField(FieldPathTypeEnum.ValueField_Type, 8);

    /**
     * Segment position, the same value that getByPos maps back to this constant.
     */
    int pos;

    FieldPathTypeEnum pathType;

    FieldPathIndexEnum(FieldPathTypeEnum pathType, int pos) {
        this.pathType = pathType;
        this.pos = pos;
    }

    /**
     * Reverse lookup by position: for example, 5 gives BaseProp_Level2, whose path type is
     * BaseProp_Type. Any value below 0 or above 8 returns null, so callers must check the result
     * before use.
     */
    public static FieldPathIndexEnum getByPos(int pos) {
        switch (pos) {
            case 0:
                return FieldPathIndexEnum.Root_Entity;
            case 1:
                return FieldPathIndexEnum.Entry_1;
            case 2:
                return FieldPathIndexEnum.SubEntry_1;
            case 3:
                return FieldPathIndexEnum.SubSubEntry_1;
            case 4:
                return FieldPathIndexEnum.BaseProp_Level1;
            case 5:
                return FieldPathIndexEnum.BaseProp_Level2;
            case 6:
                return FieldPathIndexEnum.BaseProp_Level3;
            case 7:
                return FieldPathIndexEnum.BaseProp_Level4;
            case 8:
                return FieldPathIndexEnum.ValueField;
            default:
                return null;
        }
    }

    public int getPos() {
        return this.pos;
    }

    public FieldPathTypeEnum getPathType() {
        return this.pathType;
    }
}
