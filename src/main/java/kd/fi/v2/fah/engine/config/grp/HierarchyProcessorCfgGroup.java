/*
 * Groups the layer configurations of a hierarchical processor, keyed by integer layer, with an
 * optional leading pre-process layer and a source data query configuration. When a non-empty
 * pre-process layer exists, getLayerCfgs(int) shifts indexes by one: index 0 is the pre-process
 * layer and index n is stored layer n-1. getTotalLayerCnt counts layers the same way. Use these
 * index methods rather than the inherited get so indexes and counts stay in agreement.
 */
package kd.fi.v2.fah.engine.config.grp;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

public class HierarchyProcessorCfgGroup <GRP_KEY extends Object>
        extends BaseModelCollection<Integer, SingleLayerUnitCfgCollection> {

    protected GRP_KEY grpKey; //处理单位组的Key,可以根据算法定义,指定用分录行号或其他条件
    protected DataQueryUnitCfgModel srcDataQueryCfg; //数据查询配置
    protected SingleLayerUnitCfgCollection preProcessLayer; //允许配置一个预处理层级, 用来处理特性化的配置,例如数据查询结果的预处理

    /**
     * 是否包含预处理层级
     *
     * @return
     */
    public boolean hasPreProcessLayer() {
        // An empty pre-process collection counts as absent, so it neither shifts indexes nor adds
        // to the layer count.
        return preProcessLayer != null && !preProcessLayer.isEmpty();
    }

    /**
     * 获取配置的总层级数量
     *
     * @return
     */
    public int getTotalLayerCnt() {
        // Example: a non-empty pre-process layer plus 3 stored layers gives 4.
        return (hasPreProcessLayer() ? 1 : 0) + size();
    }

    /**
     * 获取指定层级的列数量(包含规范数组表结构的大小,不包含迁移字段)
     * @param layerIdx
     * @return
     */
    public int getLayerTableColumnCnt(int layerIdx) {
        SingleLayerUnitCfgCollection result = getLayerCfgs(layerIdx);
        // When the layer lookup returns null, the column count is 0 rather than an exception.
        return result != null ? result.getTotalColumnCnt() : 0;
    }

    /**
     * 根据序号获取指定层级配置
     *
     * @param layerIdx
     * @return
     */
    public SingleLayerUnitCfgCollection getLayerCfgs(int layerIdx) {
        if (hasPreProcessLayer()) {
            // Example: with a pre-process layer, index 2 reads stored layer 1; without one, index
            // 2 reads stored layer 2.
            return layerIdx == 0 ? preProcessLayer : get(layerIdx - 1);
        } else {
            return get(layerIdx);
        }
    }

    /**
     * 获取所有层级配置(不包含预处理层级)
     *
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public SingleLayerUnitCfgCollection[] getLayerCfgs() {
        if (collections != null) {
            // Returns only the stored layers, never the pre-process layer, and the cast requires
            // the backing storage to be a BaseMutableArrayMapStorage.
            return (SingleLayerUnitCfgCollection[]) ((BaseMutableArrayMapStorage) collections).getValues();
        } else {
            return null;
        }
    }


    public DataQueryUnitCfgModel getSrcDataQueryCfg() {
        return srcDataQueryCfg;
    }

    public void setSrcDataQueryCfg(DataQueryUnitCfgModel srcDataQueryCfg) {
        this.srcDataQueryCfg = srcDataQueryCfg;
    }

    public SingleLayerUnitCfgCollection getPreProcessLayer() {
        return preProcessLayer;
    }

    public void setPreProcessLayer(SingleLayerUnitCfgCollection preProcessLayer) {
        this.preProcessLayer = preProcessLayer;
    }

    public GRP_KEY getGrpKey() {
        return grpKey;
    }

    public void setGrpKey(GRP_KEY grpKey) {
        this.grpKey = grpKey;
    }
}
