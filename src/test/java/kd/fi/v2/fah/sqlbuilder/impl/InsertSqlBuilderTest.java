package kd.fi.v2.fah.sqlbuilder.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;

class InsertSqlBuilderTest {

    private final AtomicLong nextId = new AtomicLong(100);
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
        builder.addConstantValueColumn("fbatch", "B1");
        builder.addFixPosColumn("fnumber");
        builder.setStartSeqNo(1);
        builder.setNeedAutoUpdateSeqNo(true);
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        buffer.set(0, "N1");
        buffer.moveToNextParamRow();
        buffer.set(0, "N2");
        buffer.moveToNextParamRow();
        builder.completeAndPack();

        assertEquals("insert into t_demo (fid,fseq,fbatch,fnumber) values (?,?,?,?)", builder.buildSqlStatement().toString());
        assertEquals("[100, 1, B1, N1][101, 2, B1, N2]", rows(builder.getSqlParams()));
    }

    @Test
    void multiValueCellsExpandToCartesianRowsAndPlainRowsStay() {
        MulValueInsertSqlBuilder<Long> builder = new MulValueInsertSqlBuilder<>(1L, "t_demo", 1L, ids);
        builder.addPKColumn("fid");
        builder.addSequenceColumn("fseq");
        builder.addMultiValueColumn("fa");
        builder.addMultiValueColumn("fb");
        ISqlParamBuffer buffer = builder.getSqlParamBuffer();
        buffer.set(0, Arrays.asList("a1", "a2"));
        buffer.set(1, Arrays.asList("b1", "b2"));
        builder.completeAndPack();
        assertEquals("[100, 1, a1, b1][101, 2, a1, b2][102, 3, a2, b1][103, 4, a2, b2]", rows(builder.getSqlParams()));

        MulValueInsertSqlBuilder<Long> plain = new MulValueInsertSqlBuilder<>(1L, "t_demo", 1L, ids);
        plain.addFixPosColumn("fa");
        plain.getSqlParamBuffer().set(0, "a1");
        plain.completeAndPack();
        assertEquals("[a1]", rows(plain.getSqlParams()));
    }
}
