/*
 * Collects the tree nodes built from an entity's fields; the list is final and filled in place.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 实体字段树的节点
 */
public class EntityFieldTreeResult {

    private final List<TreeNode> nodes = new ArrayList<>();

    public List<TreeNode> getNodes() {
        return nodes;
    }
}
