/*
 * Holds the processor configuration units of one layer, keyed by ProcessorCfgModelKey and
 * identified by levelSeqKey. It also holds the table layout data the layer needs: total column
 * count, each unit's dependent parameter positions and the positions of columns migrated to the
 * next layer. Storage is always created for IProcessorConfigContext elements, whatever class a
 * caller requests. After units are added, removed or reordered, call refreshCfgModelSeqNo so each
 * unit's key carries this layer's levelSeqKey and its current position.
 */
package kd.fi.v2.fah.engine.config.grp;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.engine.config.common.ProcessorCfgModelKey;
import kd.fi.v2.fah.models.modeling.base.AbstractBaseModelCollection;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class SingleLayerUnitCfgCollection
        extends AbstractBaseModelCollection<Integer, ProcessorCfgModelKey, IProcessorConfigContext> {

    protected int levelSeqKey; //层级唯一标识,前端可以根据这个标识来组合用户配置,进行自定义的排序,单一层按照加载顺序
    protected Integer[][] dependedParamLinks; //被依赖的字段列,每个配置单位会有多个输入参数,按配置序号记录其依赖参数的位置
    protected int totalColumnCnt;   //表格结构单位字段总数
    protected Integer[][] migrateColumnPos; //迁移字段，即要从本目标表迁移到下一层级表的字段的位置
    //不存在迁移信息时,可能是长度为0的数组或者直接为null

    public SingleLayerUnitCfgCollection() {
        super();
    }

    public SingleLayerUnitCfgCollection(int levelSeqKey) {
        super();
        this.levelSeqKey = levelSeqKey;
    }

    @Override
    public Integer getItemKey() {
        // Serves as this layer's item key, so layers inside a parent collection are keyed by
        // levelSeqKey.
        return levelSeqKey;
    }

    @Override
    protected BaseMutableArrayMapStorage<ProcessorCfgModelKey, IProcessorConfigContext> __createStorage() {
        // Creates storage with initial size 0 and the IProcessorConfigContext element type.
        return super.__createStorage(0, IProcessorConfigContext.class);
    }

    @Override
    protected BaseMutableArrayMapStorage<ProcessorCfgModelKey, IProcessorConfigContext> __createStorage(int newSize, Class clazzType) {
        // The requested class is ignored so every storage of this layer holds
        // IProcessorConfigContext elements.
        return super.__createStorage(newSize, IProcessorConfigContext.class);
    }

    public boolean hasMigrateData() {
        // A null array and a zero-length array both mean there are no migrate columns.
        return migrateColumnPos != null && migrateColumnPos.length > 0;
    }
    public Integer[] getDependedParamPos(int srcCfgSeqNo){
        // The index is the unit's sequence number within this layer; a negative or out-of-range
        // number, or no links at all, returns null instead of throwing.
        return dependedParamLinks != null && srcCfgSeqNo >=0 && srcCfgSeqNo < dependedParamLinks.length
                ? dependedParamLinks[srcCfgSeqNo] : null;
    }

    /**
     * 刷新层次配置序号,一般在调整配置列表结构后需要执行
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public void refreshCfgModelSeqNo(){
        // Nothing to renumber when storage is missing or empty.
        if (collections == null || collections.isEmpty()) return;

        int seqNo = 0;

        for (IProcessorConfigContext cfg  : collections.getValues()) {
            // Numbering follows storage value order from 0; for example, three units in layer 2
            // get keys reset to (2,0), (2,1) and (2,2).
            cfg.getCfgModelKey().reset(levelSeqKey, seqNo++);
        }
    }

    public int getLevelSeqKey() {
        return levelSeqKey;
    }

    public void setLevelSeqKey(int levelSeqKey) {
        // Changing the layer key leaves existing unit keys unchanged until refreshCfgModelSeqNo
        // runs.
        this.levelSeqKey = levelSeqKey;
    }

    public Integer[][] getDependedParamLinks() {
        return dependedParamLinks;
    }

    public void setDependedParamLinks(Integer[][] dependedParamLinks) {
        this.dependedParamLinks = dependedParamLinks;
    }

    public int getTotalColumnCnt() {
        return totalColumnCnt;
    }

    public void setTotalColumnCnt(int totalColumnCnt) {
        this.totalColumnCnt = totalColumnCnt;
    }

    public Integer[][] getMigrateColumnPos() {
        return migrateColumnPos;
    }

    public void setMigrateColumnPos(Integer[][] migrateColumnPos) {
        this.migrateColumnPos = migrateColumnPos;
    }


}
