/*
 * Collects what is needed to build processing units: table metadata and relationships held by a
 * TableSpaceManager, groups of field get-value configurations, and preset field dependency lists.
 * Each configuration group is registered under a caller-chosen key. cfgGrpIdx maps that key to the
 * slot where the group's map sits in filedCfgs. A key therefore has to go through
 * addGetValueFieldCfgs with a non-empty collection before build accepts it.
 */
package kd.fi.v2.fah.engine.compiler;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetValueCfgBranchGrp;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableMeta;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableRelationshipMeta;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;
import kd.fi.v2.fah.storage.tables.TableSpaceManager;

/**
 * 该类用于聚合构建【处理单元】所必要的上下文信息
 *
 */
public class ProcessorRuntimeCfgBuilderContext {


    protected TableSpaceManager tableSpaceManager;
    /**
     * Maps a group key to the index that addEx returned when the group's map was appended to
     * filedCfgs. This index is the only link between a key and its map.
     */
    protected Map<Object, Integer> cfgGrpIdx;
    /**
     * One map per group, keyed by the item key of each branch group.
     */
    protected CacheableMutableArrayStorage<Map<Long, DynValFieldGetValueCfgBranchGrp>> filedCfgs;

    /**
     * 当前工作标平依赖关系信息
     */
    protected Map<String, List<String>> presetFieldDependencies;

    /**
     * The constructor does not create this list, so it stays null until setPreProcessFields is
     * called.
     */
    protected List<String> preProcessFields;

    public ProcessorRuntimeCfgBuilderContext() {
        this.tableSpaceManager = new TableSpaceManager();
        this.cfgGrpIdx = new HashMap<>(16);
        this.filedCfgs = new CacheableMutableArrayStorage<>();
        this.presetFieldDependencies = new HashMap<>(16);
    }


    /**
     * 添加表信息
     *
     * @param tableMeta 表对象元数据
     * @return 该表数据是否成功加载到表空间中，如果失败，则返回false，可能的原因是相同的表已经存在
     */
    public boolean addTableInfo(SimpleTableMeta tableMeta) {
        return this.tableSpaceManager.add(tableMeta);
    }


    public SimpleTableMeta removeTableInfo(String tableNum) {
        return (SimpleTableMeta) this.tableSpaceManager.removeEx(tableNum);
    }


    public boolean addTableRelationship(SimpleTableRelationshipMeta relationship) {
        return this.tableSpaceManager.addTableRelationship(relationship);
    }


    public void removeTableRelationship(SimpleTableRelationshipMeta relationship) {
        this.tableSpaceManager.removeTableRelationship(relationship);
    }


    /**
     * 添加 字段计值规则配置 组
     *
     * @param cfgGrpKey 分组的标识，最为唯一标识，请确保无重复！
     * @param fields    字段计值规则配置
     * @return 组是否非空，并且加入成功
     */
    public boolean addGetValueFieldCfgs(Object cfgGrpKey, Collection<DynValFieldGetValueCfgBranchGrp> fields) {
        // Null or empty input registers nothing, so a key that is new stays unknown to build.
        if (fields == null || fields.isEmpty()) {
            return false;
        }
        // 1. 添加本次配置的组
        Integer grpIdx;
        Map<Long, DynValFieldGetValueCfgBranchGrp> cfgBranchGrpMap;
        // The first use of a key creates an insertion-ordered map and stores the slot index that
        // addEx returns for it. Later calls with the same key reuse that map, so the branch groups
        // passed under one key merge together.
        if ((grpIdx = this.cfgGrpIdx.get(cfgGrpKey)) == null) {
            this.cfgGrpIdx.put(cfgGrpKey, filedCfgs.addEx(cfgBranchGrpMap = new LinkedHashMap<>(16)));
        } else {
            cfgBranchGrpMap = filedCfgs.get(grpIdx);
        }

        for (DynValFieldGetValueCfgBranchGrp f : fields) {
            // A branch group whose item key is already present replaces the earlier one but keeps
            // that entry's original position in the LinkedHashMap.
            cfgBranchGrpMap.put(f.getItemKey(), f);
        }

        return true;
    }


    /**
     * 分组编译执行
     *
     * @param cfgGrpKey 分组标识
     */
    public void build(Object cfgGrpKey) {

        // 获取该组数据
        Integer cfgGrpIdx = this.cfgGrpIdx.get(cfgGrpKey);
        // Keys that were never registered through addGetValueFieldCfgs are rejected here.
        if (cfgGrpIdx == null) {
            throw new IllegalArgumentException(String.format("Config Group[%s] Not found!", cfgGrpKey));
        }


    }

    /**
     * 添加预置字段依赖关系配置
     *
     * @param fieldNum 被依赖的字段
     * @param dependencies 依赖于fieldNum的字段
     * @return 是否添加成功
     */
    public boolean addPresetFieldDependencies(String fieldNum,Collection<String> dependencies){
        if(fieldNum ==  null ||dependencies==null|| dependencies.isEmpty()){
            return false;
        }
        // Dependencies are appended, not deduplicated: adding B twice for field A gives A -> [B,
        // B].
        presetFieldDependencies.computeIfAbsent(fieldNum, v -> new LinkedList<>()).addAll(dependencies);
        return true;
    }


    public Map<String, List<String>> getPresetFieldDependencies() {
        return presetFieldDependencies;
    }

    /**
     * This replaces the map the constructor created. Later addPresetFieldDependencies calls write
     * into the map supplied here, so it must be mutable.
     */
    public void setPresetFieldDependencies(Map<String, List<String>> presetFieldDependencies) {
        this.presetFieldDependencies = presetFieldDependencies;
    }

    public List<String> getPreProcessFields() {
        return preProcessFields;
    }

    public void setPreProcessFields(List<String> preProcessFields) {
        this.preProcessFields = preProcessFields;
    }
}
