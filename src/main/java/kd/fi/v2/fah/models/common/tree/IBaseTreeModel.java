/*
 * A tree container whose top-level entries are IBaseTreeNode instances addressed by key.
 * Implementers supply adding, lookup, empty-node creation and dumping. The defaults walk or build
 * key paths: each step looks up the key among the current level's children, creates and attaches
 * an empty node if it is missing, and hands the rest of the path to that node's own default
 * methods. A negative index from TreeModelUtils.validatePathIndex is treated as "no path".
 */
package kd.fi.v2.fah.models.common.tree;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import kd.fi.v2.fah.utils.TreeModelUtils;

public interface IBaseTreeModel<NODE_KEY, V, NODE_TYPE extends IBaseTreeNode<NODE_KEY, V>> extends ICommonTreeModel<NODE_KEY> {

    /**
     * 新增节点
     *
     * @return
     */
    boolean addChildNode(NODE_TYPE nodeType);

    NODE_TYPE getNodeByKey(NODE_KEY key, boolean isChild);

    /**
     * 获取节点
     *
     * @param key
     * @return
     */
    default NODE_TYPE getChildNodeByKey(NODE_KEY key) {
        return this.getNodeByKey(key, true);
    }

    /**
     * 获取父节点
     *
     * @param key
     * @return
     */
    default NODE_TYPE getParentNodeByKey(NODE_KEY key) {
        return this.getNodeByKey(key, false);
    }

    boolean containNodeKey(NODE_KEY nodeKey);

    /**
     * 创建空节点
     *
     * @param nodeKey
     * @return
     */
    NODE_TYPE createEmptyNode(NODE_KEY nodeKey);

    /**
     * 创建所有空路径节点（已存在的路径不创建）
     *
     * @param nodePath
     * @param pathStartIndex
     * @return 末尾的空节点
     */
    default NODE_TYPE createEmptyNode(NODE_KEY[] nodePath, int pathStartIndex) {
        // A negative result means the path or start index is unusable, so nothing is created.
        pathStartIndex = TreeModelUtils.validatePathIndex(nodePath, pathStartIndex);
        if (pathStartIndex < 0) {
            return null;
        }
        NODE_TYPE nodeType;
        // Reuses an existing child at this level and only creates and attaches one when the key is
        // absent; the result of addChildNode is ignored here.
        if ((nodeType = this.getNodeByKey(nodePath[pathStartIndex], true)) == null) {
            if ((nodeType = this.createEmptyNode(nodePath[pathStartIndex])) == null) {
                throw new IllegalArgumentException("Failed on Create Path Node=" + Arrays.deepToString(nodePath) + ", pathStartIndex=" + pathStartIndex);
            }

            this.addChildNode(nodeType);
        }
        // At the last key the node is the answer. Otherwise the node builds the rest. For example,
        // path [a,b,c] from 0 finds or creates a here, a handles b, b handles c, and c is
        // returned.
        if (pathStartIndex >= nodePath.length - 1) {
            return nodeType;
        }
        return nodeType.createEmptyNode(nodePath, pathStartIndex + 1);

    }

