/*
 * Concrete tree node with no state of its own; createEmptyNode builds another SimpleTreeNode with
 * the given key and casts it unchecked to the node type the caller asks for.
 */
package kd.fi.v2.fah.models.common.tree.impl;

import kd.fi.v2.fah.models.common.tree.IBaseTreeNode;
import kd.fi.v2.fah.models.common.tree.common.AbstractBaseTreeNode;

public class SimpleTreeNode<NODE_KEY, V> extends AbstractBaseTreeNode<NODE_KEY, V, SimpleTreeNode<NODE_KEY, V>>{

	public SimpleTreeNode() {
		super();
	}

	public SimpleTreeNode(NODE_KEY nodeKey) {
		super(nodeKey);
	}

	public SimpleTreeNode(NODE_KEY nodeKey, V nodeValues) {
		super(nodeKey, nodeValues);
	}

	@Override
	public <T extends IBaseTreeNode<NODE_KEY, V>> T createEmptyNode(NODE_KEY nodeKey) {
		return (T) new SimpleTreeNode<NODE_KEY, V>(nodeKey);
	}

	
}
