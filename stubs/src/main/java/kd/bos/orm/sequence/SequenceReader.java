// Stand-in for the platform's class kd.bos.orm.sequence.SequenceReader, written from this project's calls:
// fills the given array with new ids (a new array of its type when it is too short, as Collection.toArray does).
package kd.bos.orm.sequence;

import kd.bos.db.DB;

public class SequenceReader {

    public SequenceReader(kd.bos.db.DBRoute route) {
    }

    @SuppressWarnings("unchecked")
    public <T> T[] getSequences(T[] ids, String tableName, int count) {
        if (ids.length < count) {
            ids = (T[]) java.lang.reflect.Array.newInstance(ids.getClass().getComponentType(), count);
        }
        long[] newIds = DB.genLongIds(tableName, count);
        ids = ids.length >= count ? ids : java.util.Arrays.copyOf(ids, count); // the array given names the type; the result holds count ids
        for (int i = 0; i < count; i++) {
            T id = (T) (ids instanceof String[] ? (Object) String.valueOf(newIds[i]) : (Object) newIds[i]);
            ids[i] = id;
        }
        return ids;
    }
}
