/*
 * Keeps one shared registry that maps processor keys to processor unit instances, for registration
 * and later lookup by key or by a config context's key.
 */
package kd.fi.v2.fah.engine.processor;

import java.util.HashMap;
import java.util.Map;

import kd.fi.v2.fah.engine.config.IProcessorConfigContext;

public class ProcessorLookupFactory {

    private static final ProcessorLookupFactory instance = new ProcessorLookupFactory();

    public static ProcessorLookupFactory getInstance() {
        return instance;
    }

    protected Map<String, IProcessorUnit> registeredProcessors = new HashMap<>(8);

    /**
     * Rejects a null unit or a null key with false; registering a second unit under an existing
     * key replaces the first.
     */
    public boolean registeredProcessor(IProcessorUnit processorUnit) {
        if(processorUnit != null && processorUnit.getProcessorKey() != null ) {
            registeredProcessors.put(processorUnit.getProcessorKey(), processorUnit) ;
            return true;
        }

        return false;
    }

    public IProcessorUnit getProcessorUnit(IProcessorConfigContext configContext){
        return registeredProcessors.get(configContext.getProcessorKey());
    }

    public IProcessorUnit getProcessorUnit(String key){
        return registeredProcessors.get(key);
    }

    /**
     * The unit stays registered after clear, so a later lookup returns the same instance with its
     * config and result reset.
     */
    public void returnProcessorInstance(IProcessorUnit processorUnit) {
        processorUnit.clear();
    }
}
