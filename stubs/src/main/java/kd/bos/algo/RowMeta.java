// Stand-in for the platform's class kd.bos.algo.RowMeta, written from this project's calls: the columns of a data set,
// found by position or by name or alias (not case-sensitive).
package kd.bos.algo;

import java.io.Serializable;

public class RowMeta implements Serializable {

    private final Field[] fields;

    public RowMeta(Field[] fields) {
        this.fields = fields;
    }

    public int getFieldCount() {
        return fields.length;
    }

    public Field[] getFields() {
        return fields;
    }

    public Field getField(int index) {
        return fields[index];
    }

    public int getFieldIndex(String nameOrAlias, boolean throwException) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getAlias().equalsIgnoreCase(nameOrAlias) || fields[i].getName().equalsIgnoreCase(nameOrAlias)) {
                return i;
            }
        }
        if (throwException) {
            throw new IllegalArgumentException("Field not found: " + nameOrAlias);
        }
        return -1;
    }
}
