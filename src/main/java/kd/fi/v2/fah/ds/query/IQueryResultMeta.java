/*
 * Column metadata for a query result: implementations supply the field count, field lookup by
 * position and index lookup by name or alias, and the default methods derive single names,
 * aliases, data types and whole arrays from those.
 */
package kd.fi.v2.fah.ds.query;

import kd.bos.algo.DataType;
import kd.bos.algo.Field;

/**
 * The unified query result metadata.
 */
public interface IQueryResultMeta extends Iterable<Field> {
    int getFieldCount();

    Field[] getFields();

    Field getField(int index);

    /**
     * Looks the name up with throwException set to true, then reads the field at the resulting
     * index.
     */
    default Field getField(String nameOrAlias) {
        return getField(getFieldIndex(nameOrAlias));
    }

    default int getFieldIndex(String nameOrAlias) {
        return getFieldIndex(nameOrAlias, true);
    }

    /**
     * When throwException is false, the value returned for an unknown name is decided by the
     * implementation, so callers must check it before using it as an index.
     */
    int getFieldIndex(String nameOrAlias, boolean throwException);

    default String getFieldName(int index) {
        Field field = getField(index);
        return (field != null ? field.getName() : null);
    }

    default String getFieldAlias(int index) {
        Field field = getField(index);
        return (field != null ? field.getAlias() : null);
    }

    default DataType getFieldDataType(int index) {
        Field field = getField(index);
        return (field != null ? field.getDataType() : null);
    }

    default DataType[] getDataTypes() {
        int fieldCnt = getFieldCount();
        // A zero or negative count yields an empty array, while otherwise each field must be
        // non-null, unlike the single-index getters above, which tolerate a null field.
        if (fieldCnt <= 0) return new DataType[0];
        DataType[] types = new DataType[fieldCnt];
        for (int i = 0; i < types.length; i++) {
            types[i] = getField(i).getDataType();
        }
        return types;
    }

    default String[] getFieldAlias() {
        int fieldCnt = getFieldCount();
        if (fieldCnt <= 0) return new String[0];
        String[] names = new String[fieldCnt];
        for (int i = 0; i < names.length; i++) {
            names[i] = getField(i).getAlias();
        }
        return names;
    }
}
