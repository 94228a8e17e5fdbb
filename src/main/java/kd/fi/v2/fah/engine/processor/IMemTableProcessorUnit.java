/*
 * Declares a processor unit whose input and result are both in-memory tables, plus a separately
 * settable output table.
 */
package kd.fi.v2.fah.engine.processor;

import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;

public interface IMemTableProcessorUnit<CFG extends IProcessorConfigContext>
        extends IProcessorUnit<IDataTableStorage, IDataTableStorage, CFG> {
    IDataTableStorage getOutputTable();

    void setOutputTable(IDataTableStorage outputTable);
}
