/*
 * A tree node keyed by NODE_KEY that carries a value V and links to parent and child nodes. In
 * flat mode dependencies are the children, otherwise the parents; this choice drives
 * getDependencyCopy and the default dumpNode. The default path methods work like those of the tree
 * model but start from this node's own children. Unlike the model, addChild does not register
 * found nodes again, and addChildByPathKey does not call addChildNode. getNodeCopy builds a new
 * node through createEmptyNode, setNodeValues and doNodeMerge.
 */
package kd.fi.v2.fah.models.common.tree;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

import kd.fi.v2.fah.models.common.tree.common.AbstractBaseTreeNode;
import kd.fi.v2.fah.utils.TreeModelUtils;

/**
 * 树接口，不同模型的树都应该继承该接口
 *
 * @param <NODE_KEY>
 * @param <V>
 */
public interface IBaseTreeNode<NODE_KEY, V> extends ICommonTreeModel<NODE_KEY> {

    /**
     * 获取从根节点到目标节点的路径节点key
     *
     * @param containSelf 是否包含目标节点
     * @return
     */
    Collection<Object> getNodePath(boolean containSelf, boolean includeValues, Function<AbstractBaseTreeNode, Object> nodeConverter);

    V getNodeValues();

    void setNodeValues(V v);

    boolean hasParent();

    /**
     * 嵌套层级，如果返回0，说明是无依赖父级
     *
     * @param flatMode
     * @return
     */
    int getDependencyLevel(boolean flatMode);

    /**
     * 添加父节点
     *
     * @param parentNode
     * @return
     */
    boolean addParentNode(IBaseTreeNode<NODE_KEY, V> parentNode);

    /**
     * Links a child below this node; its boolean result is checked only where addChild adds a node
     * directly under this node.
     */
    boolean addChildNode(IBaseTreeNode<NODE_KEY, V> childNode);


    /**
     * 获取子节点model
     *
     * @param key
     * @return
     */
    <T extends IBaseTreeNode<NODE_KEY, V>> T getNodeByKey(NODE_KEY key, boolean isChild);

    /**
     * 获取子节点model
     *
     * @param key
     * @return
     */
    default <T extends IBaseTreeNode<NODE_KEY, V>> T getChildNodeByKey(NODE_KEY key) {
        // The result type T is inferred by the caller, so a mismatched target type fails only at
        // run time with a ClassCastException.
        return this.getNodeByKey(key, true);
    }

    /**
     * 获取父节点model
     *
     * @param key
     * @return
     */
    default <T extends IBaseTreeNode<NODE_KEY, V>> T getParentNodeByKey(NODE_KEY key) {
        return this.getNodeByKey(key, false);
    }

    <T extends IBaseTreeNode<NODE_KEY, V>> T createEmptyNode(NODE_KEY nodeKey);

