/*
 * Mutable composite key made of a run level and a sequence number; equality and hashing use both
 * fields. Because both fields can change through reset and the setters, a key must not be changed
 * while it sits in a hash-based collection.
 */
package kd.fi.v2.fah.engine.config.common;

import java.io.Serializable;
import java.util.Objects;

/**
 * <h1> 处理器配置模型的key</h1>
 */
public class ProcessorCfgModelKey implements Serializable {
    protected int runLevel;
    protected int cfgModelSeqKey;
    
    /**
     * Leaves both fields at 0, unlike the base models, which start with (-1,-1).
     */
    public ProcessorCfgModelKey() {
    
    }
    
    public ProcessorCfgModelKey(int runLevel, int cfgModelSeqKey) {
        this.runLevel = runLevel;
        this.cfgModelSeqKey = cfgModelSeqKey;
    }
    
    public void reset(int runLevel, int cfgModelSeqKey ) {
        this.runLevel = runLevel;
        this.cfgModelSeqKey = cfgModelSeqKey;
    }
    
    @Override
    public String toString() {
        // For example, level 1 and seq 2 print as "CfgModelKey{level=1, seq=2}".
        return "CfgModelKey{" +
                "level=" + runLevel +
                ", seq=" + cfgModelSeqKey +
                '}';
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProcessorCfgModelKey)) return false;
        ProcessorCfgModelKey that = (ProcessorCfgModelKey) o;
        // Both fields must match. For example, (1,2) equals (1,2) but not (2,1).
        return Objects.equals(runLevel, that.runLevel) &&
            Objects.equals(cfgModelSeqKey, that.cfgModelSeqKey);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(runLevel, cfgModelSeqKey);
    }
    
    public int getCfgModelSeqKey() {
        return cfgModelSeqKey;
    }
    
    public void setCfgModelSeqKey(int cfgModelSeqKey) {
        this.cfgModelSeqKey = cfgModelSeqKey;
    }
    
    public int getRunLevel() {
        return runLevel;
    }
    
    public void setRunLevel(int runLevel) {
        this.runLevel = runLevel;
    }
}
