package kd.fi.v2.fah.engine.processor.common;

import kd.fi.v2.fah.engine.enums.ResultStatusEnum;
import kd.fi.v2.fah.engine.processor.IProcessorUnit;
import kd.fi.v2.fah.engine.processor.SimpleProcessResultCounts;
import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;

/**
 * Gives processor units a shared skeleton: process checks the input, runs the subclass's
 * doProcess, keeps its result and returns one status object that records success or failure. Key,
 * config, log handler and exception suppression are held as fields set through the constructors or
 * setters.
 */
public abstract class AbstractBaseProcessorUnit<IN, R, CFG> implements IProcessorUnit<IN, R, CFG> {

    protected String processorKey;
    protected CFG cfg;
    protected R processResult;
    protected ILogHandler logHandler;
    protected boolean suppressException;

    protected boolean enabled = true;

    /**
     * Created once per instance with SUCCESS and returned from every process call; process sets
     * FAILURE but never sets it back, so a failure stays visible on later calls.
     */
    protected SimpleProcessResultCounts resultStatus;

    protected AbstractBaseProcessorUnit() {
        this(null, null, null, false);
    }

    protected AbstractBaseProcessorUnit(String processorKey) {
        this(processorKey, null, null, false);
    }

    protected AbstractBaseProcessorUnit(String processorKey, CFG cfg) {
        this(processorKey, cfg, null, false);
    }

    protected AbstractBaseProcessorUnit(String processorKey, CFG cfg, ILogHandler logHandler) {
        this(processorKey, cfg, logHandler, false);
    }

    /**
     * Every other constructor chains here, so the status object always exists.
     */
    protected AbstractBaseProcessorUnit(String processorKey, CFG cfg, ILogHandler logHandler, boolean suppressException) {
        this.processorKey = processorKey;
        this.cfg = cfg;
        this.logHandler = logHandler;
        this.suppressException = suppressException;
        this.resultStatus = new SimpleProcessResultCounts(ResultStatusEnum.SUCCESS);
    }

    @Override
    public SimpleProcessResultCounts process(IN input, IBackgroundTaskContext<?> taskContext, Object params) {

        // A failed check logs if a handler is set and returns FAILURE without calling doProcess.
        if (!preValidation(input, taskContext, params)) {
            if (logHandler != null) {
                logHandler.onError("Error on preValidation", this);
            }

            return resultStatus.setResultStatus(ResultStatusEnum.FAILURE);
        }

        try {
            processResult = doProcess(input, taskContext, params);
        } catch (Exception ex) {
            resultStatus.setResultStatus(ResultStatusEnum.FAILURE);

            if (logHandler != null) {
                logHandler.onError("Error on doProcess", this, ex);
            }

            // When suppressed, processResult keeps its value from before this call, since the
            // assignment did not happen.
            if (!suppressException) {
                throw ex;
            }
        }

        return resultStatus;
    }

    protected boolean preValidation(IN input, IBackgroundTaskContext<?> taskContext, Object params) {
        // Default rule is only that the input is not null; subclasses can override for stricter
        // checks.
        return input!= null;
    }

    protected abstract R doProcess(IN input, IBackgroundTaskContext<?> taskContext, Object params);

    @Override
    public void clear() {
        // Only config and result are reset; key, log handler, enabled flag and the status object
        // are kept.
        cfg = null;
        processResult = null;
    }

    public void setProcessorKey(String processorKey) {
        this.processorKey = processorKey;
    }

    @Override
    public String getProcessorKey() {
        return processorKey;
    }

    @Override
    public ILogHandler getLogHandler() {
        return logHandler;
    }

    @Override
    public void setLogHandler(ILogHandler logHandler) {
        this.logHandler = logHandler;
    }

    @Override
    public boolean isSuppressException() {
        return suppressException;
    }

    @Override
    public void setSuppressException(boolean suppressException) {
        this.suppressException = suppressException;
    }

    @Override
    public CFG getCfg() {
        return cfg;
    }

    @Override
    public boolean setCfgContext(CFG cfgContext) {
        this.cfg = cfgContext;
        return true;
    }

    @Override
    public R getProcessResult() {
        return processResult;
    }

    public void setProcessResult(R processResult) {
        this.processResult = processResult;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getItemKey() {
        // Delegates to the interface default, so the item key is the processor key.
        return IProcessorUnit.super.getItemKey();
    }
}
