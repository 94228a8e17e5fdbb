/*
 * Collects dynamic-value field configs into a dependency tree and compiles that tree into layered
 * processor configurations. Callers add configs with addRootNode, which inserts each depended
 * field before the field that needs it, and may add extra links. build then takes the tree's
 * reverse-mode hierarchy groups and packs them so a path key is kept only at the first level that
 * holds it. It numbers every packed node as a column, converts each level into unit configs, and
 * validates them into a HierarchyProcessorCfgGroup. The static helpers share state through the
 * configs' compiler_temp fields: the packing and build write sequence numbers there, and
 * sortSimpleTreeNode and buildDependedParamLinks read them, so numbering must come before links
 * are built.
 */
package kd.fi.v2.fah.engine.compiler.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javafx.util.Pair;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.engine.calc.IMathExpressionCalcFactor;
import kd.fi.v2.fah.engine.calc.SimpleCalcFactor;
import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.engine.config.grp.HierarchyProcessorCfgGroup;
import kd.fi.v2.fah.engine.config.grp.SingleLayerUnitCfgCollection;
import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.MathCalcUnitCfgModel;
import kd.fi.v2.fah.models.common.tree.impl.DependencyTreeModel;
import kd.fi.v2.fah.models.common.tree.impl.SimpleTreeNode;
import kd.fi.v2.fah.models.dynvalfields.AbstractDynValFieldGetValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetBillFieldValueCfg;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;

public class HierarchyModelConvertResult {

    /**
     * Tree of config nodes keyed by node id; every constructor creates it with the duplicate
     * handler below, and the methods still guard against a null tree.
     */
    protected DependencyTreeModel<Object, AbstractDynValFieldGetValueCfg<?>> dependencyTree;

    /**
     * Maps a tree node to the key used to tell nodes apart when the tree builds its output groups;
     * by default it is the config's path key, or an empty list for a null node. Being transient,
     * Java serialization leaves it out.
     */
    protected transient Function<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>, Object> nodePathKeyBuilderFunc;
    /**
     * Maps a config to its key in the tree; used to look up nodes and to turn depended configs
     * into link keys, so it must yield the keys the nodes were added under.
     */
    protected transient Function<AbstractDynValFieldGetValueCfg<?>, Object> nodeIdParserFunc;

    public HierarchyModelConvertResult() {
        // The default key parser casts the config id to Long, so it assumes ids are Long values.
        this(node -> (Long) node.getId(),
                node -> node == null ? Collections.EMPTY_LIST : node.getNodeValues().getCfgModelPathKey());
    }

    /**
     * Keeps the default path-key builder and takes only a custom id parser.
     */
    public HierarchyModelConvertResult(Function<AbstractDynValFieldGetValueCfg<?>, Object> nodeIdParserFunc) {
        this(nodeIdParserFunc,
                node -> node == null ? Collections.EMPTY_LIST : node.getNodeValues().getCfgModelPathKey());
    }

    public HierarchyModelConvertResult(Function<AbstractDynValFieldGetValueCfg<?>, Object> nodeIdParserFunc, Function<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>, Object> nodePathKeyBuilderFunc) {
        this.nodeIdParserFunc = nodeIdParserFunc;
        this.nodePathKeyBuilderFunc = nodePathKeyBuilderFunc;
        this.dependencyTree = new DependencyTreeModel<>();
        // When the tree reports a second node under an existing key, the handler below records the
        // newcomer's config on the existing node's config.
        this.dependencyTree.set__handleDuplicateNodeFunc(HierarchyModelConvertResult::__handleDuplicateNodeFunc);
    }

    /**
     * Receives the existing node and the duplicate for one key; the existing config keeps a
     * reference to the duplicate config through addDuplicateRefs, and a null pair is ignored.
     */
    public static void __handleDuplicateNodeFunc(Object nodeKey, PairTuple<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> duplicateNodePair) {
        if (duplicateNodePair == null) return;
        SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> existingNode = duplicateNodePair.getKey();
        SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> duplicateNode = duplicateNodePair.getValue();
        existingNode.getNodeValues().addDuplicateRefs(duplicateNode.getNodeValues());
    }

