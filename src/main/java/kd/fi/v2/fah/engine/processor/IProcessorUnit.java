package kd.fi.v2.fah.engine.processor;

import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;

/**
 *
 * The Interface of DataProcessor
 *
 */
public interface IProcessorUnit<IN, R, CFG> extends IDataItemKey<String> {

    /**
     *
     * Get Processor Unique Key
     *
     */
    String getProcessorKey();

    /**
     * Collections keyed by item key index a processor by its processor key.
     */
    default String getItemKey() {
        return getProcessorKey();
    }

    /**
     *
     * Get the Type of Processor
     *
     */
    DataProcessorClassTypeEnum getProcessorClassType();

    /**
     *
     * Is current Processor Enable?
     *
     */
    boolean isEnabled();

    void setEnabled(boolean enabled);

    /**
     *
     * Get Processor Config Info
     *
     */
    CFG getCfg();

    /**
     *
     * Inject Config Info
     *
     */
    boolean setCfgContext(CFG cfgContext);

    /**
     *
     * Execute this Processor Unit
     *
     */
    SimpleProcessResultCounts process(IN input, IBackgroundTaskContext<?> taskContext, Object params);

    /**
     * Same as the three-argument form with null extra params.
     */
    default SimpleProcessResultCounts process(IN input, IBackgroundTaskContext<?> taskContext) {
        return process(input, taskContext, null);
    }

    /**
     * Returns true unless overridden; a false return marks the unit as not ready.
     */
    default boolean initProcessorUnit() {
        return true;
    }

    /**
     *
     * get result of Processor
     *
     */
    R getProcessResult();

    void clear();

    ILogHandler getLogHandler();

    void setLogHandler(ILogHandler logHandler);

    default boolean isSuppressException() {
        return false;
    }

    /**
     * No-op by default, so isSuppressException stays false unless an implementation keeps the
     * flag.
     */
    default void setSuppressException(boolean suppressException) {

    }


}
