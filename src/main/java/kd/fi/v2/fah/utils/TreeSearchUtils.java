/*
 * Supports a "find next" search over a tree. loadNodes flattens the tree depth-first into an
 * insertion-ordered map from node id to its text and long text. getSearchResult then scans that
 * map for nodes after the selected one whose text contains the search word.
 */
package kd.fi.v2.fah.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;

/**
 * 树节点快速搜索
 */
public class TreeSearchUtils {

  /**
   * 将树节点值全部加载进来
   *
   * @param roots 树的根节点
   * @return 以树的DepthFirstIterator顺序的树节点和名字 map
   */
  public static LinkedHashMap<String/* 树节点id */, List<String>/*树节点名字*/> loadNodes(TreeNode roots) {
    LinkedHashMap<String, List<String>> nodes = new LinkedHashMap<String, List<String>>();
    dfs(roots, nodes);
    return nodes;
  }

  /**
   * 深度遍历树节点，将树节点值装进map
   *
   * @param node  树节点
   * @param nodes 装树节点的map
   */
  private static void dfs(TreeNode node, Map<String, List<String>> nodes) {
    // A null root yields an empty map. A repeated id replaces the earlier texts but keeps the
    // earlier position in the map.
    if (node == null) {
      return;
    }
    List<String> text = new ArrayList<>(2);
    text.add(node.getText());
    text.add(node.getLongText());
    nodes.put(node.getId(), text);
    if (node.getChildren() != null) {
      for (TreeNode child : node.getChildren()) {
        dfs(child, nodes);
      }
    }
  }

  /**
   * Only nodes after selectNodeId in depth-first order are matched, and the selected node itself
   * is excluded. If the id is absent, the result is empty. Only the short text is searched. For
   * example, with order A, B, C and A selected, a search for "x" returns the B and C ids whose
   * text contains "x".
   */
  public static List<String> getSearchResult(String name, String selectNodeId, LinkedHashMap<String, List<String>> nodes) {
    List<String> result = new LinkedList<>();
    boolean startSearch = false;
    for (Map.Entry<String, List<String>> entry : nodes.entrySet()) {
      String nodeId = entry.getKey();
      List<String> nodeText = entry.getValue();
      if (StringUtils.isEquals(selectNodeId, nodeId)) {
        startSearch = true;
        continue;
      }
      if (startSearch && nodeText.get(0).contains(name)) {
        result.add(nodeId);
      }
    }

    return result;
  }

}
