/*
 * Adapts a kd.bos.algo RowMeta to IQueryResultMeta by delegating each lookup and the iterator to
 * the wrapped RowMeta, and can build one from an ordered map of field names to data types.
 */
package kd.fi.v2.fah.ds.query.impl.algo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.fi.v2.fah.ds.query.IQueryResultMeta;

public class AlgoSetQueryResultMeta implements IQueryResultMeta {
    protected RowMeta sourceRowMeta;

    public AlgoSetQueryResultMeta(RowMeta datasetRowMeta) {
        sourceRowMeta = datasetRowMeta;
        // The field is assigned before the check, but the constructor throws on null, so no
        // instance holding a null RowMeta is ever returned.
        if (datasetRowMeta == null) {
            throw new IllegalArgumentException("Invalid AlgoDataSet RowMeta!");
        }
    }

    /**
     * The LinkedHashMap keeps insertion order, so field positions follow it: for entries a then b,
     * a gets index 0 and b index 1. Each Field takes the key as its name and the value as its
     * type.
     */
    public static AlgoSetQueryResultMeta createAlgoDataSetQueryResultMeta(LinkedHashMap<String, DataType> fieldInfos) {
        List<Field> fieldList = new LinkedList<>();
        for (Map.Entry<String, DataType> en : fieldInfos.entrySet()) {
            fieldList.add(new Field(en.getKey(), en.getValue()));
        }
        return new AlgoSetQueryResultMeta(new RowMeta(fieldList.toArray(new Field[0])));
    }

    @Override
    public Iterator<Field> iterator() {
        // The field count is read again on every hasNext call, and next does not check hasNext
        // first, so calling it past the end passes an out-of-range index to RowMeta.getField.
        return new Iterator<Field>() {
            private int currentPos = 0;

            @Override
            public boolean hasNext() {
                return currentPos < sourceRowMeta.getFieldCount();
            }

            @Override
            public Field next() {
                return sourceRowMeta.getField(currentPos++);
            }
        };
    }

    @Override
    public int getFieldCount() {
        return sourceRowMeta.getFieldCount();
    }

    @Override
    public Field[] getFields() {
        return sourceRowMeta.getFields();
    }

    @Override
    public Field getField(int index) {
        return sourceRowMeta.getField(index);
    }

    @Override
    public int getFieldIndex(String nameOrAlias, boolean throwException) {
        return sourceRowMeta.getFieldIndex(nameOrAlias, throwException);
    }
}
