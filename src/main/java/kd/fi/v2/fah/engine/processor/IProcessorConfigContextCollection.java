package kd.fi.v2.fah.engine.processor;

import java.util.Iterator;

import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.serializer.ISupportDeepEqual;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 *
 * The Interface of Processor Config List
 *
 */
public interface IProcessorConfigContextCollection extends IDataItemKey<String>, ISupportDeepEqual, Iterable<IProcessorConfigContext> {
    /**
     *
     * Get Size of Processors
     *
     */
    int size();

    /**
     *
     * Is Processor Config List Empty?
     *
     */
    boolean isEmpty();

    /**
     *
     * Clear Processor Config List
     *
     */
    void clear();

    /**
     *
     * Get Iterator of Config Context
     *
     */
    Iterator<IProcessorConfigContext> getConfigContextIterator();

    /**
     *
     * Get Iterator of Processor Instance
     *
     */
    Iterator<IProcessorUnit> getProcessUnitIterator();

    /**
     *
     * Get Specified Processor By Index
     *
     */
    IProcessorUnit getProcessUnit(int index);

    /**
     *
     * Get Specified Processor Config By Index
     *
     */
    IProcessorConfigContext getProcessConfigContext(int index);

    /**
     *
     * Convert to Processor Array
     *
     */
    IProcessorUnit[] toArray();
}
