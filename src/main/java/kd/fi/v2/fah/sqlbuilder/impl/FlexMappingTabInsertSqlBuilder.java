/*
 * Splits the rows collected by a flex-table insert builder into two insert builders over the same
 * table and batch, one per mapping value type (input and output), each tagged with a constant
 * fMapValueType column. getSqlBuilder first creates one builder per type and a map from flex field
 * number to its owning builder and database field. It then routes each source column: shared fixed
 * and constant columns go to both builders, and each flex column goes only to its owner. Finally
 * it copies every source row into both builders by the recorded read positions and gives each copy
 * a fresh primary key.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.MappingValueType;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;
import kd.fi.v2.fah.sqlbuilder.IInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.SQLColumnInfo;

/**
 * 函数已映射SQL Builder
 * 将自定义多核算维度SQL Builder 的执行语句分拆成 1. 多核算维度依属关系 2. 函数映射关系 两次执行语句
 */
public class FlexMappingTabInsertSqlBuilder {

    /**  流式架构核心处理结果表 */
    protected FlexTableInsertSqlBuilder srcSqlBuilder;

    /** 函数映射结构解析后的元数据结构及核算维度编码字典生成函数 */
    protected MappingStructureMeta mappingStructureMeta;

    /** SQL参数主键生成器, 可选 */
    protected transient BiFunction<String, Integer, Object[]> idGeneratorFunction;


    public FlexMappingTabInsertSqlBuilder(FlexTableInsertSqlBuilder srcSqlBuilder, MappingStructureMeta mappingStructureMeta, BiFunction<String, Integer, Object[]> idGeneratorFunction) {
        this.srcSqlBuilder = srcSqlBuilder;
        this.mappingStructureMeta = mappingStructureMeta;
        if (idGeneratorFunction != null) {
            this.idGeneratorFunction = idGeneratorFunction;
        } else {
            // The default generator ignores the table name and asks the source builder's own
            // generator for cnt ids. It captures the constructor argument, so a later
            // setSrcSqlBuilder does not change which builder supplies ids.
            this.idGeneratorFunction = (tabName, cnt) -> srcSqlBuilder.getIdGeneratorFunction().apply(cnt);
        }
    }

    public Object[] pkGenerator(String tableName, Integer cnt) {
        return idGeneratorFunction.apply(tableName, cnt);
    }