    /**
     * Returns false for null, otherwise whether the tree returned a node. The node itself is keyed
     * by getId() while its dependency keys come from nodeIdParserFunc; with the default parser
     * both are the config id.
     */
    public boolean addRootNode(AbstractDynValFieldGetValueCfg<?> srcCfgModel) {
        if (srcCfgModel == null) return false;
        List<Object> dependedNodeKeys = new LinkedList<>();
        if (srcCfgModel.hasDependedFields()) {
            for (AbstractDynValFieldGetValueCfg<?> cfg : srcCfgModel.getDependedFields()) {
                // Depth-first: for a chain A needs B needs C, C is added, then B, then A, so
                // depended nodes exist before the link to them is made.
                addRootNode(cfg);
                dependedNodeKeys.add(nodeIdParserFunc.apply(cfg));
            }
        }
        return this.dependencyTree.addDependencyNode(srcCfgModel.getId(), dependedNodeKeys, srcCfgModel) != null;
    }

    /**
     * Links an existing source key to depended keys; false when there is no tree, otherwise the
     * tree's answer.
     */
    public boolean addNodeDependencyLink(Object srcNodeKey, List<Object> dependedNodeKeys) {
        return this.dependencyTree != null ? this.dependencyTree.addNodeDependencyLink(srcNodeKey, dependedNodeKeys) : false;
    }

    /**
     * A null source, or a null or empty depended collection, returns false without touching the
     * tree.
     */
    public boolean addRootNodeDependency(AbstractDynValFieldGetValueCfg<?> srcCfgModel, Collection<AbstractDynValFieldGetValueCfg<?>> dependedCfgs) {
        if (srcCfgModel == null || dependedCfgs == null || dependedCfgs.isEmpty()) return false;
        Object srcNodeKey = nodeIdParserFunc.apply(srcCfgModel);
        List<Object> dependedNodeKeys = new ArrayList<>(dependedCfgs.size());
        dependedCfgs.forEach(cfg -> dependedNodeKeys.add(nodeIdParserFunc.apply(cfg)));
        return addNodeDependencyLink(srcNodeKey, dependedNodeKeys);
    }

    /**
     * Looks up only the tree's direct children by key; null when there is no tree or it has no
     * children yet.
     */
    public SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> getTreeNode(Object rootNodeKey) {
        return this.dependencyTree != null && this.dependencyTree.hasChild() ? this.dependencyTree.getChildNodes().get(rootNodeKey) : null;
    }

    /**
     * Same lookup, with the key derived from the config by nodeIdParserFunc.
     */
    public SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> getTreeNode(AbstractDynValFieldGetValueCfg<?> srcCfgModel) {
        return this.dependencyTree != null && this.dependencyTree.hasChild() ? this.dependencyTree.getChildNodes().get(
                nodeIdParserFunc.apply(srcCfgModel)
        ) : null;
    }

