/*
 * Runs source rows through layers of processor units, each layer writing a new column table that
 * feeds the next. The constructor builds one unit per layer config, picking the class from the
 * config's processor type, and registers it with the shared factory. initialization then fetches
 * unit instances into a per-layer cache, with the pre-process layer first. During the transaction,
 * doLayerProcess walks that cache. It returns the last table built plus per-layer result counts.
 * releaseTask hands the cached units back to the factory.
 */
package kd.fi.v2.fah.task.process;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.engine.config.grp.HierarchyProcessorCfgGroup;
import kd.fi.v2.fah.engine.config.grp.SingleLayerUnitCfgCollection;
import kd.fi.v2.fah.engine.processor.IMemTableProcessorUnit;
import kd.fi.v2.fah.engine.processor.IProcessorUnit;
import kd.fi.v2.fah.engine.processor.ProcessorLookupFactory;
import kd.fi.v2.fah.engine.processor.SimpleProcessResultCounts;
import kd.fi.v2.fah.engine.processor.common.AbstractMemTableProcessorUnit;
import kd.fi.v2.fah.engine.processor.impl.ConstantValueProcessorUnit;
import kd.fi.v2.fah.engine.processor.impl.MappingConvertProcessorUnit;
import kd.fi.v2.fah.engine.processor.impl.MathCalcProcessorUnit;
import kd.fi.v2.fah.engine.processor.impl.MemTableDataQueryProcessorUnit;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;
import kd.fi.v2.fah.task.context.IBackgroundTaskContext;
import kd.fi.v2.fah.utils.Assert;

public class CommonHierarchyDynValFieldProcessTask extends AbstractBaseFahProcessTask<PairTuple<IDataTableStorage, SimpleProcessResultCounts[]>, IBackgroundTaskContext> {

    /**
     * Static, so every task of this class registers into and draws from the same factory instance.
     */
    protected static final ProcessorLookupFactory processorFactory = ProcessorLookupFactory.getInstance();
    protected HierarchyProcessorCfgGroup cfgGroup;
    protected IDataTableStorage srcDataTable;
    protected int srcDataCnt;

    protected transient IProcessorUnit[][] _cache_processors;
    protected transient int []          _layersColumnCnt;

    public CommonHierarchyDynValFieldProcessTask(String groupId, String taskName, HierarchyProcessorCfgGroup cfgGroup, IDataTableStorage srcDataTable, int srcDataCnt) {
        super(groupId, taskName);
        this.cfgGroup = cfgGroup;
        this.srcDataTable = srcDataTable;
        this.srcDataCnt = srcDataCnt;
        // 按配置的处理器类型为每个配置注册处理单元
        for (SingleLayerUnitCfgCollection layer : cfgGroup.getLayerCfgs()) {
            for (IProcessorConfigContext cfg : layer) {
                // SQL_Query, Constant_Value and Math_Calculation get their dedicated units; every
                // other type falls to the mapping converter. Only configs from getLayerCfgs() are
                // registered here.
                AbstractMemTableProcessorUnit unit = switch (cfg.getProcessorClassType()) {
                    case SQL_Query -> new MemTableDataQueryProcessorUnit();
                    case Constant_Value -> new ConstantValueProcessorUnit();
                    case Math_Calculation -> new MathCalcProcessorUnit();
                    default -> new MappingConvertProcessorUnit();
                };
                unit.setProcessorKey(cfg.getProcessorKey());
                unit.setCfgContext(cfg);
                processorFactory.registeredProcessor(unit);
            }
        }
    }

    /**
     * The processor cache must exist before the inherited initialization runs.
     */
    @Override
    protected void initialization() {
        build_processorUnit_cache();
        super.initialization();
    }

    /**
     * Fills one cache row per layer that yields units and records its column count, returning the
     * total unit count. Example: a pre-process layer of 2 units plus layers of 3 and 1 units gives
     * rows of length 2, 3, 1 and returns 6. layerIdx advances only when a layer produced units, so
     * such rows stay packed at the front.
     */
    protected int build_processorUnit_cache() {
            int totalLayerCnt = cfgGroup.getTotalLayerCnt();
            _cache_processors = new IProcessorUnit[totalLayerCnt][];
            _layersColumnCnt  = new int[totalLayerCnt];
            int totalUnitCnt = 0;
            int layerIdx = 0;
            if (cfgGroup.hasPreProcessLayer()) {
                if((_cache_processors[layerIdx] = _build_layer_processorUnit_cache(cfgGroup.getPreProcessLayer()))!=null) {
                    totalUnitCnt += _cache_processors[layerIdx].length;
                    _layersColumnCnt[layerIdx] = cfgGroup.getPreProcessLayer().getTotalColumnCnt();
                    ++layerIdx;
                }
            }
            for (SingleLayerUnitCfgCollection layer : cfgGroup.getLayerCfgs()) {
                if (layer != null && (_cache_processors[layerIdx] = _build_layer_processorUnit_cache(layer)) != null) {
                    totalUnitCnt += _cache_processors[layerIdx].length;
                    _layersColumnCnt[layerIdx] = layer.getTotalColumnCnt();
                    ++layerIdx;
                }
            }
            return totalUnitCnt;
    }

