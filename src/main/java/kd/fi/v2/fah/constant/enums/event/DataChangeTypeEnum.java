/*
 * Maps add, update and delete changes to the one-letter codes A, U and D returned by getCode.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 数据变动类型
 */
public enum DataChangeTypeEnum {
    // 新增
    ADD("A"),
    // 更新
    UPDATE("U"),
    // 删除
    DELETE("D");

    String code;

    DataChangeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
