/*
 * Stand-alone base for processor configurations that have no input-field collection. It implements
 * IProcessorConfigContext directly and holds the same configuration key, processor key and output
 * field as the collection-based base. It reports no dependencies and no validation messages.
 * getProcessorClassType and the remaining interface members are left to subclasses.
 */
package kd.fi.v2.fah.engine.config.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.Collections;

import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * <h1>SimpleAbstractProcessorCfgModel : 不基于输入字段集合的基础单元处理器配置模型基类</h1>
 */
public abstract class SimpleAbstractProcessorCfgModel implements IProcessorConfigContext, IDataItemKey<ProcessorCfgModelKey> {
    /**
     * 处理器配置模型的key
     */
    protected ProcessorCfgModelKey cfgModelKey;
    
    /**
     * 处理器key
     */
    protected String processorKey;
    
    /**
     * 输出字段
     */
    protected SimpleTableFieldMeta outputField;
    
    public SimpleAbstractProcessorCfgModel() {
        // Public, unlike the protected no-argument constructor of the collection-based base. It
        // likewise starts the key at (-1,-1).
        cfgModelKey = new ProcessorCfgModelKey( -1, -1 );
    }
    
    /**
     * A null Integer throws NullPointerException when it is unboxed for the key constructor.
     */
    protected SimpleAbstractProcessorCfgModel(int runLevel, Integer cfgModelSeqKey) {
        cfgModelKey = new ProcessorCfgModelKey(runLevel, cfgModelSeqKey);
    }
    
    /**
     * get depended fields
     * @param nest     是否递归获取依赖关系
     * @return Collection interface instance of depended fields
     */
    @Override
    public Collection<IBaseFieldMeta> getDependedFields(boolean nest) {
        // Returns the shared immutable empty list, never null, so adding to it throws
        // UnsupportedOperationException. This differs from the field-based base, which returns
        // null when it has no collection.
        return Collections.EMPTY_LIST;
    }
    
    /**
     * 获取数据处理单元Key
     * @return  数据处理单元Key
     */
    @Override
    public String getProcessorKey() {
        return processorKey;
    }
    
    /**
     * 设置数据处理单元Key
     * @param processorKey  数据处理单元Key
     */
    public void setProcessorKey(String processorKey) {
        this.processorKey = processorKey;
    }
    
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public ProcessorCfgModelKey getItemKey() {
        // Returns the same object as getCfgModelKey, so a change to the configuration key also
        // changes the item key.
        return cfgModelKey;
    }
    
    /**
     * 获取处理器配置模型的key
     * @return 处理器配置模型的key
     */
    @Override
    public ProcessorCfgModelKey getCfgModelKey() {
        return cfgModelKey;
    }
    /**
     * 设置处理器配置模型的key
     * @param cfgModelKey 处理器配置模型的key
     */
    @Override
    public void setCfgModelKey(ProcessorCfgModelKey cfgModelKey) {
        this.cfgModelKey = cfgModelKey;
    }
    /**
     * 设置处理器配置模型的key
     * @param cfgModelSeqKey 处理器顺序
     */
    public void setCfgModeKey(int runLevel, int cfgModelSeqKey) {
        // Resets the existing key object in place. If the key was set to null, this throws
        // NullPointerException.
        this.cfgModelKey.reset(runLevel, cfgModelSeqKey);
    }
    
    /**
     * 获取输出字段
     * @return  输出字段
     */
    @Override
    public SimpleTableFieldMeta getOutputField() {
        return outputField;
    }
    
    /**
     * 设置输出字段
     * @param outputField   输出字段
     */
    @Override
    public void setOutputField(SimpleTableFieldMeta outputField) {
        this.outputField = outputField;
    }
    
    @Override
    public Collection<String> doValidate() {
        // Always empty, so these configurations never report validation messages.
        return Collections.emptyList();
    }
}
