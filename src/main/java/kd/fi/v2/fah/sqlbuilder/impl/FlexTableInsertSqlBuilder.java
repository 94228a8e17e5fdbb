/*
 * Insert builder for the flexible multi-dimension result table that carries the flex type and its
 * code, and can translate flex column names into mapping-table field names through an optional
 * lookup.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import java.util.function.Function;

import kd.fi.v2.fah.sqlbuilder.IAddSqlColumn;
import kd.fi.v2.fah.sqlbuilder.IFlexFieldLookup;

/**
 * 自定义多核算维度流式数据架构Insert SQL Builder
 */
public class FlexTableInsertSqlBuilder extends BaseInsertSqlBuilder<Long> {

    /** 多核算维度编码 */
    protected String flexTypeNumber;

    /** 多核算维度类型 */
    protected String flexType;

    /** 需要查找表及字段Mapping信息的方法 */
    protected transient IFlexFieldLookup flexFieldLookup;

    /**
     * The id generator is passed to the base builder, which uses it for primary keys; the flex
     * field lookup stays unset until setFlexFieldLookup is called.
     */
    public FlexTableInsertSqlBuilder(Long batchId, String tableName, String flexTypeNumber, String flexType, Function<Integer,Object[]> idGeneratorFunction) {
        super(batchId, tableName, idGeneratorFunction);
        this.flexTypeNumber = flexTypeNumber;
        this.flexType = flexType;
    }

    /**
     * 如果是多核算维度字段，转成数据库表列字段名称，否则照常处理
     */
    @Override
    protected String getConvertedColumnName(IAddSqlColumn.ColumnGrpType columnGrpType, String srcColumnName) {
        // Only flex-group columns are translated, and only once a lookup has been set. Other
        // groups, and flex columns before a lookup exists, fall back to the base conversion.
        if (IAddSqlColumn.ColumnGrpType.FlexColumn == columnGrpType && flexFieldLookup != null) {
            return flexFieldLookup.getMappingTableFieldNum(srcColumnName);
        } else {
            return super.getConvertedColumnName(columnGrpType, srcColumnName);
        }
    }

    public String getFlexTypeNumber() {
        return flexTypeNumber;
    }

    public void setFlexTypeNumber(String flexTypeNumber) {
        this.flexTypeNumber = flexTypeNumber;
    }

    public IFlexFieldLookup getFlexFieldLookup() {
        return flexFieldLookup;
    }

    public void setFlexFieldLookup(IFlexFieldLookup flexFieldLookup) {
        this.flexFieldLookup = flexFieldLookup;
    }

    public String getFlexType() {
        return flexType;
    }

    public void setFlexType(String flexType) {
        this.flexType = flexType;
    }
}
