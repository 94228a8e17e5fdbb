/*
 * Records dependencies in a flat map of nodes keyed by a one-element list of the node key. Each
 * dependency is marked by adding the dependent node as a child of every node it depends on.
 * addDependencyNode creates any missing nodes, while addNodeDependencyLink only links nodes that
 * already exist.
 */
package kd.fi.v2.fah.models.common.tree.impl;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DependencyTreeModel<NODE_KEY, V> extends SimpleTreeModel<NODE_KEY, V>{
	
	public DependencyTreeModel() {
	}

	public DependencyTreeModel(NODE_KEY treeKey) {
		super(treeKey);
	}

	public SimpleTreeNode<NODE_KEY, V> addDependencyNode(NODE_KEY srcNodeKey, List<NODE_KEY> dependedNodeKeys){
		if(srcNodeKey == null) {
			return null;
		}
		// A singleton list equals any other list holding an equal key, so later lookups built the
		// same way find this entry.
		Collection<Object> nodeKey = Collections.singletonList(srcNodeKey);
		SimpleTreeNode<NODE_KEY, V> srcNode;
		if((srcNode = this.childNodes.get(nodeKey)) == null) {
			this.childNodes.put(nodeKey, srcNode=this.createEmptyNode(srcNodeKey));
		}
		
		if(dependedNodeKeys != null && !dependedNodeKeys.isEmpty()) {
			SimpleTreeNode<NODE_KEY, V> parent;
			for(NODE_KEY dependedNodeKey : dependedNodeKeys) {
				if((parent = this.childNodes.get(nodeKey = Collections.singletonList(dependedNodeKey))) == null) {
					this.childNodes.put(nodeKey, parent = this.createEmptyNode(dependedNodeKey));
				}
				parent.addChildNode(srcNode);
			}
		}
		return srcNode;
	}
	
	public boolean addNodeDependencyLink(NODE_KEY srcNodeKey, List<NODE_KEY> dependedNodeKeys){
		if(srcNodeKey == null || dependedNodeKeys == null || dependedNodeKeys.isEmpty()) {
			return false;
		}
		Collection<Object> nodeKey = Collections.singletonList(srcNodeKey);
		SimpleTreeNode<NODE_KEY, V> srcNode;
		if((srcNode = this.childNodes.get(nodeKey)) == null) {
			return false;
		}
		
		SimpleTreeNode<NODE_KEY, V> parent;
		// Stops at the first unknown depended-on key and returns false. Links already made for
		// earlier keys in the list stay in place.
		for(NODE_KEY dependedNodeKey : dependedNodeKeys) {
			if((parent = this.childNodes.get(Collections.singletonList(dependedNodeKey))) == null) {
				return false;
			}
			parent.addChildNode(srcNode);
		}
		return true;
	}
	
	public SimpleTreeNode<NODE_KEY, V> addDependencyNode(NODE_KEY srcNodeKey, List<NODE_KEY> dependedNodeKeys, V nodeValue){
		SimpleTreeNode<NODE_KEY, V> newNode;
		if((newNode=this.addDependencyNode(srcNodeKey, dependedNodeKeys)) != null) {
			// The value is applied even when the node already existed before this call.
			newNode.setNodeValues(nodeValue);
		}
		return newNode;
	}
	
	public SimpleTreeNode<NODE_KEY, V> addDependencyNode(NODE_KEY srcNodeKey, NODE_KEY[] dependedNodeKeys){
		// A null array is passed on as null, which adds the node without any links.
		return this.addDependencyNode(srcNodeKey, dependedNodeKeys != null ? Arrays.asList(dependedNodeKeys) : null);
	}
}
