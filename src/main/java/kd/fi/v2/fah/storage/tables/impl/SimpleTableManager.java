/*
 * Keeps one column table per table meta in a HashMap, creating it with the meta's column count on
 * first request, and passes tables to a save callback. The no-argument constructor installs a
 * callback that does nothing.
 */
package kd.fi.v2.fah.storage.tables.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.fi.v2.fah.meta.SimpleTableMeta;

public class SimpleTableManager<T extends SimpleTableMeta> {

    private final Map<T, SimpleTableColStorage> tables = new HashMap<>(8);

    private final BiConsumer<T, SimpleTableColStorage> saveFunc;

    public SimpleTableManager() {
        saveFunc = (t, ut) -> {
        };
    }

    public SimpleTableManager(BiConsumer<T, SimpleTableColStorage> saveFunc) {
        this.saveFunc = saveFunc;
    }

    public SimpleTableColStorage getSimpleTableStorage(T simpleTableMeta) {
        // Repeat calls with an equal meta return the same storage, found through the meta's equals
        // and hashCode.
        return tables.computeIfAbsent(simpleTableMeta, k -> new SimpleTableColStorage(simpleTableMeta.getColumnCnt()));
    }

    /**
     * Saves any storage given, including one that is not held in the map.
     */
    public void saveTable(T simpleTableMeta, SimpleTableColStorage storage) {
        this.saveFunc.accept(simpleTableMeta, storage);
    }


    public void saveTables() {
        // Passes every table held in the map to the callback, one after another.
        for (Map.Entry<T, SimpleTableColStorage> tableEntry : tables.entrySet()) {
            this.saveFunc.accept(tableEntry.getKey(), tableEntry.getValue());
        }
    }


}