    /**
     * Delegates to the tree, passing the path-key builder used to tell nodes apart.
     */
    public Map<Object, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] buildDistinctNodeCollection(boolean reverseMode) {
        return this.dependencyTree.getDistinctNodeCollection(reverseMode, nodePathKeyBuilderFunc);
    }

    /**
     * Turns packed level groups into one unit-config collection per level. Level 0 source-field
     * configs are merged into a single data query, every other node is converted on its own into
     * its level, and levels after 0 also receive parameter links. Errors gathered for a level are
     * added to outputMsg as (level, messages).
     */
    public static SingleLayerUnitCfgCollection[] convertDynValFieldCfgs(Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] srcNodeGrps, List<Pair<Integer, List<String>>> outputMsg) {
        // The message list is required even when there is nothing to convert, since this check
        // runs before the empty-input return.
        if (outputMsg == null) throw new IllegalArgumentException("Output Message Buffer Space cannot be null!");
        if (srcNodeGrps == null || srcNodeGrps.length == 0) return new SingleLayerUnitCfgCollection[0];
        int levelCnt = srcNodeGrps.length;
        List<String> levelErrorMsgBuf = new LinkedList<>(); // 当前层错误缓冲buf
        List<String> convertErrorMsgBuf = new LinkedList<>(); // 当前层转换过程错误缓冲buf
        SingleLayerUnitCfgCollection[] convertedUnitCfgs = new SingleLayerUnitCfgCollection[levelCnt];
        // Level 0 is created up front because the batched query must be cached in it before the
        // level loop, which then reuses it.
        SingleLayerUnitCfgCollection levelGrpBuf = convertedUnitCfgs[0] = new SingleLayerUnitCfgCollection(0);
        List<DynValFieldGetBillFieldValueCfg> getBillFieldValueCfgs = new LinkedList<>();
        for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> node : srcNodeGrps[0]) {
            if (node.getNodeValues().getExtractValueType() == ExtractTypeEnum.SOURCE_FIELD) {
                // The cast relies on SOURCE_FIELD configs being DynValFieldGetBillFieldValueCfg
                // instances.
                getBillFieldValueCfgs.add((DynValFieldGetBillFieldValueCfg) node.getNodeValues());
            }
        }
        // Errors from building the query go straight into the level buffer, so they are reported
        // under level 0; a null result caches nothing.
        DataQueryUnitCfgModel dataQueryUnitCfgModel = DynValFieldToUnitCfgModelConvertor.convertGetBillFieldValue(getBillFieldValueCfgs, levelErrorMsgBuf);
        if (dataQueryUnitCfgModel != null) levelGrpBuf.cache(dataQueryUnitCfgModel);
        // Links are built once, before conversion, from the sequence numbers already on the
        // configs.
        Integer[][][] paramLinks = buildDependedParamLinks(srcNodeGrps);
        for (int levelIdx = 0; levelIdx < levelCnt; levelIdx++) {
            // True for every level but 0; levelGrpBuf then points at the current level's
            // collection.
            if (convertedUnitCfgs[levelIdx] == null)
                levelGrpBuf = convertedUnitCfgs[levelIdx] = new SingleLayerUnitCfgCollection(levelIdx);
            // Level n takes the links of its own nodes, stored at index n-1 because level 0 has no
            // entry.
            if (levelIdx > 0) levelGrpBuf.setDependedParamLinks(paramLinks[levelIdx - 1]);
            // cfgSeq counts every node in the group, skipped source fields included, and appears
            // only in error messages.
            int cfgSeq = -1;
            for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> node : srcNodeGrps[levelIdx]) {
                cfgSeq++;
                // 转换节点
                if (node.getNodeValues().getExtractValueType() == ExtractTypeEnum.SOURCE_FIELD) {
                    continue; // 第一层为基础字段取值重分组, 上面已经转换了
                }
                List<IProcessorConfigContext> convertedCfgModels;
                // A null result is a failure; the converter also receives convertErrorMsgBuf, and
                // everything in it is moved to the level buffer below.
                if ((convertedCfgModels = DynValFieldToUnitCfgModelConvertor.convert(node.getNodeValues(), convertErrorMsgBuf)) == null) {
                    convertErrorMsgBuf.add(String.format("(Level=%d, Seq=%d).DynValFieldModel Convert Failed: %s", levelIdx, cfgSeq, node.getNodeValues()));
                } else {
                    levelGrpBuf.cacheAll(convertedCfgModels);
                }
                // Draining after each node leaves the per-node buffer empty for the next
                // conversion.
                if (!convertErrorMsgBuf.isEmpty()) {
                    levelErrorMsgBuf.addAll(convertErrorMsgBuf);
                    convertErrorMsgBuf.clear();
                }
            }
            // Called once per level, after all of its nodes are cached.
            levelGrpBuf.flush();
            // 层转换错误消息缓存
            if (!levelErrorMsgBuf.isEmpty()) {
                // The messages are copied because the buffer is cleared and reused for the next
                // level; levels without errors add no entry.
                outputMsg.add(new Pair<>(levelIdx, new ArrayList<>(levelErrorMsgBuf)));
                levelErrorMsgBuf.clear();
            }
        }
        return convertedUnitCfgs;
    }

    /**
     * Ascending comparator on compiler_temp_SeqNo; it compares instead of subtracting, so extreme
     * values cannot overflow, and ties return 0 and keep their order under the stable List.sort.
     */
    public static int sortSimpleTreeNode(SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> leftNode, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> rightNode) {
        if (leftNode.getNodeValues().getCompiler_temp_SeqNo() > rightNode.getNodeValues().getCompiler_temp_SeqNo())
            return 1;
        if (leftNode.getNodeValues().getCompiler_temp_SeqNo() < rightNode.getNodeValues().getCompiler_temp_SeqNo())
            return -1;
        return 0;
    }

    /**
     * Packs the groups so a path key appears after level 0 only at the first level that holds it,
     * and numbers configs by how many levels contain them. Returns an empty array for null or
     * empty input.
     */
    public static Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] resortHierarchyOutputGrps(Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] srcGrps) {
        if (srcGrps == null || srcGrps.length == 0) return new Collection[0];
        int levelCnt = srcGrps.length;
        // Path key to (first node seen with that key, number of levels containing the key);
        // insertion order is order of first appearance.
        Map<Object, PairTuple<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>, Integer>> refCntMap = new LinkedHashMap<>(srcGrps[0].size());
        Map<Object, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> levelBuf = new LinkedHashMap<>(srcGrps[0].size());
        for (int level = 0; level < levelCnt; level++) {
            // Within one level only the first node per path key is counted, so a key repeated
            // inside a level counts once.
            levelBuf.clear();
            for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> srcNode : srcGrps[level]) {
                Object nodeKeyBuf = srcNode.getNodeValues().getCfgModelPathKey();
                if (levelBuf.containsKey(nodeKeyBuf)) continue;
                levelBuf.put(nodeKeyBuf, srcNode);
                // A key found at several levels ends with its deepest level here; the packing
                // below sets levels again.
                srcNode.getNodeValues().setCompiler_temp_Level(level);
            }
            for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> node : levelBuf.values()) {
                Object nodeKeyBuf = node.getNodeValues().getCfgModelPathKey();
                // Example: key A in levels 0, 1 and 2 ends with count 3, key B only in level 0
                // with count 1.
                PairTuple<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>, Integer> nodeRefCntBuf = refCntMap.getOrDefault(nodeKeyBuf, new PairTuple<>(node, 0));
                refCntMap.put(nodeKeyBuf, nodeRefCntBuf.setValue(nodeRefCntBuf.getValue() + 1));
            }
        }
        List<PairTuple<Integer, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>> sortList = new ArrayList<>(refCntMap.size());
        refCntMap.entrySet().forEach(en -> {
            sortList.add(new PairTuple<Integer, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>(en.getValue().getValue(), en.getValue().getKey()));
        });
        // Descending by count; the sort is stable, so equal counts keep first-appearance order.
        // With the counts above, A gets seq 0 and B gets seq 1.
        sortList.sort((src, target) -> {
            if (src.getKey() > target.getKey()) return -1;
            if (src.getKey() < target.getKey()) return 1;
            return 0;
        });
        int seq = 0;
        for (PairTuple<Integer, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> pairTuple : sortList) {
            AbstractDynValFieldGetValueCfg<?> cfg = pairTuple.getValue().getNodeValues();
            // Only the first node's config per key is numbered, from 0 up to the number of
            // distinct keys minus 1.
            cfg.setCompiler_temp_SeqNo(seq++);
        }
        // 重新打包
        Set<Object>[] checkGrps = new Set[levelCnt];
        for (int level = 0; level < levelCnt; level++) {
            // checkGrps[level] ends up holding every path key seen in levels 0 through level.
            Set<Object> checkBuf = checkGrps[level] = new LinkedHashSet<>(srcGrps[level].size());
            for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> srcNode : srcGrps[level]) {
                checkBuf.add(srcNode.getNodeValues().getCfgModelPathKey());
            }
            if (level > 0) checkGrps[level].addAll(checkGrps[level - 1]);
        }
        List<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] packResult = new List[levelCnt];
        // Level 0 is kept whole, repeated keys included, and only sorted by the new numbers.
        packResult[0] = new ArrayList<>(srcGrps[0]);
        packResult[0].sort(HierarchyModelConvertResult::sortSimpleTreeNode);
        packResult[0].forEach(v -> v.getNodeValues().setCompiler_temp_Level(0));
        for (int level = 1; level < levelCnt; level++) {
            Set<Object> checkBuf = checkGrps[level - 1];
            List<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> packBufList = new LinkedList<>();
            List<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> levelSortBufList = new ArrayList<>(srcGrps[level]);
            levelSortBufList.sort(HierarchyModelConvertResult::sortSimpleTreeNode);
            int seqNo = -1;
            for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> node : levelSortBufList) {
                seqNo++;
                AbstractDynValFieldGetValueCfg<?> cfgBuf = node.getNodeValues();
                // A node whose key occurs at an earlier level is dropped, e.g. groups
                // [{A,B},{A,C}] pack to [{A,B},{C}].
                if (checkBuf.contains(cfgBuf.getCfgModelPathKey())) {
                    continue;
                } else {
                    packBufList.add(node);
                    // seqNo is the node's position in the sorted level list, counting dropped
                    // nodes too.
                    cfgBuf.setCompiler_temp_Info(level, seqNo);
                }
            }
            packResult[level] = new ArrayList<>(packBufList);
        }
        return packResult;
    }

    /**
     * Runs the packing on the tree's reverse-mode hierarchy groups.
     */
    public Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] resortHierarchyOutputGrps() {
        return resortHierarchyOutputGrps(getHierarchyOutputGrps(true));
    }

    /**
     * 构造层级依赖的参数关联
     */
    public static Integer[][][] buildDependedParamLinks(Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] srcNodeGrps) {
        // For each level from 1 on, builds an array indexed by node sequence number; an entry
        // holds the sorted sequence numbers of that node's depended fields. Needs at least one
        // group, as the result has one array per level after the first.
        int levelCnt = srcNodeGrps.length;
        Integer[][][] result = new Integer[levelCnt - 1][][];
        for (int levelIdx = 1; levelIdx < levelCnt; levelIdx++) {
            ArrayList<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> levelNodeGrp = new ArrayList<>(srcNodeGrps[levelIdx]); // 转LIST排序生成前后L的索引关联
            levelNodeGrp.sort(HierarchyModelConvertResult::sortSimpleTreeNode);
            List<Integer[]> levelBuf = new LinkedList<>();
            for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> node : levelNodeGrp) {
                AbstractDynValFieldGetValueCfg<?> cfgBuf = node.getNodeValues();
                if (!cfgBuf.hasDependedFields()) continue;
                int nodeSeqNo = cfgBuf.getCompiler_temp_SeqNo();
                // Pads with nulls so the entry lands at the node's own number: a node with seq 5
                // and a buffer of size 2 gets nulls at 2, 3 and 4 and its entry at 5. A buffer
                // already longer than that gets the entry appended at its end.
                if (levelBuf.size() < nodeSeqNo + 1) {
                    int endSeqNo = nodeSeqNo - levelBuf.size();
                    for (int i = 0; i < endSeqNo; i++) {
                        levelBuf.add(null);
                    }
                }
                Integer[] dependedFieldIndexes;
                levelBuf.add(dependedFieldIndexes = new Integer[cfgBuf.getDependedFields().size()]);
                int dependFieldSeqNo = 0;
                for (AbstractDynValFieldGetValueCfg depField : cfgBuf.getDependedFields()) {
                    // A depended field with a negative number stops compilation with
                    // IllegalArgumentException.
                    if ((dependedFieldIndexes[dependFieldSeqNo++] = depField.getCompiler_temp_SeqNo()) < 0) {
                        throw new IllegalArgumentException(String.format("Found Invalid Depended Field Index on FieldCfg=%s, Node=%s", depField, node));
                    }
                }
                // Sorting makes the indexes independent of the order of getDependedFields, e.g.
                // {7, 2} becomes {2, 7}.
                Arrays.sort(dependedFieldIndexes);
            }
            // Nodes without dependencies after the last dependent one add nothing, so each array
            // ends at the last node that has dependencies.
            result[levelIdx - 1] = levelBuf.toArray(new Integer[0][]);
        }
        return result;
    }

    /**
     * 编译器构造执行配置入口
     *
     * @param outputMsg 编译错误消息输出(层级, 消息), 出错的配置不进入执行层级
     */
    public HierarchyProcessorCfgGroup<Object> build(List<Pair<Integer, List<String>>> outputMsg) {
        // Groups are packed first, so each config is processed at the first level that holds its
        // path key.
        Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] hierarchyOutputGrps = getHierarchyOutputGrps(true);
        hierarchyOutputGrps = resortHierarchyOutputGrps(hierarchyOutputGrps);
        // 各层级表使用统一的列序号: 每个节点一列, 本层级表迁移前面层级的全部列
        int totalColumnCnt = 0;
        // Numbers packed nodes across levels in order: 3 nodes at level 0 and 2 at level 1 get
        // columns 0 to 2 and 3 to 4, and totalColumnCnt ends at 5.
        for (Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> levelGrp : hierarchyOutputGrps) {
            for (SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> node : levelGrp) {
                node.getNodeValues().setCompiler_temp_SeqNo(totalColumnCnt++);
            }
        }
        // Conversion and its parameter links use these column numbers; a null outputMsg throws
        // here.
        SingleLayerUnitCfgCollection[] unitCfgCollections = convertDynValFieldCfgs(hierarchyOutputGrps, outputMsg);
        resortHierarchyOutputGrps(hierarchyOutputGrps);
        Integer[][][] paramLinks = buildDependedParamLinks(hierarchyOutputGrps);
        HierarchyProcessorCfgGroup<Object> result = new HierarchyProcessorCfgGroup<>();
        int levelIdx = 0, migrateColumnCnt = 0;
        for (Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>> levelGrp : hierarchyOutputGrps) {
            SingleLayerUnitCfgCollection layer = new SingleLayerUnitCfgCollection(levelIdx);
            // The layer keeps the links made during conversion, while its configs are re-added one
            // by one below.
            layer.setDependedParamLinks(unitCfgCollections[levelIdx].getDependedParamLinks());
            // Every layer gets the same total column count.
            layer.setTotalColumnCnt(totalColumnCnt);
            // Copies each column of earlier levels to the same position: after 3 level-0 nodes,
            // level 1 maps {0,0}, {1,1}, {2,2}, while level 0 maps none.
            Integer[][] migrateColumnPos = new Integer[migrateColumnCnt][];
            for (int col = 0; col < migrateColumnCnt; col++) {
                migrateColumnPos[col] = new Integer[]{col, col};
            }
            layer.setMigrateColumnPos(migrateColumnPos);
            List<String> levelErrorMsgBuf = new LinkedList<>();
            // Reset per level, so a calculation can only use a data query met earlier among the
            // same level's configs.
            DataQueryUnitCfgModel queryCfg = null;
            for (IProcessorConfigContext cfg : unitCfgCollections[levelIdx]) {
                if (cfg instanceof DataQueryUnitCfgModel) {
                    // The query is remembered before the emptiness test, so a later calculation in
                    // the level still sees it even when the query itself is skipped.
                    if ((queryCfg = (DataQueryUnitCfgModel) cfg).isEmpty()) continue;
                    queryCfg.rebuildQueryString();
                } else if (cfg instanceof MathCalcUnitCfgModel && ((MathCalcUnitCfgModel) cfg).getCalcFactors() != null) {
                    // A calculation whose variable factors cannot all be resolved is left out; the
                    // reason is already in the level buffer.
                    if (!resolveVariableFactors((MathCalcUnitCfgModel) cfg, queryCfg, levelErrorMsgBuf)) continue;
                }
                Collection<String> errors = cfg.doValidate();
                if (errors != null && !errors.isEmpty()) {
                    // Configs failing their own validation are also left out, with their errors
                    // listed under the level.
                    levelErrorMsgBuf.add(String.format("%s Not Run: %s", cfg.getProcessorClassType(), errors));
                    continue;
                }
                // The key joins type, level and the count of configs already accepted in the
                // layer, e.g. the third accepted config of level 1 gets TYPE#1.2, TYPE being its
                // processor class type.
                cfg.setProcessorKey(String.format("%s#%d.%d", cfg.getProcessorClassType(), levelIdx, layer.size()));
                layer.addEx(cfg);
            }
            // A fresh list is made per level, so it is handed over without copying; a level that
            // also had conversion errors appears twice in outputMsg.
            if (!levelErrorMsgBuf.isEmpty()) outputMsg.add(new Pair<>(levelIdx, levelErrorMsgBuf));
            result.addEx(layer);
            // migrateColumnCnt sums the sizes of all earlier levels, matching the column numbering
            // above.
            migrateColumnCnt += levelGrp.size();
            levelIdx++;
        }
        return result;
    }

    /**
     * 变量因子({单据.字段})解析为源数据行中该单据字段的读取位置, 未知字段报错
     */
    protected static boolean resolveVariableFactors(MathCalcUnitCfgModel cfg, DataQueryUnitCfgModel queryCfg, List<String> errorMsgBuf) {
        // Rewrites each variable factor in place to a read position in the query's rows; a factor
        // already holding an Integer counts as resolved, so a second pass leaves it alone.
        for (IMathExpressionCalcFactor factor : cfg.getCalcFactors()) {
            if (!factor.isVariable() || factor.getFactorValue() instanceof Integer) continue;
            SimpleTableFieldMeta field = null;
            // With no query every variable fails. Target and field number are joined by a dot and
            // compared ignoring case: target BILL and field Amount match the factor bill.amount.
            // When several fields match, the last wins.
            for (SimpleTableFieldMeta queryField : queryCfg == null ? new SimpleTableFieldMeta[0] : queryCfg.getSrcSelectFields()) {
                if ((queryCfg.getQueryTarget() + "." + queryField.getNumber()).equalsIgnoreCase(String.valueOf(factor.getFactorValue()))) field = queryField;
            }
            if (field == null) {
                errorMsgBuf.add(String.format("%s Not Run: depends on unknown field {%s}", cfg.getNumber(), factor.getFactorValue()));
                // Returns at the first unknown field, so factors earlier in the list stay
                // rewritten and later ones untouched.
                return false;
            }
            ((SimpleCalcFactor) factor).setFactorValue(field.getReadPos());
        }
        return true;
    }

    /**
     * Null when there is no tree; otherwise the tree's grouping, using the path-key builder.
     */
    public Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] getHierarchyOutputGrps(boolean reverseMode) {
        return this.dependencyTree == null ? null : this.dependencyTree.getHierarchyOutputGrps(reverseMode, nodePathKeyBuilderFunc);
    }

    /**
     * Null when there is no tree; unlike the method above, no path-key builder is passed.
     */
    public Collection<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>>[] getLevelGrps(boolean reverseMode) {
        return this.dependencyTree == null ? null : this.dependencyTree.getLevelGrps(reverseMode);
    }

    public DependencyTreeModel<Object, AbstractDynValFieldGetValueCfg<?>> getDependencyTree() {
        return dependencyTree;
    }

    public Function<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>, Object> getNodePathKeyBuilderFunc() {
        return nodePathKeyBuilderFunc;
    }

    /**
     * Affects only grouping calls made after it.
     */
    public void setNodePathKeyBuilderFunc(Function<SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>>, Object> nodePathKeyBuilderFunc) {
        this.nodePathKeyBuilderFunc = nodePathKeyBuilderFunc;
    }

    public Function<AbstractDynValFieldGetValueCfg<?>, Object> getNodeIdParserFunc() {
        return nodeIdParserFunc;
    }

    /**
     * Later lookups and links use the new parser, so it has to give the keys the existing nodes
     * were added under.
     */
    public void setNodeIdParserFunc(Function<AbstractDynValFieldGetValueCfg<?>, Object> nodeIdParserFunc) {
        this.nodeIdParserFunc = nodeIdParserFunc;
    }

}
