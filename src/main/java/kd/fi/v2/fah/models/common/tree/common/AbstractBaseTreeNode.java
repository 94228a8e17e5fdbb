/*
 * A tree node keeps a value, its children in the inherited childNodes map and its parents in a
 * transient parentNodes map, both keyed by the related node's item key. addChildNode links both
 * ways by calling addParentNode on the child, while addParentNode and doNodeMerge write only this
 * node's own maps. getMaxLevel, hasDependencyCopy and getNodeMap share one direction rule: normal
 * mode follows parentNodes and reverse mode follows childNodes. getNodePath builds nested key
 * lists, and dumpNodeValue formats a single node for tree output.
 */
package kd.fi.v2.fah.models.common.tree.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import kd.fi.v2.fah.models.common.tree.IBaseTreeNode;

/**
 * 描述：基础树形结构Node <br>
 * 继承自 实现基础树形结构的常用操作 <br>
 * 不在此 Node 处 实现不同结构 树（二叉树、红黑树）的树形操作，在 树形Model 实现 <br>
 *<p>
 *  <h1>JSON 序列化树形结构对象 注意</h1>
 *  <p>
 *      上下级节点相互引用，直接序列化会无限递归导致堆栈溢出；<br>
 *      因此上级节点集合声明为 transient，上下级关系相关的访问方法不参与 JSON 序列化。<br>
 *  </p>
 *</p>
 */
