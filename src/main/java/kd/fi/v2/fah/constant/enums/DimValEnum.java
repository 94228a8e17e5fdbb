/*
 * Names the three tables that hold dimension values, one each for text, dates and numbers, and
 * exposes the table name of each.
 */
package kd.fi.v2.fah.constant.enums;

public enum DimValEnum {
    /** 文本 */
    DIM_VAL_TXT("t_fah_reg_dimval_txt"),
    /** 日期 */
    DIM_VAL_DT("t_fah_reg_dimval_dt"),
    /** 数值 */
    DIM_VAL_AMT("t_fah_reg_dimval_amt");

    private final String tableName;

    DimValEnum(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
