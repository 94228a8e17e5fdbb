/*
 * Iterates a kd.bos.algo DataSet through one reused AlgoSetResultDataRow: each next call rebinds
 * that row to the following DataSet row and increments its index. Values must be read before
 * advancing, because a row returned earlier is the same object and already shows the new row.
 */
package kd.fi.v2.fah.ds.query.impl.algo;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.fi.v2.fah.ds.query.IQueryResultDataRow;
import kd.fi.v2.fah.ds.query.impl.common.AbstractQueryResultSet;

public class AlgoSetQueryResultSet extends AbstractQueryResultSet<DataSet, Row, AlgoSetQueryResultMeta> {

    protected transient DataSet copiedDataSet = null;
    protected int rowIdColumnIndex;

    public AlgoSetQueryResultSet(DataSet sourceDataSet, boolean backupDS, int rowIdColumnIndex) {
        // When backupDS is true, iteration consumes a copy while copiedDataSet keeps the passed
        // DataSet for later resets; otherwise both fields refer to the same DataSet.
        super(backupDS ? sourceDataSet.copy() : sourceDataSet);
        this.copiedDataSet = sourceDataSet;
        this.meta = new AlgoSetQueryResultMeta(sourceDataSet.getRowMeta());
        // A negative index means there is no row-id column, and getRowId on the resulting row then
        // throws.
        if (rowIdColumnIndex >= 0) {
            this.currentDataRow = new AlgoSetResultDataRow(this.meta, rowIdColumnIndex);
            this.rowIdColumnIndex = rowIdColumnIndex;
        } else {
            this.currentDataRow = new AlgoSetResultDataRow(this.meta);
            this.rowIdColumnIndex = -1;
        }
    }

    public AlgoSetQueryResultSet(DataSet sourceDataSet, int rowIdColumnIndex) {
        this(sourceDataSet, false, rowIdColumnIndex);
    }

    public AlgoSetQueryResultSet(DataSet sourceDataSet) {
        this(sourceDataSet, false, -1);
    }

    @Override
    public boolean hasNext() {
        return this.sourceRS.hasNext();
    }

    @Override
    public IQueryResultDataRow<Row> next() {
        // Returns the same row object every time, not a new one.
        return this.currentDataRow.setNextSourceRow(this.sourceRS.next());
    }

    public DataSet getCopiedDataSet() {
        return copiedDataSet;
    }

    public AlgoSetQueryResultSet setSourceDataSet(DataSet sourceRS) {
        this.sourceRS = sourceRS;
        // Resetting the index makes the first row of the new source report index 0 again.
        this.currentDataRow.resetRowIndex();
        return this;
    }

    public AlgoSetQueryResultSet resetSourceDataSetFromCopy() {
        // Iterates a fresh copy of the held DataSet rather than the held one itself, so this can
        // be called again for another pass.
        this.sourceRS = this.copiedDataSet.copy();
        this.currentDataRow.resetRowIndex();
        return this;
    }

    public int getRowIdColumnIndex() {
        return rowIdColumnIndex;
    }
}