    /**
     * The array's runtime type is AbstractMemTableProcessorUnit[], so the factory must return
     * instances of that type. Since i is already incremented, the message reports i-1, e.g. "2)"
     * for the third config.
     */
    protected IProcessorUnit[] _build_layer_processorUnit_cache(SingleLayerUnitCfgCollection cfgs) {
        if (cfgs == null)
            return null;
        IProcessorUnit [] result = new AbstractMemTableProcessorUnit[cfgs.size()];
        int i = 0;
        for(IProcessorConfigContext cfg: cfgs){
            if((result[i++] = processorFactory.getProcessorUnit(cfg)) == null) {
                throw new IllegalArgumentException(String.format("%d).Cfg Cannot found Process Unit! %s",(i-1),cfg));
            }
        }
        return result;
    }

    /**
     * Every cached instance goes back to the factory, then the caches are cleared; a second call
     * returns at once.
     */
    protected void releaseProcessorUnits(){
        if(_cache_processors == null)
            return;
        for (IProcessorUnit [] processorUnits: _cache_processors) {
            if(processorUnits != null) {
                for (IProcessorUnit p : processorUnits) {
                    processorFactory.returnProcessorInstance(p);
                }
            }
        }
        _cache_processors = null;
        _layersColumnCnt = null;
    }

    @Override
    public void releaseTask() {
        releaseProcessorUnits();
    }

    @Override
    protected void onProcessDataTrans(IBackgroundTaskContext taskContext) {
        this.taskResult = doLayerProcess(srcDataTable, srcDataCnt);
    }


    /**
     * layerIdx starts at -1 and is raised at the loop head, so the first layer is 0. Each
     * processor overwrites its layer's count slot, so a slot keeps the last processor's counts. If
     * a layer of 3 units has 1 failure, processing goes on with that layer's table as the next
     * parent. If all 3 fail, the loop stops and returns that failed layer's table, and later slots
     * stay null.
     */
    protected PairTuple<IDataTableStorage, SimpleProcessResultCounts[]> doLayerProcess(IDataTableStorage srcData, int dataCnt) {
        int layerIdx = -1;

        IDataTableStorage parentLayerTable = srcData;
        IDataTableStorage currentLayerTable   = null;
        SimpleProcessResultCounts [] layerResultCnts = new SimpleProcessResultCounts[_cache_processors.length];

        for (IProcessorUnit[] units: _cache_processors) {
            ++layerIdx;
            int failCnt = 0;
            // A new table per layer, seeded with columns migrated from the parent layer.
            currentLayerTable = requestNewDataStorage(parentLayerTable,  cfgGroup.getLayerCfgs(layerIdx),  _layersColumnCnt[layerIdx] , -1);
            for (IProcessorUnit processor : units) {
                // Only memory-table units are told where to write; other units get no output
                // table.
                if(processor instanceof IMemTableProcessorUnit)
                    ((IMemTableProcessorUnit)processor).setOutputTable(currentLayerTable);
                // Every layer receives the original dataCnt, not the parent table's row count.
                layerResultCnts[layerIdx] = processor.process(parentLayerTable,taskContext,dataCnt);
                switch (layerResultCnts[layerIdx].getResultStatus()) {
                    // FAILURE has no break, so it falls through and both FAILURE and CANCELLED
                    // raise failCnt.
                    case FAILURE:
                    case CANCELLED:
                        ++failCnt;
                }
            }
            /** 层级部分失败，继续处理；层级全部失败，跳过后续层级处理，直接退出 **/
            if (failCnt == units.length) {
                break;
            }
            parentLayerTable = currentLayerTable;
        }
        return new PairTuple<>(currentLayerTable, layerResultCnts);
    }

    /**
     * The new table has maxColumnCnt columns and as many rows as the parent. It then copies the
     * configured column positions, and the assertion fails unless every one of those columns
     * migrates.
     */
    protected SimpleTableColStorage requestNewDataStorage(IDataTableStorage parentLayerTable, SingleLayerUnitCfgCollection layerConfigs, int maxColumnCnt, long timeOut) {
        int parentLayerRowCnt =  parentLayerTable.getRowCnt();
        SimpleTableColStorage layerTable = new SimpleTableColStorage(maxColumnCnt, parentLayerRowCnt);
        int successCnt = layerTable.migrateTableColumns(parentLayerTable, layerConfigs.getMigrateColumnPos());
        Assert.assertEquals(layerConfigs.getMigrateColumnPos().length, successCnt);
        return layerTable;
    }



}
