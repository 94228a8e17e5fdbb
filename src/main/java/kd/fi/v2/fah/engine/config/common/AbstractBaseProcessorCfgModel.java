/*
 * Abstract base for processor configurations whose children live in the inherited collection, each
 * child keyed by ITEM_KEY. It holds the configuration key, the processor key and the output field,
 * and the configuration key doubles as its item key. dumpCfgModel writes a header, lets subclasses
 * add text inside it through the __custom_dumpCfgModel hook, and then lists the children. Children
 * that are themselves ICustomDumpModel are dumped recursively one level deeper.
 * getProcessorClassType and the other interface members not defined here are left to subclasses.
 */
package kd.fi.v2.fah.engine.config.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.models.common.tree.ICustomDumpModel;
import kd.fi.v2.fah.models.modeling.base.AbstractBaseModelCollection;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * <h1>AbstractBaseProcessorCfgModel : 基础单元处理器配置模型基类</h1>
 */
public abstract class AbstractBaseProcessorCfgModel<ITEM_KEY, V extends IDataItemKey> extends AbstractBaseModelCollection<ProcessorCfgModelKey, ITEM_KEY, V>
    implements IProcessorConfigContext, IDataItemKey<ProcessorCfgModelKey>, ICustomDumpModel {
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
    
    /**
     * The default key is (-1,-1), so a model built without arguments still has a non-null key that
     * setCfgModeKey can reset in place.
     */
    protected AbstractBaseProcessorCfgModel() {
        cfgModelKey = new ProcessorCfgModelKey(-1, -1 );
    }
    
    protected AbstractBaseProcessorCfgModel(int runLevel, int cfgModelSeqKey){
        cfgModelKey = new ProcessorCfgModelKey(runLevel, cfgModelSeqKey);
    }
    
    /**
     * Calls the two-int constructor first so the key exists, then stores the processor key and
     * output field as given, with no null checks.
     */
    protected AbstractBaseProcessorCfgModel(int runLevel, int cfgModelSeqKey, String processorKey, SimpleTableFieldMeta outputField){
        this(runLevel, cfgModelSeqKey);
        this.processorKey = processorKey;
        this.outputField = outputField;
    }
    
    @Override
    public String toString() {
        // The inherited collection is printed as inputFields, followed by the inherited id,
        // number, name and description.
        return "AbstractBaseProcessorCfgModel{" +
                "cfgModelKey=" + cfgModelKey +
                ", processorKey='" + processorKey + '\'' +
                ", outputField='" + outputField + '\'' +
                ", inputFields=" + collections +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
    
    /**
     * Gives an empty array when there is no output field, otherwise a one-element array holding
     * its write position. For example, an output field with write position 3 gives {3}.
     */
    public int[] getOutputParamPos() {
        return (outputField == null) ? new int[0] : new int[]{outputField.getWritePos()};
    }
    
    @Override
    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // A null builder turns the dump into a no-op instead of throwing.
        if (output == null) return;
        int i = 0;
        output.append(StringUtils.buildPrefix(levelPrefix, level));
        // The header is left open without a closing bracket so the hook below can append extra
        // fields inside it.
        output.append(String.format("[%s:Type=%s, processorKey=%s, cfgModelKey=%s, outputField=%s", this.getClass().getSimpleName(), getProcessorClassType(), processorKey, cfgModelKey, outputField));
        // The order matters: subclass text must be added before the closing bracket is written.
        __custom_dumpCfgModel(output, levelPrefix, level);
        output.append("]");
        // Children are numbered from 0. With two children the tail reads ", child_cnt=2", then
        // lines starting "0)." and "1).", each on a new line under the level+1 prefix.
        if (collections!=null && !collections.isEmpty()) {
            output.append(", child_cnt=").append(collections.size());
            String childPrefix = StringUtils.buildPrefix(levelPrefix, level + 1);
            for (Object field : collections) {
                if (field instanceof ICustomDumpModel) {
                    // Nested models dump themselves at level+1, so their own children are indented
                    // one step further.
                    output.append(String.format("\n%s%d).%s", childPrefix, i++, ((ICustomDumpModel) field).dumpCfgModelToString(levelPrefix, level+1)));
                } else {
                    // Any other child is written using its toString.
                    output.append(String.format("\n%s%d).%s", childPrefix, i++, field));
                }
            }
        } else {
            output.append(", child_cnt=0");
        }
    }
    
    /**
     * This hook is empty by default. Subclasses override it to append extra fields inside the
     * header bracket.
     */
    protected void __custom_dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        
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
        // Returns the same object as getCfgModelKey. Replacing or resetting the configuration key
        // therefore also changes the item key.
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
        // Changes the existing key object in place instead of replacing it, so anything holding
        // that object sees the new values. If setCfgModelKey(null) was called earlier, this throws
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
}
