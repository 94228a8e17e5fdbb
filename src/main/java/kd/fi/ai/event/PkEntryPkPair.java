/*
 * Holds a record key and an entry key as untyped values, set once by the constructor and read
 * through getters.
 */
package kd.fi.ai.event;

public class PkEntryPkPair {
    private Object pk;
    private Object entryPk;

    public PkEntryPkPair(Object pk, Object entryPk) {
        this.pk = pk;
        this.entryPk = entryPk;
    }

    public Object getPk() {
        return pk;
    }

    public Object getEntryPk() {
        return entryPk;
    }
}
