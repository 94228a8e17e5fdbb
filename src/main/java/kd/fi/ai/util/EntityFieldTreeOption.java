/*
 * Holds the settings that EntityFieldNodeHandle reads to choose which entities and fields become
 * nodes and how their ids and texts are formed. Instances come from create(), which returns the
 * empty concrete subclass.
 */
package kd.fi.ai.util;

import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.fi.ai.ExpressionType;

public abstract class EntityFieldTreeOption {
    private IDataEntityType entityType;
    /**
     * Defaults to false, which skips every entry entity.
     */
    private boolean readEntryEntity;
    /**
     * Matched with isInstance against each property; null disables type filtering. DecimalProp
     * also rejects BigIntProp fields.
     */
    private Class<?> fieldType;
    private TreeNode parentNode;
    /**
     * DynamicText wraps the ids in braces and changes which special nodes are added.
     */
    private ExpressionType exprType;
    public static EntityFieldTreeOption create(){
        return new EntityFieldTreeOptionImpl();
    }
    /**
     * Lets a property named "id" through even when it has no display name.
     */
    private boolean includeID = false;
    /**
     * Controls whether entity nodes are emitted in getNodes and whether field texts are prefixed
     * with parent texts.
     */
    private boolean includeHead = true;
    private boolean isAddDate = true;
    /**
     * Switches ids from prefix paths to the parent's node id plus the field name.
     */
    private boolean includeParentID = false;
    /**
     * 节点绑定的ID
     */
    private String nodeId = null;

	// 单据字段类型
	private Class<?> fieldClassType;

	private String entryNumber;

	private String baseProptype;

	/**
	 * Names of the entities to keep; null or empty keeps them all.
	 */
	private Set<String> entrySet;

	public boolean isIncludeParentID() {
		return includeParentID;
    }

    public void setIncludeParentID(boolean includeParentID) {
		this.includeParentID = includeParentID;
    }

    public boolean isAddDate() {
        return isAddDate;
    }

	public void setAddDate(boolean isAddDate) {
        this.isAddDate = isAddDate;
    }

    public boolean isIncludeHead() {
        return includeHead;
    }

	public void setIncludeHead(boolean includeHead) {
        this.includeHead = includeHead;
    }

	public Class<?> getFieldClassType() {
		return fieldClassType;
	}

	public void setFieldClassType(Class<?> fieldClassType) {
		this.fieldClassType = fieldClassType;
	}

	public String getEntryNumber() {
		return entryNumber;
	}

	public void setEntryNumber(String entryNumber) {
		this.entryNumber = entryNumber;
	}

    public String getBaseProptype() {
		return baseProptype;
    }

    public void setBaseProptype(String baseProptype) {
		this.baseProptype = baseProptype;
    }

    public boolean isReadEntryEntity() {
		return readEntryEntity;
    }

	public void setReadEntryEntity(boolean readEntryEntity) {
        this.readEntryEntity = readEntryEntity;
    }

    public Class<?> getFieldType() {
		return fieldType;
    }

	public void setFieldType(Class<?> fieldType) {
        this.fieldType = fieldType;
    }

    public TreeNode getParentNode() {
		return parentNode;
    }

	public void setParentNode(TreeNode parentNode) {
        this.parentNode = parentNode;
    }

    public ExpressionType getExprType() {
		return exprType;
    }

	public void setExprType(ExpressionType exprType) {
        this.exprType = exprType;
    }

    public IDataEntityType getEntityType() {
		return entityType;
    }

	public void setEntityType(IDataEntityType entityType) {
        this.entityType = entityType;
    }

    public boolean isIncludeID() {
		return includeID;
    }

	public void setIncludeID(boolean includeID) {
        this.includeID = includeID;
    }

    public String getNodeId() {
		return nodeId;
    }

	public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

	public Set<String> getEntrySet() {
		return entrySet;
	}

	public void setEntrySet(Set<String> entrySet) {
		this.entrySet = entrySet;
	}
}