    /**
     * 创建所有空路径节点（已存在的路径不创建）
     *
     * @param nodePath
     * @param pathStartIndex
     * @return 末尾的空节点
     */
    default NODE_TYPE createEmptyNode(List nodePath, int pathStartIndex) {
        // Same walk over a raw List; each element is cast unchecked to NODE_KEY.
        pathStartIndex = TreeModelUtils.validatePathIndex(nodePath, pathStartIndex);
        if (pathStartIndex < 0) {
            return null;
        }
        NODE_TYPE nodeType;
        NODE_KEY key;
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
     * Resolves the parent at the end of the path, creating missing path nodes, then finds or
     * creates key beneath it. With a null or unusable path the key goes directly under this model.
     */
    default NODE_TYPE addChild(NODE_KEY key, NODE_KEY[] parentKey, int pathStartIndex) {
        if (key == null) {
            return null;
        }
        NODE_TYPE parent;
        pathStartIndex = TreeModelUtils.validatePathIndex(parentKey, pathStartIndex);
        NODE_TYPE resultNewNode;
        if (pathStartIndex >= 0) {
            // Short-circuit: creation only runs when the lookup returned null.
            if ((parent = this.getChildByPath(parentKey, pathStartIndex)) == null && (parent = this.createEmptyNode(parentKey, pathStartIndex)) == null) {
                throw new IllegalArgumentException("Failed on Create Path Node=" + Arrays.deepToString(parentKey) + ", pathStartIndex=" + pathStartIndex);
            }

            // The resolved parent is also passed to this model's addChildNode, and the result is
            // ignored.
            this.addChildNode(parent);
        } else {
            parent = null;
        }

        if (parent != null) {
            // 如果父路径节点存在，则尝试获取子节点
            if ((resultNewNode = parent.getChildNodeByKey(key)) == null) {
                // Goes through the parent's addChild with no path, which finds or adds the key
                // directly under that parent.
                resultNewNode = parent.addChild(key);
            }
        } else {
            // 如果节点路径为空，那就是在node集合下直接新增子节点
            if ((resultNewNode = this.getChildNodeByKey(key)) == null) {
                resultNewNode = this.createEmptyNode(key);

                // At model level a failed add is an error, not a silent null.
                if (!this.addChildNode(resultNewNode)) {
                    throw new IllegalArgumentException("Failed on Create Node=" + key + ", Path=" + Arrays.deepToString(parentKey) + ", pathStartIndex=" + pathStartIndex);
                }
            }
        }

        // Every returned node, whether found or new and wherever it sits, is also passed to this
        // model's addChildNode, with the result ignored.
        this.addChildNode(resultNewNode);

        return resultNewNode;
    }

    default NODE_TYPE addChild(NODE_KEY key, NODE_KEY[] parentKey) {
        return this.addChild(key, parentKey, 0);
    }

    default NODE_TYPE addChild(NODE_KEY key) {
        return this.addChild(key, null, 0);
    }

    /**
     * Returns null when addChildNode reports false for the end node of the path.
     */
    default NODE_TYPE addChildByPathKey(NODE_KEY[] path, int pathStartIndex) {
        NODE_TYPE newNode = this.createEmptyNode(path, pathStartIndex);
        return this.addChildNode(newNode) ? newNode : null;
    }

    /**
     * Finds the node at the end of the path, then looks up nodeKey among its children; returns
     * null if either step misses.
     */
    default NODE_TYPE getChildByPath(NODE_KEY nodeKey, NODE_KEY[] nodePath, int pathStartIndex) {
        NODE_TYPE startNode = getChildByPath(nodePath, pathStartIndex);
        return startNode != null ? startNode.getNodeByKey(nodeKey, true) : null;
    }

    /**
     * Stops with null at the first level that lacks its key and never creates anything.
     */
    default NODE_TYPE getChildByPath(NODE_KEY[] nodePath, int pathStartIndex) {
        pathStartIndex = TreeModelUtils.validatePathIndex(nodePath, pathStartIndex);
        if (pathStartIndex < 0) {
            return null;
        }
        NODE_TYPE result = this.getChildNodeByKey(nodePath[pathStartIndex]);
        if (result == null) {
            return null;
        }
        if (pathStartIndex >= nodePath.length - 1) {
            return result;
        }
        return result.getChildByPath(nodePath, pathStartIndex + 1);
    }

    default NODE_TYPE getChildByPath(NODE_KEY[] nodePath) {
        return getChildByPath(nodePath, 0);
    }


    /**
     * 打印层级关系路径
     *
     * @param output
     * @param dependStr
     * @param beginSeq
     * @param flatMode
     * @param resultConverter
     */
    void dumpNode(StringBuilder output, String dependStr, Integer beginSeq, boolean flatMode, BiFunction<int[], V, String> resultConverter);

    /**
     * Shorthand with no starting sequence and no value converter.
     */
    @Override
    default void dumpNode(StringBuilder output, String dependStr, boolean flatMode) {
        this.dumpNode(output, dependStr, null, flatMode, null);
    }

}
