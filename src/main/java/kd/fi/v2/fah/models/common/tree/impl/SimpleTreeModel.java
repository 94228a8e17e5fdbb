/*
 * Concrete model whose nodes are SimpleTreeNode instances, stored in an insertion-ordered map so
 * copies and dumps follow the order in which nodes were added. An optional duplicate-node callback
 * receives the path key plus the existing node and the root node as one reused pair.
 */
package kd.fi.v2.fah.models.common.tree.impl;

import java.util.LinkedHashMap;
import java.util.function.BiConsumer;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.models.common.tree.common.AbstractBaseTreeModel;

public class SimpleTreeModel<NODE_KEY, V> extends AbstractBaseTreeModel<NODE_KEY, V, SimpleTreeNode<NODE_KEY, V>>{
	/**
	 * When this is null, duplicates are passed over silently by this class. Being transient, it
	 * and the pair buffer are left out of Java serialization.
	 */
	protected transient BiConsumer<Object, PairTuple<SimpleTreeNode<NODE_KEY, V>, SimpleTreeNode<NODE_KEY, V>>> __handleDuplicateNodeFunc;
	protected transient PairTuple<SimpleTreeNode<NODE_KEY, V>, SimpleTreeNode<NODE_KEY, V>> duplicateNodePairBuffer;
	
	public SimpleTreeModel() {
		super();
		this.childNodes = new LinkedHashMap<Object, SimpleTreeNode<NODE_KEY, V>>(4);
	}

	public SimpleTreeModel(NODE_KEY treeKey) {
		super(treeKey);
		this.childNodes = new LinkedHashMap<Object, SimpleTreeNode<NODE_KEY, V>>(4);
	}
	
	@Override
	public SimpleTreeNode<NODE_KEY, V> createEmptyNode(NODE_KEY nodeKey) {
		return new SimpleTreeNode<NODE_KEY, V>(nodeKey);
	}

	@Override
	protected void __handleDuplicateNodeOnDistinct(Object nodePathKey, SimpleTreeNode<NODE_KEY, V> existingNode, SimpleTreeNode<NODE_KEY, V> rootNode, boolean reverseMode, int level){
		if(this.__handleDuplicateNodeFunc != null){
			if(duplicateNodePairBuffer == null){
				this.duplicateNodePairBuffer = new PairTuple<SimpleTreeNode<NODE_KEY, V>, SimpleTreeNode<NODE_KEY, V>>(existingNode, rootNode);
			}else {
				// One pair object is reused for every call, so a callback must copy the two nodes
				// out rather than keep the pair itself.
				duplicateNodePairBuffer.reset(existingNode, rootNode);
			}
			this.__handleDuplicateNodeFunc.accept(nodePathKey, duplicateNodePairBuffer);
		}
	}

	public BiConsumer<Object, PairTuple<SimpleTreeNode<NODE_KEY, V>, SimpleTreeNode<NODE_KEY, V>>> get__handleDuplicateNodeFunc() {
		return __handleDuplicateNodeFunc;
	}

	public void set__handleDuplicateNodeFunc(
			BiConsumer<Object, PairTuple<SimpleTreeNode<NODE_KEY, V>, SimpleTreeNode<NODE_KEY, V>>> __handleDuplicateNodeFunc) {
		this.__handleDuplicateNodeFunc = __handleDuplicateNodeFunc;
	}
	
	
}
