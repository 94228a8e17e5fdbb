/*
 * Extends the field-based configuration with a HashMap from lookup keys to output values. The map
 * is filled through putLookupValue or replaced as a whole, and it is shown by toString and,
 * through the dump hook, inside the dump header.
 */
package kd.fi.v2.fah.engine.config.common;

import java.util.HashMap;
import java.util.Map;

import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;

/**
 * <h1>AbstractMapLookupConditionUnitCfgModel : 键值查询的条件配置单元处理器配置模型基类(可由配置模型生成的处理器)</h1>
 */
public abstract class AbstractMapLookupConditionUnitCfgModel<LOOKUP_KEY, OUT> extends AbstractFieldDependedCfgModel {
    
    /**
     * Starts with capacity 4 in every constructor. setLookupMap can swap it for another map or for
     * null.
     */
    protected HashMap<LOOKUP_KEY, OUT> lookupMap;
    
    public AbstractMapLookupConditionUnitCfgModel() {
        lookupMap = new HashMap<>(4);
        this.cfgModelKey = new ProcessorCfgModelKey(-1, -1 );
    }
    

    protected AbstractMapLookupConditionUnitCfgModel(int runLevel, Integer cfgModelSeqKey) {
        super(runLevel, cfgModelSeqKey);
        lookupMap = new HashMap<>(4);
    }
    
    public AbstractMapLookupConditionUnitCfgModel(int runLevel, int cfgModelSeqKey, String processorKey, SimpleTableFieldMeta outputField) {
        super(runLevel, cfgModelSeqKey, processorKey, outputField);
        lookupMap = new HashMap<>(4);
    }
    
    @Override
    public String toString() {
        return "AbstractMapLookupConditionUnitCfgModel{" +
                "cfgModelKey=" + cfgModelKey +
                ", processorKey='" + processorKey + '\'' +
                ", outputField=" + outputField +
                ", inputFields=" + collections +
                ", lookupMap=" + lookupMap +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
    
    @Override
    protected void __custom_dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // The base dump calls this between the header fields and the closing bracket, so the map
        // appears inside the brackets.
        output.append(String.format(", lookupMap=%s", lookupMap));
    }
    
    public void putLookupValue(LOOKUP_KEY key, OUT value) {
        // A duplicate key overwrites the earlier value. HashMap also accepts null keys and null
        // values.
        this.lookupMap.put(key, value);
    }
    
    public void putLookupValue(Map<LOOKUP_KEY, OUT> srcValues) {
        // A null source is ignored. Entries from the source overwrite existing entries that have
        // equal keys.
        if (srcValues!=null) this.lookupMap.putAll(srcValues);
    }
    
    public HashMap<LOOKUP_KEY, OUT> getLookupMap() {
        return lookupMap;
    }
    
    public void setLookupMap(HashMap<LOOKUP_KEY, OUT> lookupMap) {
        // If the map is set to null, later putLookupValue calls throw NullPointerException.
        this.lookupMap = lookupMap;
    }
}