    @JSONField(serialize = false)
    @JsonIgnore
    default <T extends IBaseTreeNode<NODE_KEY, V>> T getNodeCopy() {
        // The copy keeps the same key and is given the same value object, then this node is merged
        // into it through doNodeMerge.
        T newNode = this.createEmptyNode(this.getKey());
        newNode.setNodeValues(this.getNodeValues());
        newNode.doNodeMerge(this);
        return newNode;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    <T extends IBaseTreeNode<NODE_KEY, V>> Collection<T> getParentsCopy();

    @JSONField(serialize = false)
    @JsonIgnore
    <T extends IBaseTreeNode<NODE_KEY, V>> Collection<T> getChildCopy();


    default <T extends IBaseTreeNode<NODE_KEY, V>> Collection<T> getDependencyCopy(boolean flatMode) {
        // true selects the children, false the parents.
        return flatMode ? this.getChildCopy() : this.getParentsCopy();
    }

    boolean hasDependencyCopy(boolean flatMode);

    boolean doNodeMerge(IBaseTreeNode<NODE_KEY, V> targetNode);

    /**
     * 创建所有空路径节点（已存在的路径不创建）
     *
     * @param nodePath
     * @param pathStartIndex
     * @return 末尾的空节点
     */
    default <T extends IBaseTreeNode<NODE_KEY, V>> T createEmptyNode(NODE_KEY[] nodePath, int pathStartIndex) {
        // A negative index means the path or start is unusable, so null is returned.
        pathStartIndex = TreeModelUtils.validatePathIndex(nodePath, pathStartIndex);
        if (pathStartIndex < 0) {
            return null;
        }
        T nodeType;
        // Reuses an existing child of this node and only creates and attaches one when the key is
        // absent; the attach result is ignored.
        if ((nodeType = this.getNodeByKey(nodePath[pathStartIndex], true)) == null) {
            if ((nodeType = this.createEmptyNode(nodePath[pathStartIndex])) == null) {
                throw new IllegalArgumentException("Failed on Create Path Node=" + Arrays.deepToString(nodePath) + ", pathStartIndex=" + pathStartIndex);
            }

            this.addChildNode(nodeType);
        }
        // At the last key the node is returned; otherwise the child continues with the next index,
        // so a path [a,b] from this node ends at b beneath a.
        if (pathStartIndex >= nodePath.length - 1) {
            return nodeType;
        }
        return nodeType.createEmptyNode(nodePath, pathStartIndex + 1);

    }

    /**
     * Same walk over a raw List; elements are cast unchecked to NODE_KEY.
     */
    default <T extends IBaseTreeNode<NODE_KEY, V>> T createEmptyNode(List nodePath, int pathStartIndex) {
        pathStartIndex = TreeModelUtils.validatePathIndex(nodePath, pathStartIndex);
        if (pathStartIndex < 0) {
            return null;
        }
        T nodeType;
        NODE_KEY key;
        // The key is read once and reused for both the lookup and the creation.
        if ((nodeType = this.getNodeByKey(key = (NODE_KEY) nodePath.get(pathStartIndex), true)) == null) {
            if ((nodeType = this.createEmptyNode(key)) == null) {
                throw new IllegalArgumentException("Failed on Create Path Node=" + nodePath + ", pathStartIndex=" + pathStartIndex);
            }

            this.addChildNode(nodeType);
        }
        if (pathStartIndex >= nodePath.size() - 1) {
            return nodeType;
        }
        return nodeType.createEmptyNode(nodePath, pathStartIndex + 1);

    }

    /**
     * Null key returns null. Otherwise the parent path is resolved or built under this node, then
     * key is found or added beneath it. For example, n.addChild(x, [a,b]) ensures n→a→b and
     * returns x under b.
     */
    default <T extends IBaseTreeNode<NODE_KEY, V>> T addChild(NODE_KEY key, NODE_KEY[] parentKey, int pathStartIndex) {
        if (key == null) {
            return null;
        }
        T parent;
        pathStartIndex = TreeModelUtils.validatePathIndex(parentKey, pathStartIndex);
        T resultNewNode;
        if (pathStartIndex >= 0) {
            // Creation of the path only runs when the lookup returned null.
            if ((parent = this.getChildByPath(parentKey, pathStartIndex)) == null && (parent = this.createEmptyNode(parentKey, pathStartIndex)) == null) {
                throw new IllegalArgumentException("Failed on Create Path Node=" + Arrays.deepToString(parentKey) + ", pathStartIndex=" + pathStartIndex);
            }

        } else {
            parent = null;
        }

        if (parent != null) {
            // 如果父路径节点存在，则尝试获取子节点
            if ((resultNewNode = parent.getChildNodeByKey(key)) == null) {
                // A call with no path on the parent takes the branch that adds directly under it.
                resultNewNode = parent.addChild(key);
            }
        } else {
            // 如果节点路径为空，那就是在node集合下直接新增子节点
            if ((resultNewNode = this.getChildNodeByKey(key)) == null) {
                resultNewNode = this.createEmptyNode(key);

                // A child that cannot be attached directly raises an error that names the key and
                // the path.
                if (!this.addChildNode(resultNewNode)) {
                    throw new IllegalArgumentException("Failed on Create Node=" + key + ", Path=" + Arrays.deepToString(parentKey) + ", pathStartIndex=" + pathStartIndex);
                }
            }
        }

        // Unlike the model's version, the node is returned without another addChildNode call.
        return resultNewNode;
    }

    default <T extends IBaseTreeNode<NODE_KEY, V>> T addChild(NODE_KEY key, NODE_KEY[] parentKey) {
        return this.addChild(key, parentKey, 0);
    }

    default <T extends IBaseTreeNode<NODE_KEY, V>> T addChild(NODE_KEY key) {
        return this.addChild(key, null, 0);
    }

    default <T extends IBaseTreeNode<NODE_KEY, V>> T addChildByPathKey(NODE_KEY[] path, int pathStartIndex) {
        // The end node is returned as built; no extra attach step follows.
        T newNode = this.createEmptyNode(path, pathStartIndex);
        return newNode;
    }

    /**
     * Looks up nodeKey among the children of the node at the end of the path; null if either step
     * misses.
     */
    default <T extends IBaseTreeNode<NODE_KEY, V>> T getChildByPath(NODE_KEY nodeKey, NODE_KEY[] nodePath, int pathStartIndex) {
        T startNode = getChildByPath(nodePath, pathStartIndex);
        return startNode != null ? startNode.getNodeByKey(nodeKey, true) : null;
    }

    /**
     * Read-only descent: returns null at the first missing key and creates nothing.
     */
    default <T extends IBaseTreeNode<NODE_KEY, V>> T getChildByPath(NODE_KEY[] nodePath, int pathStartIndex) {
        pathStartIndex = TreeModelUtils.validatePathIndex(nodePath, pathStartIndex);
        if (pathStartIndex < 0) {
            return null;
        }
        T result = this.getChildNodeByKey(nodePath[pathStartIndex]);
        if (result == null) {
            return null;
        }
        if (pathStartIndex >= nodePath.length - 1) {
            return result;
        }
        return result.getChildByPath(nodePath, pathStartIndex + 1);
    }

    default <T extends IBaseTreeNode<NODE_KEY, V>> T getChildByPath(NODE_KEY[] nodePath) {
        return getChildByPath(nodePath, 0);
    }

    /**
     * 打印层级关系路径
     *
     * @param nodeLevel
     * @param output
     * @param dependStr
     * @param beginSeq
     * @param flatMode
     * @param resultConverter
     */
    void dumpNode(int nodeLevel,
                  StringBuilder output,
                  String dependStr,
                  Integer beginSeq,
                  boolean flatMode,
                  BiFunction<int[], V, String> resultConverter);

    default void dumpNode(StringBuilder output,
                          String dependStr,
                          Integer beginSeq,
                          boolean flatMode,
                          BiFunction<int[], V, String> resultConverter) {
        // The starting indent level comes from this node's dependency depth in the chosen mode.
        dumpNode(this.getDependencyLevel(flatMode), output, dependStr, beginSeq, flatMode, resultConverter);
    }

    @Override
    default void dumpNode(StringBuilder output, String dependStr, boolean flatMode) {
        // Shorthand with no starting sequence and no value converter.
        this.dumpNode(output, dependStr, null, flatMode, null);
    }

}
