/*
 * Base for processor configurations whose children are input field metas keyed by string.
 * getInputParamPos turns those fields into read positions, alongside the output write position
 * from the parent class. The same fields are reported as the dependencies, validation reports
 * nothing, and the dump adds a field list after the parent's output.
 */
package kd.fi.v2.fah.engine.config.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * <h1> 基于输入字段集合的基础单元处理器配置模型基类</h1>
 */
public abstract class AbstractFieldDependedCfgModel extends AbstractBaseProcessorCfgModel<String, SimpleTableFieldMeta> {
    protected AbstractFieldDependedCfgModel() {
        super();
    }
    
    /**
     * A null Integer is unboxed when passed to the int-based parent constructor and throws
     * NullPointerException.
     */
    protected AbstractFieldDependedCfgModel(int runLevel, Integer cfgModelSeqKey) {
        super(runLevel, cfgModelSeqKey);
    }
    
    protected AbstractFieldDependedCfgModel(int runLevel, int cfgModelSeqKey, String processorKey, SimpleTableFieldMeta outputField) {
        super(runLevel, cfgModelSeqKey, processorKey, outputField);
    }
    
    /**
     * Positions follow the collection's iteration order. For example, fields with read positions 2
     * and 5 give {2,5}, while a null or empty collection gives an empty array.
     */
    public int[] getInputParamPos() {
        if (collections!=null && !collections.isEmpty()) {
            int i=0;
            int[] inputParamPos = new int[collections.size()];
            for (SimpleTableFieldMeta meta : collections) {
                inputParamPos[i++] = meta.getReadPos();
            }
            return inputParamPos;
        } else {
            return new int[0];
        }
    }
    
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<String> doValidate() {
        // Always an empty list, so these configurations never report validation messages.
        return Collections.emptyList();
    }
    
    /**
     * get depended fields
     * @param nest     是否递归获取依赖关系
     * @return Collection interface instance of depended fields
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<IBaseFieldMeta> getDependedFields(boolean nest) {
        // Returns null, not an empty list, when there is no collection. Otherwise it returns a
        // fixed-size list over the stored values, and the nest flag is ignored.
        return collections==null?null: Arrays.asList(collections.getValues());
    }
    
    @Override
    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        if (output == null) return;
        // The parent dump runs first, so the field_cnt section follows the parent's child_cnt
        // section, which covers the same collection.
        super.dumpCfgModel(output, levelPrefix, level);
        if (collections!=null && !collections.isEmpty()) {
            output.append(", field_cnt=").append(collections.size());
            int i = 0;
            String childPrefix = StringUtils.buildPrefix(levelPrefix, level + 1);
            for (Object field : collections) {
                // Unlike the parent's child lines, these entries have no leading newline, so they
                // run on one after another.
                output.append(String.format("%s%d).%s", childPrefix, i++, field));
            }
        } else {
            output.append(", field_cnt=0");
        }
    }
    
}
