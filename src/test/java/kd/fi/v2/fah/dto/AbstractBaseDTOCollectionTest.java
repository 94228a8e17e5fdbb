/*
 * Checks that a small AbstractBaseDTOCollection subclass, described by a three-column meta, turns
 * rows written into its parameter buffer into a single parameterized insert statement and one
 * parameter array per row.
 */
package kd.fi.v2.fah.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.meta.SimpleBaseDTOMeta;

class AbstractBaseDTOCollectionTest {

    /**
     * The meta's column order, fid then fseq then fname, is the order expected in both the insert
     * column list and each parameter array.
     */
    static class DemoCollection extends AbstractBaseDTOCollection {
        @Override
        protected SimpleBaseDTOMeta getDtoMeta() {
            SimpleBaseDTOMeta meta = SimpleBaseDTOMeta.buildSimpleBaseDTOMeta("t_demo", new String[]{"fid", "fseq", "fname"});
            meta.setPkColumnIndex(0);
            meta.setSeqColumnIndex(1);
            return meta;
        }

        @Override
        public String getEntityName() {
            return "demo";
        }

        @Override
        public String getTableName() {
            return "t_demo";
        }

        /**
         * Writes the row's cells by buffer column index, then moveToNextParamRow ends the row so
         * that the next addRow starts a new one. Two calls give two separate arrays.
         */
        void addRow(long id, int seq, String name) {
            _setParamBufferColumnValue(0, id);
            _setParamBufferColumnValue(1, seq);
            _setParamBufferColumnValue(2, name);
            moveToNextParamRow();
        }
    }

    @Test
    void collectionBuildsItsInsert() {
        DemoCollection rows = new DemoCollection();
        rows.addRow(1L, 1, "a");
        rows.addRow(2L, 2, "b");
        // Two rows share one statement with three placeholders. Their parameters come back in the
        // order added: [1, 1, a] and then [2, 2, b].
        assertEquals("insert into t_demo (fid,fseq,fname) values (?,?,?)", rows.buildSqlStatement());
        assertEquals("[1, 1, a][2, 2, b]", Arrays.toString(rows.getSqlParams().get(0)) + Arrays.toString(rows.getSqlParams().get(1)));
        assertEquals(2, rows.getSqlParams().size());
    }
}
