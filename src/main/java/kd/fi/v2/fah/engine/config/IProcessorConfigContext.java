/*
 * Contract for a processor configuration. It exposes a validation hook, the processor class type,
 * a string processor key, the output field, the input fields it depends on, and a
 * ProcessorCfgModelKey. Through IDataItemKey, that same key type also serves as the
 * configuration's item key.
 */
package kd.fi.v2.fah.engine.config;

import java.util.Collection;

import kd.fi.v2.fah.engine.config.common.ProcessorCfgModelKey;
import kd.fi.v2.fah.engine.enums.DataProcessorClassTypeEnum;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.serializer.ICustomJsonSerializeOutputClassName;
import kd.fi.v2.fah.serializer.ISupportDeepEqual;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * <h1>IProcessorConfigContext : 处理器配置上下文</h1>
 */
public interface IProcessorConfigContext extends ISupportDeepEqual, IDataItemKey<ProcessorCfgModelKey>, ICustomJsonSerializeOutputClassName {
    /**
     * Returns validation messages. Both base classes return an empty list here.
     */
    Collection<String> doValidate();
    
    DataProcessorClassTypeEnum getProcessorClassType();
    
    String getProcessorKey();
    
    void setProcessorKey(String processorKey);
    
    SimpleTableFieldMeta getOutputField();
    
    void setOutputField(SimpleTableFieldMeta outputField);
    
    /**
     * The nest flag asks for dependencies to be collected recursively. Both the field-based base
     * class and the simple base class ignore it.
     */
    Collection<IBaseFieldMeta> getDependedFields(boolean nest);
    
    /**
     * 获取处理器配置模型的key
     * @return 处理器配置模型的key
     */
    ProcessorCfgModelKey getCfgModelKey();
    
    /**
     * 设置处理器配置模型的key
     * @param cfgModelKey 处理器配置模型的key
     */
    void setCfgModelKey(ProcessorCfgModelKey cfgModelKey);
}
