/*
 * Defines how columns are registered on a SQL builder: two enums classify each column by group and
 * by usage, the add methods register one column per group kind, and the default methods filter the
 * registered columns by usage through accessColumnInfos.
 */
package kd.fi.v2.fah.sqlbuilder;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;

public interface IAddSqlColumn {

    /**
     * seq is the dense array slot (0 to 3) that builders use for counters and name buckets, and it
     * fixes the order in which groups are emitted; index is a separate value, and it is 9 for
     * DataColumn.
     */
    enum ColumnGrpType {
        /**
         * 固定参数值列(或者Key列)
         */
        ConstantValueColumn(0, 0),
        /**
         * 固定位置列
         */
        FixPosColumn(1,1),
        /**
         * 弹性域列
         */
        FlexColumn(2,2),
        /**
         * 数据列(即SQL数据行字段)
         */
        DataColumn(9,3);
        
        int index;
        
        int seq;
        
        ColumnGrpType(int index, int seqNo) {
            this.index = index;
            this.seq = seqNo;
        }

        public int getSeq() {
            return seq;
        }

        public int getIndex() {
            return index;
        }
    }

    /**
     * 字段使用类型
     */
    enum ColumnUsageType {
        PK_Column,
        FK_Column,
        Sequence,
        FlexDataType,
        Multi_Value,
        NormalData
    }

    String getTableName();
    /**
     * 增加固定值列
     * @param columnNumber
     * @return
     */
    int addConstantValueColumn(String columnNumber, Object columnValue);

    /**
     * 添加固定位置列字段
     * @param columnNumber
     * @return
     */
    int addFixPosColumn(String columnNumber, Object... columnParams);

    /**
     * 添加弹性域字段处理
     * @param columnNumber
     * @return
     */
    int addFlexColumn(String columnNumber, Object... columnParams);

    /**
     * 增加PK列
     * @param columnNumber
     * @return
     */
    int addPKColumn(String columnNumber, Object... columnParams);

    /**
     * 增加序号列
     * @param columnNumber
     * @return
     */
    int addSequenceColumn(String columnNumber, Object... columnParams);

    /**
     * 清除指定分组的列(未指定分组时清除所有已添加的列)
     */
    void cleanColumns(ColumnGrpType... columnGrpTypes);

    void accessColumnInfos(Function<SQLColumnInfo, Boolean> consumerFunc);

    /**
     * Only matching columns reach consumerFunc, and a false from it ends the whole walk.
     * Non-matching columns return true so the walk continues. consumerFunc must not be null if any
     * column matches.
     */
    default void getColumnByUsageType(ColumnUsageType columnUsageType, Function<SQLColumnInfo, Boolean> consumerFunc) {
        accessColumnInfos((col)->{
            if (col.getColumnUsageType() == columnUsageType)
                return consumerFunc.apply(col);
            return true;
        });
    }

    /**
     * Collects in walk order. With AbstractBaseSqlBuilder, alias and name are the same string for
     * added columns.
     */
    default Collection<String> getColumnNameByUsageType(ColumnUsageType columnUsageType, boolean useAliasName) {
        List<String> result = new LinkedList<>();
        getColumnByUsageType(columnUsageType, (col)->{
            result.add(useAliasName? col.getAlias(): col.getName());
            return true;
        });
        return result;
    }
}
