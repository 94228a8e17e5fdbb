package kd.fi.v2.fah.engine.processor.common;

import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.engine.processor.IMemTableProcessorUnit;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;

/**
 * Specialises the base processor for in-memory tables as both input and result, and adds an output
 * table field. Each constructor passes its arguments to the base constructor of the same shape.
 */
public abstract class  AbstractMemTableProcessorUnit<CFG extends IProcessorConfigContext>
        extends AbstractBaseProcessorUnit<IDataTableStorage, IDataTableStorage, CFG>
        implements IMemTableProcessorUnit<CFG> {

    /**
     * Set only through setOutputTable; the base clear leaves it unchanged.
     */
    protected IDataTableStorage outputTable;

    /**
     * Implicitly calls the base no-argument constructor, so key, config and log handler start
     * null.
     */
    protected AbstractMemTableProcessorUnit() {
    }

    protected AbstractMemTableProcessorUnit(String processorKey) {
        super(processorKey);
    }

    protected AbstractMemTableProcessorUnit(String processorKey, CFG cfgContext) {
        super(processorKey, cfgContext);
    }

    protected AbstractMemTableProcessorUnit(String processorKey, CFG cfgContext, ILogHandler logHandler) {
        super(processorKey, cfgContext, logHandler);
    }

    protected AbstractMemTableProcessorUnit(String processorKey, CFG cfgContext, ILogHandler logHandler, boolean suppressException) {
        super(processorKey, cfgContext, logHandler, suppressException);
    }

    @Override
    public IDataTableStorage getOutputTable() {
        return outputTable;
    }

    public void setOutputTable(IDataTableStorage outputTable) {
        this.outputTable = outputTable;
    }
}
