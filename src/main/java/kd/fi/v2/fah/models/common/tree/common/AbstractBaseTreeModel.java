/*
 * Caches the root nodes of a tree model and derives level groupings from them. A node counts as a
 * root when it has no relative in the walking direction: no children in normal mode, no parents in
 * reverse mode. rebuildRootNodeCache walks every node reachable from childNodes, keeps those roots
 * and records the deepest getMaxLevel among them. getRootNodes and getMaxLevel rebuild lazily when
 * the cache is missing or was built for the other mode. getLevelGrps,
 * getNodeDependencyHierarchyGrps and getDistinctNodeCollection all start from that root cache and
 * spread nodes into per-level arrays sized maxLevel + 1; the last one hands same-key clashes to
 * the abstract __handleDuplicateNodeOnDistinct.
 */
package kd.fi.v2.fah.models.common.tree.common;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.common.tree.IBaseTreeModel;
import kd.fi.v2.fah.models.common.tree.IBaseTreeNode;

/**
 * <h1>基础树形结构模型抽象类(不一定具备上下级关联关系)</h1>
 * <br>
 * <p>
 *      基础树形结构 抽象数据模型实现，具有 {@linkplain IBaseTreeModel 常用的树形行为接口}；<br>
 *      用户可基于此抽象类型或接口，实现更高级的 树形结构数据、算法 设计模型；<br>
 *      基于常见的基础树形结构的场景，直接使用此抽象模型或接口 最为方便且最便于功能抽离与扩展；
 * </p>
 */
