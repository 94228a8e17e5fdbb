/*
 * Names the four columns of the multi-value maintenance sheet: row number, column code, column
 * name and mapping value. Each has a localized label and an optional localized note.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.ai.enums.MultiLangEnumBridge;

public enum FahValMapMultiValueEnum {
    ROW_NUMBER(new MultiLangEnumBridge("行号", "FahValMapMultiValueEnum_0", "fi-ai-common"), null),                   // 行号
    COLUMN_NUMBER(new MultiLangEnumBridge("列编码", "FahValMapMultiValueEnum_1", "fi-ai-common"), null),              // 列编码
    COLUMN_NAME(new MultiLangEnumBridge("列名称", "FahValMapMultiValueEnum_2", "fi-ai-common"), null),                // 列名称
    /**
     * Only this constant has a note; it says that values are entered top to bottom in the column,
     * one per cell, with the same effect as multi-selecting sources when adding rows in bulk.
     */
    MAPPING_VALUE(new MultiLangEnumBridge("映射值", "FahValMapMultiValueEnum_3", "fi-ai-common"),                    // 映射值
            new MultiLangEnumBridge("映射值按列从上往下维护，一个单元格填写一个值，效果等同于批量增行中对映射源进行多选", "FahValMapMultiValueEnum_4", "fi-ai-common"));

    private final MultiLangEnumBridge name;
    private final MultiLangEnumBridge comment;

    FahValMapMultiValueEnum(MultiLangEnumBridge name, MultiLangEnumBridge comment) {
        this.name = name;
        this.comment = comment;
    }

    public String getName(){
        return name.loadKDString();
    }
    /**
     * Null for ROW_NUMBER, COLUMN_NUMBER and COLUMN_NAME.
     */
    public String getComment() {
        return null == this.comment ? null : this.comment.loadKDString();
    }
}
