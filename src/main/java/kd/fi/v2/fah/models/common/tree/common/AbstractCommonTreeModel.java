/*
 * Base for tree models that keep their own key and a map of child nodes, and that walk those nodes
 * to test membership, measure dependency depth, copy children and print an indented text dump.
 * Subclasses choose through getNodeMap which map is walked in forward or reverse mode. Both the
 * depth calculation and the dump recurse into each node's own method of the same name.
 */
package kd.fi.v2.fah.models.common.tree.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import kd.fi.v2.fah.models.common.tree.IBaseTreeNode;
import kd.fi.v2.fah.models.common.tree.ICommonTreeModel;

/**
 * 
 *    CommonTree Model Provider Template Class
 *    
 *    
 * 
 */
public abstract class AbstractCommonTreeModel<NODE_KEY, V, NODE_TYPE extends IBaseTreeNode<NODE_KEY, V>> implements ICommonTreeModel<NODE_KEY>{
	protected NODE_KEY key;
	protected Map<Object, NODE_TYPE> childNodes;
	
	public AbstractCommonTreeModel() {
	}

	public AbstractCommonTreeModel(NODE_KEY key) {
		this.key = key;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean containNodeKey(NODE_KEY nodeKey, boolean childOrParent) {
		// The key is looked up directly in childNodes, and childOrParent is not consulted.
		return this.hasChild() ? this.childNodes.containsKey(nodeKey) : false;
	}

	@Override
	public int getDefaultNodePathType() {
		return 0;
	}
	
	protected Object parseNodeKey(IBaseTreeNode<NODE_KEY, V> srcNode) {
		return srcNode == null ? null : srcNode.getItemKey();
	}
	
	@JSONField(serialize=false)
	@JsonIgnore
	@Override
	public boolean hasChild() {
		return childNodes != null && !childNodes.isEmpty();
	}
	
	protected boolean doCustomeMerge(IBaseTreeNode<NODE_KEY, V> target) {
		return true;
	}
	
	@JSONField(serialize=false)
	@JsonIgnore
	public Collection<IBaseTreeNode<NODE_KEY, V>> getChildCopy(){
		return (Collection<IBaseTreeNode<NODE_KEY, V>>) this.getNodeCopy(this.childNodes);
	}
	
	protected abstract Map<Object, NODE_TYPE> getNodeMap(boolean reverseMode);
	
	/**
	 * Walks the map for the opposite direction and returns one more than the deepest node found. A
	 * model with nodes at levels 0 and 2 gets 3, and an empty or null map gives 0. Null entries
	 * are skipped.
	 */
	public int getDependencyLevel(boolean reverseMode) {
		int myLevel = 0;
		Map<Object, NODE_TYPE> travelMap = this.getNodeMap(!reverseMode);
		if(travelMap != null && !travelMap.isEmpty()) {
			int parentLevel;
			for(NODE_TYPE node : travelMap.values()) {
				if(node == null) {
					continue;
				}
				parentLevel = node.getDependencyLevel(reverseMode)+1;
				if(myLevel < parentLevel)
					myLevel = parentLevel;
			}
		}
		return myLevel;
	}
	
	protected Collection<NODE_TYPE> getNodeCopy(Map<Object, NODE_TYPE> srcNodeMap){
		if(srcNodeMap != null && !srcNodeMap.isEmpty()) {
			// Values are copied into a new list in the map's iteration order. An empty or null map
			// yields the shared immutable empty list, which callers must not modify.
			final List<NODE_TYPE> result = new ArrayList<NODE_TYPE>(srcNodeMap.size());
			srcNodeMap.values().forEach(v -> result.add(v));
			return result;
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * 
	 * 	A <- B <- C / D
	 *		 B/D -> C
	 * 
	 */
	protected boolean checkDependencyCycle(NODE_TYPE child) {
		return true;
	}

	
	
	public void dumpNode(int nodeStartLevel, StringBuilder output, String levelPrefix, Integer seqNo, boolean reverseMode, BiFunction<int[], V, String> dumpNodeValueFunc) {
		if(output == null) {
			return ;
		}
		// Each node starts on a new line, indented by levelPrefix repeated once per level.
		output.append("\n");
		
		for(int i=0; i<nodeStartLevel; i++) {
			output.append(levelPrefix);
		}
		this.dumpNodeValue(output, nodeStartLevel, seqNo, reverseMode, dumpNodeValueFunc);
		
		int childIdx = -1;
		for(NODE_TYPE child : this.getNodeMap(reverseMode).values()) {
			// The index advances before the null check, so a child's sequence number is its
			// position in the map, counting null entries. After a null second entry, the next
			// child still gets 2.
			childIdx++;
			if(child == null) {
				continue;
			}
			child.dumpNode(nodeStartLevel+1, output, levelPrefix, childIdx, reverseMode, dumpNodeValueFunc);
		}
	}
	
	protected void dumpNodeValue(StringBuilder output, int level, Integer seqNo, boolean reverseMode, BiFunction<int[], V, String> dumpNodeValueFunc) {
		// The default output is only the key and the level. seqNo, reverseMode and the formatting
		// function are ignored here.
		output.append(this.key).append(" (Level=").append(level).append(")");
	}
	
	@JSONField(serialize=false)
	@JsonIgnore
	@Override
	public NODE_KEY getItemKey() {
		return key;
	}
	
	public Map<Object, NODE_TYPE> getChildNodes() {
		return childNodes;
	}

	@Override
	public NODE_KEY getKey() {
		return key;
	}

	public void setNodeKey(NODE_KEY nodeKey) {
		this.key = nodeKey;
	}
	
	
}