public abstract class AbstractBaseTreeModel<NODE_KEY, V, NODE_TYPE extends IBaseTreeNode<NODE_KEY, V>>
    extends AbstractCommonTreeModel<NODE_KEY, V, NODE_TYPE>
    implements IBaseTreeModel<NODE_KEY, V, NODE_TYPE> {

    /*****************************************************************************
     *                                                                           *
     *                           树形结构基础行为缓存数据定义                        *
     *                                                                           *
     *****************************************************************************/

    /** 根节点缓存 **/
    protected transient Map<Object, NODE_TYPE> _cache_rootFields;

    /** 树形结构 最大层级索引缓存 **/
    protected transient int _max_level_cache = -1;

    /**
     * 最近一次的重置缓存的层级的模式
     *
     *  @see #rebuildRootNodeCache(boolean) 重置缓存
     */
    protected transient boolean _cache_reverseMode;

    /*****************************************************************************
     *                                                                           *
     *                           构造方法                                         *
     *                                                                           *
     *****************************************************************************/

    public AbstractBaseTreeModel() {
    }

    public AbstractBaseTreeModel(NODE_KEY treeKey) {
        super(treeKey);
    }

    /*****************************************************************************
     *                                                                           *
     *                           树形模型核心行为定义                               *
     *                                                                           *
     *****************************************************************************/

    public Collection<NODE_TYPE> getRootNodes(boolean reverseMode) {
        // A rebuild is needed when no cache exists or it was built for the opposite mode. The &&
        // returns the empty list only when that rebuild found no nodes at all; otherwise the
        // freshly filled map is read below.
        if ((_cache_rootFields == null || _cache_reverseMode != reverseMode) && !rebuildRootNodeCache(reverseMode)) {
            // 常用空集合返回，节约堆栈内存使用
            return Collections.emptyList();
        }
        // The live values view of the cache is returned, so a later rebuild in either mode clears
        // and refills what the caller holds.
        return _cache_rootFields.values();
    }

    @Override
    public int getMaxLevel(boolean reverseMode) {
        // 如果存在未初始化的树形结构缓存数据，执行缓存数据重置
        if (_max_level_cache < 0 || _cache_rootFields == null || _cache_reverseMode != reverseMode) {
            // -1 marks a level never computed. A rebuild with no stored nodes leaves it unchanged,
            // and the Math.max below turns that into 0.
            rebuildRootNodeCache(reverseMode);
        }
        // 如果是从未初始化过层级数据的叶子节点，也会存在层级数小于0的情况，默认返回0
        return Math.max(_max_level_cache, 0);
    }

    /**
     * 树形数据缓存重建 <br>
     *
     * @param reverseMode <ul>
     *     <li> true: 逆序模式，适用于 <b>级次汇总</b> 抵消场景；</li>
     *     <li> false（默认）: 常规模式，适用于 <b>级次汇总</b> 报表场景；</li>
     * </ul>
     * @return 重置缓存后，是否包含根节点；
     *      <ul>
     *         <li> true: 构建后缓存包含 根节点</li>
     *         <li> false: 构建后，成功重置缓存，但是不包含 根节点</li>
     *     </ul>
     */
    public boolean rebuildRootNodeCache(boolean reverseMode) {
        // The mode is recorded before the early return. Once a map exists, an empty rebuild in
        // this mode is therefore treated as current by getRootNodes.
        _cache_reverseMode = reverseMode;
        if (_cache_rootFields != null) {
            // Cleared in place rather than replaced, so values views handed out earlier see the
            // new roots.
            _cache_rootFields.clear();
        }

        // 树的根节点列表
        Collection<NODE_TYPE> srcRootNodes;
        if ((srcRootNodes = __getAllNodeStorage(reverseMode)) == null || srcRootNodes.isEmpty()) {
            return false;
        }

        // Reset to 0 only once nodes exist. The loop below raises it to the largest getMaxLevel
        // among the roots; for example, roots with levels 1 and 3 give 3.
        _max_level_cache = 0;
        // 此为没有上下级内部排序优先级的数据集，不要求有顺序，后期可根据要求进行排序，不影响合并
        List<NODE_TYPE> _rootNodes = new LinkedList<>();
        int node_level;
        for (NODE_TYPE field : srcRootNodes) {
            // Skips nulls and any node that still has a relative in the walking direction. In
            // normal mode a root is a node without children; in reverse mode it is one without
            // parents.
            if (field == null || (reverseMode? field.hasParent() : field.hasChild())) {
                // 当前节点并非根节点时，继续循环上级或下级
                continue;
            }
            /* 树的最顶层节点，根节点列表 **/
            _rootNodes.add(field);
            if (_max_level_cache < (node_level = field.getMaxLevel(reverseMode))) {
                _max_level_cache = node_level;
            }
        }

        if(_cache_rootFields == null) {
            // Created only here and sized to the root count, so it stays null until a rebuild
            // finds nodes.
            _cache_rootFields = new LinkedHashMap<>(_rootNodes.size());
        }
        for (NODE_TYPE rootNode : _rootNodes) {
            // Roots are keyed by parseNodeKey, and of two roots with the same key only the later
            // one is kept. Insertion order follows the deduplicated storage order.
            _cache_rootFields.put(parseNodeKey(rootNode), rootNode);
        }

        return true;
    }

    /**
     * 获取树存储的全部节点对象集合
     * 未产生树形结构关联的Tree对象内部存储结构定义未统一规定,这里从结构中取出所有
     * @return 去重后的全部节点集合
     */
    @SuppressWarnings("unchecked")
    protected Collection<NODE_TYPE> __getAllNodeStorage(boolean reverseMode) {
        // Nothing has been added to this model yet, so there is nothing to walk.
        if(childNodes == null){
            return Collections.EMPTY_LIST;
        }
        // Breadth-first walk starting from the nodes added directly to the model. Each round
        // gathers the next ring of relatives: children in normal mode, parents in reverse mode.
        // The walk ends only when a round finds no relatives, so the relations must be acyclic.
        Collection<NODE_TYPE> nodeBufList = childNodes.values();
        Collection<NODE_TYPE> result = new LinkedList<>();
        Collection<NODE_TYPE> childNodeBuf;
        while (!nodeBufList.isEmpty()){
            // 临时的下级节点，重用堆减少内存占用，每轮次循环的数据不同，需要重新构造容器
            childNodeBuf = new LinkedList<>();
            for (NODE_TYPE node: nodeBufList) {
                // A node reached along several paths is added once per path here. The
                // LinkedHashSet at the end removes the repeats while keeping first-visit order.
                result.add(node);
                if(reverseMode){
                    if(node.hasParent()) {
                        childNodeBuf.addAll(node.getParentsCopy());
                    }
                } else {
                    if(node.hasChild()) {
                        childNodeBuf.addAll(node.getChildCopy());
                    }
                }
            }
            // 有些场景下，部分节点虽然有上下级联系，但是并非所有节点都具有此联系
            nodeBufList = childNodeBuf;
        }
        // 此为没有上下级内部排序优先级的数据集，不要求有顺序，后期可根据要求进行排序，不影响合并
        return new LinkedHashSet<>(result);
    }

    public boolean isEmpty(){
        return !hasChild();
    }

    /**
     * 返回树形结构节点数量； <br>
     *
     * @see #getMaxLevel() 树的最大层级数
     *
     * @return 树形结构节点数量，非递归数量；
     */
    public int size(){
        // Counts only the nodes added directly to this model, not the relatives reached through
        // them.
        return childNodes != null ? childNodes.size() : 0;
    }

    /**
     * 用户自定义树形字符串输出方式 <br>
     *
     * @param output 树形字符串容器 <br>
     * @param dumpNodeValueFunc 自定义 输出节点格式定义
     *
     */
    @Override
    public void dumpNode(StringBuilder output, String levelPrefix, Integer levelCount, boolean reverseMode, BiFunction<int[], V, String> dumpNodeValueFunc){
        if(output == null){
            return;
        }
        // Reads the root cache without rebuilding it, so nothing is written until getRootNodes,
        // getMaxLevel or a rebuild has filled it. The roots printed are those of the last cached
        // mode; reverseMode is only passed on to each node.
        if(_cache_rootFields == null){
            return;
        }
        int nodeIdx = 0;
        // 指定关系模式重输出！
        for (NODE_TYPE node : _cache_rootFields.values()) {
            // Each root starts at depth 0 and receives its running position 0, 1, 2 and so on as
            // its sequence number.
            node.dumpNode(0, output, levelPrefix, nodeIdx++, reverseMode, dumpNodeValueFunc);
        }
    }

    @SuppressWarnings("unchecked")
    public Collection<NODE_TYPE>[] getLevelGrps(boolean reverseMode){
        if(isEmpty()){
            return null;
        }
        // Allocates maxLevel + 1 sets, one per level index; for example, maxLevel 2 gives sets for
        // levels 0, 1 and 2. getMaxLevel also rebuilds the root cache for this mode when needed.
        int maxLevel = getMaxLevel(reverseMode);
        // 构造层级存储容器行，生成并填充元素列
        Set<NODE_TYPE>[] result = new Set[maxLevel + 1];

        // 0层从根节点开始
        int currentLevel = 0;

        if(_cache_rootFields == null){
            getRootNodes(reverseMode);
        }

        Set<NODE_TYPE> parentList, currentList;

        // 首层
        result[currentLevel++] = parentList = new LinkedHashSet<>(_cache_rootFields.values());

        // 循环对每个层级，汇总时候子级别列表，从0开始逐渐加深层级 追踪所有节点的子节点所在层级；
        // 对于非树形结构, 所有节点层级一致；
        while (currentLevel <= maxLevel){
            result[currentLevel] = currentList = new LinkedHashSet<>(4);
            for (NODE_TYPE f : parentList) {
                // Only nodes with relatives in the walking direction are expanded: children in
                // reverse mode, parents otherwise.
                if(reverseMode ? !f.hasChild() : !f.hasParent()){
                    // 存在上级/下级 依赖才执行循环
                    continue;
                }
                // 获取当前遍历节点 下级节点与当前层级
                for (NODE_TYPE child : (reverseMode? f.<NODE_TYPE>getChildCopy() : f.<NODE_TYPE>getParentsCopy())) {
                    // A relative enters the set being filled only when its own dependency level
                    // equals that level, and relatives at other levels are skipped here. Level 2,
                    // for example, holds only those relatives of level-1 nodes whose dependency
                    // level is 2.
                    if(child.getDependencyLevel(reverseMode) != currentLevel){
                        continue;
                    }
                    // 非根节点，且非重复元素 添加
                    currentList.add(child);
                }
            }
            // 顺延节点遍历追踪下一层级时，原有需要追踪的子级别 升级为父级别；
            parentList = currentList;
            currentLevel++;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public Collection<NODE_TYPE>[] getNodeDependencyHierarchyGrps(boolean reverseMode){
        if(isEmpty()){
            return null;
        }

        // 构造层级存储列表，生成元素列表
        Set<NODE_TYPE>[] result = new Set[getMaxLevel(reverseMode) + 1];
        // 因为每层级的节点数量可能需要合并，也可能被抵消删除，这里初始化每层的容量大小
        for (int i = 0; i < result.length; i++) {
            // 因为每层级的节点数量可能需要合并，也可能被抵消删除，这里初始化每层的容量大小(后可优化为 层级跟节点量级 的统计算法 每层容量)
            result[i] = new LinkedHashSet<>(4);
        }

        if(_cache_rootFields == null){
            getRootNodes(reverseMode);
        }

        // 由于参数，已经限制了处于最大层级的辅助列，必然无法存在任何的父级 辅助列节点，这里初始化可能层级包含的父级
        Collection<NODE_TYPE> parentList = new LinkedHashSet<>(_cache_rootFields.values());

        // 指定关系模式重输出！
        result[0] = (Set<NODE_TYPE>)parentList;
        // 获取父级节点的所有子级节点，并在对应存储列 汇总所在层级、以及跨层级数量；
        for (NODE_TYPE rootNode : parentList) {
            // Level 0 is the root set itself. The recursion only writes to levels above
            // currentLevel, so the set iterated here is not changed while the loop runs.
            __parseNodeHierarchyDependency(rootNode, reverseMode, result, 0);
        }
        return result;
    }

    /**
     * 追踪解析树形结构节点 依赖关系，可能出现A产生C，B也产生C的场景，这种场景需要将C转移至AB产生的下级节点，转移到AB所在列的下一列；
     *
     * @param rootNode 上级节点
     * @param reverseMode <ul>
     *         <li> true: 逆序模式，适用于 <b>级次汇总</b> 抵消场景；</li>
     *         <li> false（默认）: 常规模式，适用于 <b>级次汇总</b> 报表场景；</li>
     *     </ul>
     * @param outputResult 节点结果输出
     * @param currentLevel 当前层级
     */
    protected void __parseNodeHierarchyDependency(NODE_TYPE rootNode, boolean reverseMode, Set<NODE_TYPE>[] outputResult, int currentLevel) {
        if(rootNode == null){
            return;
        }

        Collection<NODE_TYPE> dependencies;
        // A node without relatives in this direction is repeated in every deeper level, so its
        // column carries through to the last one. For example, with four levels and the node at
        // level 1, it is added to levels 2 and 3.
        if((dependencies = rootNode.getDependencyCopy(reverseMode)) == null || dependencies.isEmpty()){
            // 无下级节点 或者 下级节点都未执行汇总的情况下，维持父级到每一级
            for(int i = currentLevel + 1; i < outputResult.length; i ++){
                outputResult[i].add(rootNode);
            }
            return;
        }
        // 获取父级节点的所有子级节点，并在对应存储列 汇总所在层级、以及跨层级数量；
        int nextLevel = currentLevel+1;
        int cross_level_grap;
        for(NODE_TYPE child : dependencies){
            if(child == null){
                continue;
            }
            // The gap is the child's dependency level minus the current level. For example,
            // current level 0 and child level 3 give a gap of 3: the parent fills levels 1 and 2,
            // the child lands in level 3, and recursion continues from level 3. A child's
            // dependency level must stay within the array, or the index falls outside it.
            if( (cross_level_grap = child.getDependencyLevel(reverseMode) - currentLevel) > 1){
                // 跨行场景，除了第一列顺延所有子行；其他补充跨越的列；
                // outputResult 维护时，每一列可直接乱序添加元素，元素是否重复由对应Map容器 自行维护；
                // 已处理为当前层级
                for(int i = 1; i < cross_level_grap; i++) {
                    outputResult[currentLevel + i].add(rootNode);
                }
                outputResult[currentLevel + cross_level_grap].add(child);
            } else {
                // A gap of 1 or less places the child in the next level, even when its dependency
                // level is lower.
                outputResult[nextLevel].add(child);
            }
            // 不论是否 存在跨行场景，均需要将当前 "非叶子节点" (当前节点参与产生的下级节点) 作为 rootNode 的场景进行。
            __parseNodeHierarchyDependency(child, reverseMode, outputResult, cross_level_grap > 1 ? currentLevel + cross_level_grap : nextLevel);
        }

    }

    public Collection<NODE_TYPE>[] getHierarchyOutputGrps(boolean reverseMode, Function<NODE_TYPE, Object> nodeUniqueKeyParserFunc){
        // Each per-level map becomes its live values view. A null map leaves a null slot in the
        // result, and an empty tree yields an empty array.
        Map<Object, NODE_TYPE>[] resultMaps = getDistinctNodeCollection(reverseMode, nodeUniqueKeyParserFunc);
        if(resultMaps == null || resultMaps.length == 0){
            return new Collection[0];
        }
        Collection<NODE_TYPE>[] result = new Collection[resultMaps.length];
        int i = -1;
        for (Map<Object, NODE_TYPE> map : resultMaps) {
            i ++;
            if(map == null){
                continue;
            }
            result[i] = map.values();
        }
        return result;
    }

    public Collection<NODE_TYPE>[] getHierarchyOutputGrps(boolean reverseMode){
        // Deduplicates by each node's own key.
        return getHierarchyOutputGrps(reverseMode, node->node.getKey());
    }

    /**
     * 检查节点是否在已产生的树形结构中是否存在重复 <br>
     * 仅是检查 重复，如果存在必定需要更多辅助操作 <br>
     *
     * @param nodeKey 节点KEY
     * @param checkTargets 检查结果
     * @param startLevelIndex 检查起始层级
     * @return 返回检查到重复节点的层级索引
     */
    protected int checkDuplicateNode(Object nodeKey, Map<Object, NODE_TYPE>[] checkTargets, int startLevelIndex) {

        // 由高层级（从底层搜起）至低层级搜索，某个层级发生了重复，直接返回；
        if(startLevelIndex < checkTargets.length - 1){
            // Scans from the deepest level down to startLevelIndex and reports the first, that is
            // the deepest, level holding the key. For example, four levels and a start of 1 check
            // levels 3, 2 and 1. A start at or past the last index returns -1 at once, as does a
            // key found nowhere.
            Map<Object, NODE_TYPE> targetMap;
            // 最后一个层级无需检查重复，同时，如果根据全局特征检查，可能根节点也产生了重复；
            for(int i = checkTargets.length - 1; i >= startLevelIndex ; i--){
                if((targetMap = checkTargets[i]) != null && !targetMap.isEmpty() && targetMap.containsKey(nodeKey)){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 从层级节点中获取节点集合，由于内部的层级追踪，因此可能存在节点属于多级的 庭院，
     * 本方法对外语意，无需存在此类庭院，只要你叫A，我这里只存在一个 <br>
     *
     * @param reverseMode <ul>
     *         <li> true: 逆序模式，适用于 <b>级次汇总</b> 抵消场景；</li>
     *         <li> false（默认）: 常规模式，适用于 <b>级次汇总</b> 报表场景；</li>
     *     </ul>
     * @param nodeUniqueKeyParserFunc 自定义去重函数；
     * @return 返回 全层级并按节点去重 的节点收集对象 MAP 列；
     */
    @SuppressWarnings("unchecked")
    public Map<Object, NODE_TYPE>[] getDistinctNodeCollection(boolean reverseMode, Function<NODE_TYPE, Object> nodeUniqueKeyParserFunc) {

        // Builds the root cache on first use. The getMaxLevel call below also rebuilds it when it
        // was built for the other mode, so the roots copied afterwards match reverseMode.
        if(_cache_rootFields == null){
            getRootNodes(reverseMode);
        }

        // An empty tree returns an empty array rather than null.
        if(_cache_rootFields == null || _cache_rootFields.isEmpty()){
            return new Map[0];
        }

        // 层级 存在 由高到低写入节点，因此，必定需要将 全层级都参与 双MAP维护；
        int maxLevel = getMaxLevel(reverseMode);

        // 构造层级存储列表，生成元素列表
        Map<Object, NODE_TYPE>[] outputResult = new Map[maxLevel + 1];
        // 每个层级 有一个重复输出的MAP列表，参与重复计算辅助参数；
        Map<Object, PairTuple<NODE_TYPE, List<NODE_TYPE>>>[] duplicateOutput = new Map[maxLevel + 1];

        // 因为每层级的节点数量可能需要合并，也可能被抵消删除，这里初始化每层的容量大小(后可优化为 层级跟节点量级 的统计算法 每层容量)
        for (int i = 0; i < outputResult.length; i++) {
            // Every level gets its map up front because the recursion writes to any level index it
            // computes. The duplicateOutput slots stay null and are only passed through.
            outputResult[i] = new LinkedHashMap<>(8);
        }

        List<NODE_TYPE> rootNodes = new LinkedList<>(_cache_rootFields.values());

        // 指定关系模式重输出！
        for (NODE_TYPE rootNode : rootNodes) {
            if(rootNode == null){
                continue;
            }
            // Every root starts at recursion depth 0. Its slot comes from its own dependency
            // level, not from this depth.
            __buildDistinctNodeCollection(rootNode, reverseMode, outputResult, duplicateOutput, 0, nodeUniqueKeyParserFunc);
        }
        return outputResult;
    }

    protected void fillHierarchyLevelNodes(boolean reverseMode, List<NODE_TYPE>[] outputResult){
        for (NODE_TYPE rootNode : _cache_rootFields.values()) {

        }
    }

    /**
     * 实现 移除树 重复节点并且计入该节点的数量值；先保证 包含根节点的正确的结构维护，统计值维护可以单独梳理；
     *
     * @param rootNode 本次检索的根节点
     * @param reverseMode 检索的树的关联关系
     * @param outputResult 归纳的层级节点汇总结果
     * @param duplicateOutput 重复计数辅助输出MAP
     * @param level 辅助维护的当前层级索引
     */
    protected void __buildDistinctNodeCollection(NODE_TYPE rootNode, boolean reverseMode, Map<Object, NODE_TYPE>[] outputResult, Map<Object, PairTuple<NODE_TYPE, List<NODE_TYPE>>>[] duplicateOutput, int level, Function<NODE_TYPE, Object> nodeUniqueKeyParserFunc) {
        // 当前层级的返回层级输出 Container
        Object nodePathKey = nodeUniqueKeyParserFunc.apply(rootNode);
        // The node's slot is its own dependency level, not the recursion depth, so a node reached
        // along paths of different lengths still lands in one level.
        int rootNodeLevel = rootNode.getDependencyLevel(reverseMode);
        // 是否存在相同节点，不能简单使用 HasKey 判断，存在相同KEY的不同节点；
        NODE_TYPE existingNode;
        // The first node for a key keeps the slot, and meeting the same instance again does
        // nothing. A different instance with an equal key is handed to
        // __handleDuplicateNodeOnDistinct while the stored node stays.
        if((existingNode = outputResult[rootNodeLevel].get(nodePathKey)) == null){
            outputResult[rootNodeLevel].put(nodePathKey, rootNode);
        } else if(existingNode != rootNode){
            // 存在多层递归目录节点，也可能存在 不同父目录的相同节点，进入重复检测
            __handleDuplicateNodeOnDistinct(nodePathKey, existingNode, rootNode, reverseMode, level);
        }

        // The level argument grows by one per recursion step and is used only when reporting a
        // duplicate. Relatives are walked as children in reverse mode and as parents otherwise,
        // and each relative is revisited on every path that reaches it.
        int cross_level_grap;
        // 获取当前遍历节点 下级节点与当前层级
        for (NODE_TYPE child : (reverseMode? rootNode.<NODE_TYPE>getChildCopy() : rootNode.<NODE_TYPE>getParentsCopy())) {
            // 层级跨越后，只往上一层级 填充 索引值 - 辅助产生不会删除的重复节点(存在抵消场景下，因为抵消，不一定存在重复节点)
            if( (cross_level_grap = child.getDependencyLevel(reverseMode) - rootNodeLevel) > 1){
                // When a relative sits more than one level deeper, this node's key also fills each
                // skipped level unless that level already holds the key. For example, a node at
                // level 1 with a relative at level 4 fills levels 2 and 3.
                for(int leveIdx = rootNodeLevel + 1; leveIdx < rootNodeLevel + cross_level_grap; leveIdx ++){
                    if(outputResult[leveIdx].containsKey(nodePathKey)){
                        continue;
                    }
                    outputResult[leveIdx].put(nodePathKey, rootNode);
                }
            }
            // 不论是否跨越，都需要遍历重复节点
            __buildDistinctNodeCollection(child, reverseMode, outputResult, duplicateOutput, level + 1, nodeUniqueKeyParserFunc);
        }
    }

    /**
     * 处理节点合并检查重复时 遇到重复节点时候 处理过程 <br>
     *
     * @param nodePathKey 节点KEY
     * @param existingNode 已经存在的相同节点
     * @param duplicateNode 当前树遍历中发现的相同节点
     * @param reverseMode 树的关联关系
     * @param level 当前节点层级，是否可知如果存在重复必然是 + 1
     */
    protected abstract void __handleDuplicateNodeOnDistinct(Object nodePathKey, NODE_TYPE existingNode, NODE_TYPE duplicateNode, boolean reverseMode, int level);

    /*****************************************************************************
     *                                                                           *
     *                           树形模型安全行为定义                               *
     *                                                                           *
     *****************************************************************************/

    public void setTreeKey(NODE_KEY treeKey) {
        // The tree key is stored as the model's own node key.
        setNodeKey(treeKey);
    }

    @Override
    public boolean addChildNode(NODE_TYPE child) {
        if(child == null) {
            return false;
        }

        if (childNodes == null) {
            // Created lazily with a small capacity and keeps insertion order. A node whose key
            // matches an existing entry replaces it, and no parent link is set on the child here.
            childNodes = new LinkedHashMap<>(2);
        }
        childNodes.put(parseNodeKey(child), child);
        return true;
    }

    @Override
    public NODE_TYPE getNodeByKey(NODE_KEY nodeKey, boolean childOrParent) {
        // Looks only among the directly added nodes; childOrParent is not consulted because the
        // model keeps a single map.
        return hasChild() ? childNodes.get(nodeKey) : null;
    }

    @Override
    public boolean containNodeKey(NODE_KEY nodeKey) {
        return hasChild() ? childNodes.containsKey(nodeKey) : false;
    }

    @Override
    protected Map<Object, NODE_TYPE> getNodeMap(boolean reverseMode){
        // Both modes return the same map, which is null until the first node is added.
        return childNodes;
    }
}