public abstract class AbstractBaseTreeNode<NODE_KEY, V, NODE_TYPE extends IBaseTreeNode<NODE_KEY, V>>
    extends AbstractCommonTreeModel<NODE_KEY, V, NODE_TYPE> implements IBaseTreeNode<NODE_KEY, V> {

    /*****************************************************************************
     *                                                                           *
     *                           树形结构基础方法定义                                 *
     *                                                                           *
     *****************************************************************************/

    /** 树形结构节点值 **/
    protected V nodeValues;

    /** 树形结构 上级节点 **/
    protected transient Map<Object, NODE_TYPE> parentNodes;

    /*****************************************************************************
     *                                                                           *
     *                           构造方法                                         *
     *                                                                           *
     *****************************************************************************/

    public AbstractBaseTreeNode() {
    }

    public AbstractBaseTreeNode(NODE_KEY nodeKey) {
        super(nodeKey);
    }

    public AbstractBaseTreeNode(NODE_KEY nodeKey, V nodeValues) {
        super(nodeKey);
        this.nodeValues = nodeValues;
    }

    /*****************************************************************************
     *                                                                           *
     *                           树形结构核心方法扩展                               *
     *                                                                           *
     *****************************************************************************/

    @Override
    public String toString() {
        StringBuilder parentKeys = new StringBuilder();
        if(parentNodes != null){
            // Parents are printed by key only. Printing them whole would call their toString,
            // whose childNodes map includes this node again. Each key ends with a comma, e.g.
            // A,B,.
            for (NODE_TYPE node : parentNodes.values()) {
                parentKeys.append(node.getKey()).append(',');
            }
        }
        return "AbstractBaseTreeNode={" + "nodeKey=" + key + ", nodeValues=" + nodeValues + ", parents=" + parentKeys + ", childFields=" + childNodes + '}';
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IBaseTreeNode<NODE_KEY, V>> T getNodeByKey(NODE_KEY nodeKey, boolean childOrParent) {
        if(childOrParent){
            // true reads children and false reads parents. Either side returns null when its map
            // is missing or empty, and the cast to T is unchecked.
            return hasChild() ? (T)childNodes.get(nodeKey): null;
        }
        return hasParent() ? (T)parentNodes.get(nodeKey): null;
    }

    @Override
    public boolean containNodeKey(NODE_KEY nodeKey, boolean childOrParent) {
        if(childOrParent){
            return hasChild() ? childNodes.containsKey(nodeKey) : false;
        }
        return hasParent() ? parentNodes.containsKey(nodeKey) : false;
    }

    /**
     *
     * 基础树形结构，默认遍历模式；<br>
     *
     * @return 0，树形结构默认遍历规则
     */
    @Override
    public int getDefaultNodePathType() {
        // 仅使用树形结构的默认处理模式；
        return 0;
    }

    @Override
    protected Object parseNodeKey(IBaseTreeNode<NODE_KEY, V> srcNode){
        // Relatives are keyed by getItemKey, so two nodes with equal item keys share one slot in
        // any map here. A null node maps to a null key.
        return srcNode == null ? null : srcNode.getItemKey();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean hasParent() {
        return parentNodes != null && !parentNodes.isEmpty();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean hasChild() {
        return childNodes != null && !childNodes.isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getMaxLevel(boolean reverseMode) {
        int childLevel, result = 0;
        Map<Object, NODE_TYPE> travelMap;
        // Normal mode climbs parentNodes and reverse mode descends childNodes, taking one more
        // than the deepest relative. For example, in normal mode A under B under C gives C 0, B 1
        // and A 2; a node with no relative returns 0.
        if((travelMap = getNodeMap(reverseMode)) == null || travelMap.isEmpty()){
            return result;
        }
        for (NODE_TYPE child : travelMap.values()) {
            if(child == null){
                continue;
            }
            if(result < (childLevel = (child.getMaxLevel(reverseMode) + 1))) {
                result = childLevel;
            }
        }
        return result;
    }

    @Override
    public boolean doNodeMerge(IBaseTreeNode<NODE_KEY, V> target) {
        if(target == null){
            // A null target merges nothing and counts as success.
            return true;
        }

        Collection<IBaseTreeNode<NODE_KEY, V>> mergeNodeList;

        // 合并上级关联关系
        if(target.hasParent()){
            // The target's parents and children are copied into this node's maps, replacing
            // entries with equal item keys. The relatives' own maps are not updated to point at
            // this node.
            mergeNodeList = target.getParentsCopy();
            if(parentNodes == null){
                parentNodes = new LinkedHashMap<>(mergeNodeList.size());
            }
            for (IBaseTreeNode<NODE_KEY, V> p : mergeNodeList) {
                parentNodes.put(parseNodeKey(p), (NODE_TYPE) p);
            }
        }

        // 合并下级关联关系
        if(target.hasChild()){
            mergeNodeList = target.getChildCopy();
            if(childNodes == null){
                childNodes = new LinkedHashMap<>(mergeNodeList.size());
            }
            for (IBaseTreeNode<NODE_KEY, V> p : target.getChildCopy()) {
                childNodes.put(parseNodeKey(p), (NODE_TYPE) p);
            }
        }

        // The outcome comes from the doCustomeMerge hook, which returns true unless a subclass
        // overrides it.
        return doCustomeMerge(target);
    }

    @Override
    public Collection<Object> getNodePath(boolean reverseMode, boolean includeSelfNode, Function<AbstractBaseTreeNode, Object> nodePathKeyBuilderFunc) {
        List<Object> pathKeyList = new LinkedList<>();

        // Reverse mode puts each parent's full path, itself a nested list, before this node's key.
        // Normal mode puts the key first and then appends each child's nested path. Recursive
        // calls always include the node itself. For example, in reverse mode A under B under C
        // yields [[[C], B], A].
        if(reverseMode && parentNodes != null){
            for (NODE_TYPE parent : parentNodes.values()) {
                pathKeyList.add(parent.getNodePath(true, true, nodePathKeyBuilderFunc));
            }
        }

        if(includeSelfNode){
            buildCustomNodePathKey(pathKeyList, nodePathKeyBuilderFunc);
        }

        if(!reverseMode && childNodes != null){
            for (NODE_TYPE child : childNodes.values()) {
                pathKeyList.add(child.getNodePath(false, true, nodePathKeyBuilderFunc));
            }
        }

        return pathKeyList;
    }

    public Collection<Object> getNodePath(boolean reverseMode, boolean includeSelfNode) {
        // A null builder makes buildCustomNodePathKey fall back to the plain key.
        return getNodePath(reverseMode, includeSelfNode, null);
    }

    /**
     *
     * 由子类自定义节点路径KEY <br>
     *
     * @param outputPathKey 节点路径KEY输出列表
     * @param nodePathKeyBuilderFunc 自定义节点路径KEY生成函数，为空时使用节点key
     */
    protected void buildCustomNodePathKey(List<Object> outputPathKey, Function<AbstractBaseTreeNode, Object> nodePathKeyBuilderFunc) {
        // 默认key，用于 子类自定义 KEY 生成规则；
        if(nodePathKeyBuilderFunc != null){
            outputPathKey.add(nodePathKeyBuilderFunc.apply(this));
        } else {
            outputPathKey.add(key);
        }
    }

    /**
     *
     * 由子类自定义是否额外增加自定义操作 <br>
     *
     * @param target 被合并的节点
     * @return 合并结果，默认 true
     */
    @Override
    protected boolean doCustomeMerge(IBaseTreeNode<NODE_KEY, V> target) {
        return true;
    }

    /**
     * 添加父级元素
     * @param parent 上级节点
     * @return 是否添加成功，节点为空时返回 false
     */
    @Override
    public boolean addParentNode(IBaseTreeNode<NODE_KEY, V> parent) {
        if(parent == null) {
            return false;
        }
        if (parentNodes == null) {
            parentNodes = new LinkedHashMap<>(2);
        }
        // Unlike addChildNode, this sets no back link. addChildNode calls this method on the
        // child, so a call back from here would loop between the two.
        parentNodes.put(parseNodeKey(parent), (NODE_TYPE)parent);
        return true;
    }

    @Override
    public boolean addChildNode(IBaseTreeNode<NODE_KEY, V> child) {
        if(child == null) {
            return false;
        }

        if (childNodes == null) {
            childNodes = new LinkedHashMap<>(2);
        }
        // The child gets this node as a parent right after, so both sides of the link exist once
        // the call returns.
        childNodes.put(parseNodeKey(child), (NODE_TYPE)child);

        // 增加下级关系时，Node自行维护上级关系
        child.addParentNode(this);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<IBaseTreeNode<NODE_KEY, V>> getParentsCopy() {
        // The cast through Collection<?> only changes the declared element type of what
        // getNodeCopy returns.
        return (Collection<IBaseTreeNode<NODE_KEY, V>>)(Collection<?>)getNodeCopy(parentNodes);
    }

    @SuppressWarnings("unchecked")
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<IBaseTreeNode<NODE_KEY, V>> getChildCopy() {
        return (Collection<IBaseTreeNode<NODE_KEY, V>>)(Collection<?>)getNodeCopy(childNodes);
    }

    @Override
    public boolean hasDependencyCopy(boolean reverseMode) {
        // Reverse mode checks children and normal mode checks parents, the same direction
        // getNodeMap follows.
        return reverseMode? (childNodes != null && !childNodes.isEmpty()) : (parentNodes != null && !parentNodes.isEmpty());
    }

    @Override
    protected Map<Object, NODE_TYPE> getNodeMap(boolean reverseMode) {
        // Returns an empty map instead of null, so getMaxLevel can iterate without a null check.
        return reverseMode? (childNodes != null ? childNodes : Collections.emptyMap()) : (parentNodes != null ? parentNodes : Collections.emptyMap());
    }

    @Override
    protected void dumpNodeValue(StringBuilder output, int level, Integer seqNo, boolean reverseMode, BiFunction<int[], V, String> dumpNodeValueFunc) {
        if(dumpNodeValueFunc != null) {
            // A custom function receives {level, seqNo} and the node value. seqNo is unboxed into
            // the array, so it must be non-null on this path.
            output.append(dumpNodeValueFunc.apply(new int[]{level, seqNo}, nodeValues));
        } else {
            // Without a function, the line shows the key, the given depth, and getMaxLevel and
            // getDependencyLevel for the mode.
            output.append(key).append(" (Level=").append(level).append(", MaxLevel=").append(getMaxLevel(reverseMode)).append(", DependencyLevel=").append(getDependencyLevel(reverseMode)).append(')');
        }
    }

    public Map<Object, NODE_TYPE> getParentNodes() {
        // Returns the live map, or null before any parent is added.
        return parentNodes;
    }

    @Override
    public V getNodeValues() {
        return nodeValues;
    }

    @Override
    public void setNodeValues(V nodeValues) {
        this.nodeValues = nodeValues;
    }

}