    /**
     * 构建函数已映射的表Builder
     */
    public IInsertSqlBuilder[] getSqlBuilder() {
        final int builderCnt = 2;
        final String tableName = srcSqlBuilder.getSqlTableName();
        final Object batchId = srcSqlBuilder.getBatchId();
        // Maps flex field number to (builder index, database field name). When both groups share a
        // number, the group visited later in the loop wins.
        final Map<String, PairTuple<Integer, String>> flexFieldGrp = new HashMap<>(srcSqlBuilder.getSqlParamColumnCnt());
        final BaseInsertSqlBuilder[] insertSqlBuilders = new BaseInsertSqlBuilder[builderCnt];
        // For each builder, the source-row positions to read, in the order that builder's columns
        // were added, so the k-th entry fills column k.
        final List<Integer>[] srcParamReadPos = new List[builderCnt];


        // 1. 创建映射数组
        FlexFieldGrpCfg grpCfg;
        for (MappingValueType valueType : MappingValueType.values()) {
            // The type code serves as both the array index and the fMapValueType value, so it has
            // to lie within 0..builderCnt-1.
            final int i = valueType.getCode();
            switch (valueType) {
                case INPUT:
                    grpCfg = mappingStructureMeta.getInputParamMeta();
                    break;
                case OUTPUT:
                    grpCfg = mappingStructureMeta.getOutputParamMeta();
                    break;
                default: {
                    continue;
                }
            }

            final BaseInsertSqlBuilder sqlBuilder = insertSqlBuilders[i] = new BaseInsertSqlBuilder<>(batchId, tableName);
            sqlBuilder.addConstantValueColumn("fMapValueType", i);
            srcParamReadPos[i] = new LinkedList<>();

            for (FlexFieldCfg field : grpCfg) {
                flexFieldGrp.put(field.getNumber(), new PairTuple<>(i, field.getDbFieldNum()));
            }
        }

        // 2. 添加Add Column信息
        for (Object col : srcSqlBuilder.getAddColumns()) {
            SQLColumnInfo columnInfo = (SQLColumnInfo) col;
            PairTuple<Integer, String> flexInfo;
            switch (columnInfo.getColumnGrpType()) {
                case ConstantValueColumn:
                case FixPosColumn: {
                    for (int i = 0; i < insertSqlBuilders.length; i++) {
                        insertSqlBuilders[i].addFixPosColumn(columnInfo.getName());
                        // The read position is the column group's offset in the source parameter
                        // row plus the column's sequence inside that group.
                        srcParamReadPos[i].add(srcSqlBuilder.getColumnGrpAccessOffset(columnInfo.getColumnGrpType()) + columnInfo.getColumnGrpSeq());
                    }
                    break;
                }
                case FlexColumn: {
                    if ((flexInfo = flexFieldGrp.get(columnInfo.getName())) == null) {
                        throw new IllegalArgumentException("Unknown Flex Field: " + columnInfo);
                    }
                    // Flex columns are written under the mapping table's database field name, not
                    // under the flex field number.
                    insertSqlBuilders[flexInfo.getKey()].addFixPosColumn(flexInfo.getValue());
                    srcParamReadPos[flexInfo.getKey()].add(srcSqlBuilder.getColumnGrpAccessOffset(columnInfo.getColumnGrpType()) + columnInfo.getColumnGrpSeq());
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // 3. 搬移参数
        final int pkIndex = srcSqlBuilder.getPK_Column_Index();
        // Two ids per source row, one per builder. rowIdx walks them, so row r gets ids[2r] in
        // builder 0 and ids[2r+1] in builder 1; for example, 3 source rows take 6 ids, and row 1
        // uses ids[2] and ids[3].
        final Object[] ids = pkGenerator(srcSqlBuilder.getTableName(), srcSqlBuilder.getSqlParamRowCnt() * 2);
        final ISqlParamBuffer[] sqlParamBuffers = new ISqlParamBuffer[2];
        sqlParamBuffers[0] = insertSqlBuilders[0].getSqlParamBuffer();
        sqlParamBuffers[1] = insertSqlBuilders[1].getSqlParamBuffer();
        int row = 0, rowIdx = 0;
        for (Object[] srcRow : srcSqlBuilder.getSqlParams()) {

            for (int i = 0; i < insertSqlBuilders.length; i++) {
                int col = 0;
                // 移动缓冲区
                if (row > 0) {
                    // The first source row writes into the buffer's current row; each later row
                    // advances the buffer first.
                    sqlParamBuffers[i].moveToNextParamRow();
                }
                for (Integer readPos : srcParamReadPos[i]) {
                    sqlParamBuffers[i].set(col++, srcRow[readPos]);
                }
                // The source primary key was copied like any fixed column. Its output column is
                // found from the position of pkIndex in the read list and is overwritten with the
                // new id, since the two copies need distinct keys.
                sqlParamBuffers[i].set(srcParamReadPos[i].indexOf(pkIndex), ids[rowIdx++]);
            }

            row++;
        }
        return insertSqlBuilders;
    }

    public FlexTableInsertSqlBuilder getSrcSqlBuilder() {
        return srcSqlBuilder;
    }

    public void setSrcSqlBuilder(FlexTableInsertSqlBuilder srcSqlBuilder) {
        this.srcSqlBuilder = srcSqlBuilder;
    }

    public MappingStructureMeta getMappingStructureMeta() {
        return mappingStructureMeta;
    }

    public void setMappingStructureMeta(MappingStructureMeta mappingStructureMeta) {
        this.mappingStructureMeta = mappingStructureMeta;
    }

    public BiFunction<String, Integer, Object[]> getIdGeneratorFunction() {
        return idGeneratorFunction;
    }

    public void setIdGeneratorFunction(BiFunction<String, Integer, Object[]> idGeneratorFunction) {
        this.idGeneratorFunction = idGeneratorFunction;
    }
}
