/*
 * Checks three insert SQL builders. The base builder has primary key, sequence, constant and
 * positional columns. The flex table builder's row is split into mapping-table inserts, and the
 * multi-value builder expands list cells into rows. Each test writes buffer values only for the
 * positional, flex or multi-value columns, calls completeAndPack, and reads back the statement and
 * one parameter array per row.
 */
package kd.fi.v2.fah.sqlbuilder.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;
import kd.fi.v2.fah.sqlbuilder.IInsertSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;

class InsertSqlBuilderTest {

    /**
     * Ids start at 100 in each test, since JUnit creates a fresh instance per test method.
     */
    private final AtomicLong nextId = new AtomicLong(100);
    /**
     * Returns cnt consecutive ids per call, so a request for 2 gives [100, 101].
     */
    private final Function<Integer, Object[]> ids = cnt -> {
        Object[] result = new Object[cnt];
        Arrays.setAll(result, i -> nextId.getAndIncrement());
        return result;
    };

    private static String rows(List<Object[]> params) {
        StringBuilder text = new StringBuilder();
        params.forEach(row -> text.append(Arrays.toString(row)));
        return text.toString();
    }

    @Test
    void insertSqlWithPkSequenceAndConstantColumns() {
        BaseInsertSqlBuilder<Long> builder = new BaseInsertSqlBuilder<>(1L, "t_demo", ids);
        builder.addPKColumn("fid");
        builder.addSequenceColumn("fseq");
        // B1 appears in fbatch on every row without being written to the buffer.
        builder.addConstantValueColumn("fbatch", "B1");
        builder.addFixPosColumn("fnumber");
        // The sequence starts at 1 and advances by one per row, giving 1 and 2.
        builder.setStartSeqNo(1);
        builder.setNeedAutoUpdateSeqNo(true);
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        // Buffer index 0 is the positional column fnumber, not the first column of the statement.
        buffer.set(0, "N1");
        buffer.moveToNextParamRow();
        buffer.set(0, "N2");
        buffer.moveToNextParamRow();
        // completeAndPack is expected to fill in the key, sequence and constant cells of each
        // buffered row.
        builder.completeAndPack();

        assertEquals("insert into t_demo (fid,fseq,fbatch,fnumber) values (?,?,?,?)", builder.buildSqlStatement().toString());
        assertEquals("[100, 1, B1, N1][101, 2, B1, N2]", rows(builder.getSqlParams()));
    }

    @Test
    void mappingTableRowsReadEachColumnWhateverTheOrderOfAdding() {
        FlexTableInsertSqlBuilder builder = new FlexTableInsertSqlBuilder(1L, "t_demo", "demo", "flex", ids);
        // Columns are added out of order. The buffer indexes count the positional and flex columns
        // in adding order: 0 is fbillno, 1 is dept, 2 is project.
        builder.addFixPosColumn("fbillno");
        builder.addPKColumn("fid");
        builder.addSequenceColumn("fseq");
        builder.addFlexColumn("dept");
        builder.addFlexColumn("project");
        builder.setStartSeqNo(1);
        builder.setNeedAutoUpdateSeqNo(true);
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        buffer.set(0, "BILL-1");
        buffer.set(1, "D01");
        buffer.set(2, "P01");
        // No moveToNextParamRow is called, yet the one written row is still packed.
        builder.completeAndPack();
        MappingStructureMeta mapping = new MappingStructureMeta(2L, "m", "m");
        mapping.setInputParamMeta(flexFields(3L, "dept", "f001"));
        mapping.setOutputParamMeta(flexFields(4L, "project", "f002"));

        IInsertSqlBuilder[] mappingBuilders = new FlexMappingTabInsertSqlBuilder(builder, mapping, null).getSqlBuilder();
        // The first mapping insert prepends fMapValueType with 0 and writes the output field
        // project as f002. The second carries value type 1 and the input value D01, under the next
        // id but the same sequence 1.
        assertEquals("insert into t_demo (fMapValueType,fbillno,fid,fseq,f002) values (?,?,?,?,?)", mappingBuilders[0].buildSqlStatement().toString());
        assertEquals("[0, BILL-1, 100, 1, P01]", rows(mappingBuilders[0].getSqlParams()));
        assertEquals("[1, BILL-1, 101, 1, D01]", rows(mappingBuilders[1].getSqlParams()));
    }

    private static FlexFieldGrpCfg flexFields(Long id, String field, String dbField) {
        // Maps the field name to its database column: dept to f001, project to f002.
        FlexFieldCfg fieldCfg = new FlexFieldCfg(null, field, field, 0, null, dbField);
        fieldCfg.setDataType(DataValueTypeEnum.String);
        FlexFieldGrpCfg fields = new FlexFieldGrpCfg(id, field, field);
        fields.batchAdd(List.of(fieldCfg));
        return fields;
    }

    @Test
    void multiValueCellsExpandToCartesianRowsAndPlainRowsStay() {
        MulValueInsertSqlBuilder<Long> builder = new MulValueInsertSqlBuilder<>(1L, "t_demo", 1L, ids);
        builder.addPKColumn("fid");
        builder.addSequenceColumn("fseq");
        builder.addMultiValueColumn("fa");
        builder.addMultiValueColumn("fb");
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        // Two list cells of two values each give 2 × 2 = 4 rows, with fa varying slowest. Each row
        // gets its own id and a sequence from 1 to 4.
        buffer.set(0, Arrays.asList("a1", "a2"));
        buffer.set(1, Arrays.asList("b1", "b2"));
        builder.completeAndPack();
        assertEquals("[100, 1, a1, b1][101, 2, a1, b2][102, 3, a2, b1][103, 4, a2, b2]", rows(builder.getSqlParams()));

        // With no multi-value column, a buffered row stays a single row, here [a1].
        MulValueInsertSqlBuilder<Long> plain = new MulValueInsertSqlBuilder<>(1L, "t_demo", 1L, ids);
        plain.addFixPosColumn("fa");
        plain.getSqlParamBuffer().set(0, "a1");
        plain.completeAndPack();
        assertEquals("[a1]", rows(plain.getSqlParams()));
    }
}
