/*
 * Builds flat lists of TreeNode entries, each with a parent id, an id and a display text, for the
 * fields of a bill's main entity, its entries and the basedata types they reference, as shaped by
 * an EntityFieldTreeOption. getSimNodes lists only entity-level nodes. getSimLevelNodes lists one
 * level below a given node id, using '#'-joined ids. getNodes builds the whole field list in one
 * pass, with dot-joined ids. All three append to the single result held by the handle, so a second
 * call on the same handle adds to the first call's nodes; getSimNodes and getNodes also append the
 * fixed nodes from addSpecialNodes.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.DateTimeProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.ai.ExpressionType;
import kd.fi.ai.VchExpireDate;

/**
 * Holds one option and one result; each public method reads the option and returns that same
 * result instance after appending to it.
 */
class EntityFieldNodeHandle {

	/**
	 * Only getNodes logs through this; the metadata reload failures elsewhere print stack traces
	 * instead.
	 */
	private static Log log = LogFactory.getLog(EntityFieldNodeHandle.class);

	private EntityFieldTreeOption option;

	/**
	 * Nothing in this class clears the list, so nodes from repeated calls on one handle are
	 * concatenated.
	 */
	private EntityFieldTreeResult result = new EntityFieldTreeResult();

	public EntityFieldNodeHandle(EntityFieldTreeOption option) {
		this.option = option;
	}

	/**
	 * Returns a root node for the main entity plus one node per kept entity, without field nodes.
	 * An entity is dropped when it is an entry and readEntryEntity is off, when it is a link
	 * entry, when it is missing from a non-empty entrySet, or when its name contains name$version.
	 */
	public EntityFieldTreeResult getSimNodes() {
		MainEntityType srcMainET = (MainEntityType) option.getEntityType();
		Map<String, EntityType> allEntities = srcMainET.getAllEntities();
		// The root has an empty parent id and the entity name as its id; every entity node below
		// uses that name as its parent id.
		TreeNode parentNode = new TreeNode("", srcMainET.getName(), srcMainET.getDisplayName().toString());
		result.getNodes().add(parentNode);

		boolean readEntity = option.isReadEntryEntity();
		Set<String> entrySet = option.getEntrySet();
		// A null or empty entrySet disables name filtering; a non-empty set filters the main
		// entity too, so it is dropped unless its name is in the set.
		boolean needEntryFilter = null != entrySet && !entrySet.isEmpty();
		for (EntityType entityType : allEntities.values()) {
			if (!readEntity && !(entityType instanceof MainEntityType)) {// 过滤是否分录，不过滤主实体
				continue;
			}

			if (entityType instanceof LinkEntryType) {// 不能使用继承的反向分录
				continue;
			}

			if (needEntryFilter && !entrySet.contains(entityType.getName())) {
				continue;
			}

			String entityNodeId = entityType.getName();
			// 不处理版本分录
			if (entityNodeId.contains("name$version")) {
				continue;
			}
			String entityNodeName = "";
			if (entityType instanceof MainEntityType) {
				entityNodeName = ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common");
				// The head's id is the fixed "billhead" rather than the entity name;
				// getSimLevelNodes recognises this value.
				entityNodeId = "billhead";
			} else if (entityType.getDisplayName() != null) {
				entityNodeName = entityType.getDisplayName().toString();
			}
			TreeNode entityNode = new TreeNode(srcMainET.getName(), entityNodeId, entityNodeName);
			// An entity with at least one field gets an empty children list; an entity with no
			// fields gets none.
			if (!entityType.getFields().values().isEmpty()) {
				entityNode.addChildren(new ArrayList<>());
			}
			result.getNodes().add(entityNode);
		}

		// The special nodes come after all entity nodes.
		this.addSpecialNodes();

		return result;
	};

	/**
	 * 结构化结构数据构造节点项节点
	 */
	public EntityFieldTreeResult getSimLevelNodes() {
		String nodeId = option.getNodeId();
		// Braces are stripped and the id is split on '#': "{entryentity#material}" gives
		// ["entryentity", "material"]. One segment means an entity node; more segments mean a
		// basedata field below one.
		String[] nodeIdSplits = nodeId.replace("{", "").replace("}", "").split("#");
		MainEntityType srcMainET = (MainEntityType) option.getEntityType();
		if (nodeIdSplits.length <= 1) {
			Map<String, EntityType> allEntities = srcMainET.getAllEntities();
			for (EntityType entityType : allEntities.values()) {
				if (entityType instanceof LinkEntryType) {// 不能使用继承的反向分录
					continue;
				}

				String field = nodeIdSplits[0];
				// 判断是否是单据头或者分录
				if ("billhead".equals(field) || field.equals(entityType.getName())) {
					for (IDataEntityProperty p : entityType.getFields().values()) {
						// Ids have the form "segment#field", for example "billhead#billno", with
						// the segment as the parent id.
						TreeNode fldNode = this.buildFldTreeNodeByParent(p, field, null);
						if (null != fldNode) {
							result.getNodes().add(fldNode);
							if (p instanceof BasedataProp) {
								// Among these field nodes, only basedata fields get an empty
								// children list.
								fldNode.addChildren(new ArrayList<>());
							}
						}
					}
					break;
				}
			}
		} else {
			// The last segment is looked up on the main entity. A property that is not found, or
			// is not basedata, adds nothing.
			String field = nodeIdSplits[nodeIdSplits.length - 1];
			IDataEntityProperty property = srcMainET.findProperty(field);
			if (property instanceof BasedataProp) {
				BasedataProp bdProp = (BasedataProp) property;
				IDataEntityType bdType = bdProp.getComplexType();
				// 引用界面自定义不需要加载子类
				if (!(property instanceof FlexProp)) {
					try {
						bdType = MetadataServiceHelper.getDataEntityType(bdType.getName());
					} catch (KDException ex) {
						ex.printStackTrace();
					}
				}
				// The raw node id, braces included, becomes the parent id of each child and the
				// head of each child id.
				this.buildBDFldRefPropNodesByNodeId(bdType, nodeId, bdProp.getName(), true, true);
			}
		}
		return result;
	};

	/**
	 * For each kept entity, adds its field nodes and expands each basedata field one level into
	 * the referenced type's fields. Any exception is logged, the nodes added so far are kept, and
	 * the special nodes are still appended.
	 */
	public EntityFieldTreeResult getNodes() {
		try {
			boolean includeHead = option.isIncludeHead();

			boolean includeParentID = option.isIncludeParentID();
			boolean readEntity = option.isReadEntryEntity();
			Set<String> entrySet = option.getEntrySet();
			boolean needEntryFilter = null != entrySet && !entrySet.isEmpty();
			// Carries the head's id to the entry ids when includeParentID is set. An entry gets
			// this prefix only if the main entity was visited before it in the map's order;
			// otherwise the prefix is empty and the id becomes ".entry".
			String parentId = "";
			MainEntityType srcMainET = (MainEntityType) option.getEntityType();
			Map<String, EntityType> allEntities = srcMainET.getAllEntities();
			TreeNode parentNode = new TreeNode("", srcMainET.getName(), srcMainET.getDisplayName().toString());
			result.getNodes().add(parentNode);
			for (EntityType entityType : allEntities.values()) {
				if (!readEntity && !(entityType instanceof MainEntityType)) {// 过滤是否分录，不过滤主实体
					continue;
				}

				if (entityType instanceof LinkEntryType) {// 不能使用继承的反向分录
					continue;
				}

				if (needEntryFilter && !entrySet.contains(entityType.getName())) {
					continue;
				}

				String entityNodeId = entityType.getName();
				// 不处理版本分录
				if (entityNodeId.contains("name$version")) {
					continue;
				}
				String entityNodeName = "";
				if (entityType instanceof MainEntityType) {
					entityNodeName = ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common");
					if (!includeParentID) {
						entityNodeId = "billhead";
					} else {
						// For example, a main entity named "bill" gives the id "bill.billhead".
						entityNodeId = entityNodeId + ".billhead";
						parentId = entityNodeId;
					}
				} else if (entityType.getDisplayName() != null) {
					entityNodeName = entityType.getDisplayName().toString();
					if (includeParentID) {
						// For example, entry "entry" under that head becomes
						// "bill.billhead.entry". An entry with a null display name keeps its plain
						// name as its id and gets empty text.
						entityNodeId = parentId + "." + entityNodeId;
					}
				}
				TreeNode entityNode = new TreeNode(srcMainET.getName(), entityNodeId, entityNodeName);

				// Records whether any field node was produced, so that with includeHead an entity
				// node is added only for a non-empty entity.
				boolean addEntiNode = false;
				for (IDataEntityProperty property : entityType.getFields().values()) {
					// TODO 增加控制,启用类型小数保留字段
					if (property instanceof BasedataProp
							&& DecimalProp.class.equals(option.getFieldType())
							&& StringUtils.isNotEmpty(entityType.getAlias())) {
						// Under a DecimalProp filter on an entity with an alias, a basedata field
						// becomes an intermediate node filled with the referenced type's decimal
						// fields. That node is kept only if at least one field was found. Basedata
						// fields of an entity without an alias go to the else branch, where the
						// type filter rejects them.
						BasedataProp bdProp = (BasedataProp) property;
						IDataEntityType bdType = bdProp.getComplexType();
						TreeNode entitySubNode = new TreeNode(entityNode.getId(), property.getName(),
								((BasedataProp) property).getDisplayName().toString());
						String pfx = property.getName();
						boolean flag = this.buildDecimalTreeNodes(bdType, entityNode, entitySubNode, pfx);
						if (flag) {
							addEntiNode = true;
							result.getNodes().add(entitySubNode);
						}
					} else {
						// Basedata fields that pass the filter are expanded one level into the
						// reloaded referenced type.
						TreeNode fldNode = this.buildFldTreeNode(property, entityNode, null);
						if (null != fldNode) {
							addEntiNode = true;
							result.getNodes().add(fldNode);
							if (property instanceof BasedataProp) {
								BasedataProp bdProp = (BasedataProp) property;
								IDataEntityType bdType = bdProp.getComplexType();
								// 引用界面自定义不需要加载子类
								if (!(property instanceof FlexProp)) {
									try {
										bdType = MetadataServiceHelper.getDataEntityType(bdType.getName());
									} catch (KDException ex) {
										ex.printStackTrace();
									}
								}
								this.buildBDFldRefPropNodes(bdType, fldNode, bdProp.getName(), true);
							}
						}
					}
				}

				// The entity node is appended after its own field nodes.
				if (includeHead && addEntiNode) {
					result.getNodes().add(entityNode);
				}
			}
		} catch (Exception e) {
			// This also catches the CloneNotSupportedException declared by buildDecimalTreeNodes;
			// the entity loop ends at that point.
			log.error(e);
		}

		this.addSpecialNodes();

		return result;
	};

	/**
	 * When isAddDate is set, appends fixed nodes parented to the entity name. In DynamicText mode
	 * it adds five nodes with brace-wrapped ids: the two messages and three dates. Otherwise it
	 * adds three date nodes with bare ids, and only when the field filter is DateTimeProp or
	 * unset.
	 */
	private void addSpecialNodes() {
		if (!option.isAddDate()) {
			return;
		}
		// 表达式动态文本
		if (option.getExprType() == ExpressionType.DynamicText) {
			TreeNode sscApproveMsg = new TreeNode(option.getEntityType().getName(), "{sscApproveMsg}",
					ResManager.loadKDString("共享审批信息", "EntityTreeUtil_1", "fi-ai-common"));
			TreeNode sscInnerMsg = new TreeNode(option.getEntityType().getName(), "{sscInnerMsg}",
					ResManager.loadKDString("共享内部说明", "EntityTreeUtil_2", "fi-ai-common"));
			result.getNodes().add(sscApproveMsg);
			result.getNodes().add(sscInnerMsg);
			// 表达式动态日期
			TreeNode newdate = new TreeNode(option.getEntityType().getName(), "{Dapfield_newdate}",
					VchExpireDate.newDateAlias());
			TreeNode lastdate = new TreeNode(option.getEntityType().getName(), "{Dapfield_lastdate}",
					VchExpireDate.lastDateAlias());
			TreeNode firstdate = new TreeNode(option.getEntityType().getName(), "{Dapfield_firstdate}",
					VchExpireDate.firstDateAlias());
			result.getNodes().add(newdate);
			result.getNodes().add(lastdate);
			result.getNodes().add(firstdate);
		}
		// 字段表达式
		else if (option.getFieldType() == DateTimeProp.class || option.getFieldType() == null) {
			// 系统时间
			TreeNode newdate = new TreeNode(option.getEntityType().getName(), "Dapfield_newdate",
					VchExpireDate.newDateAlias());
			TreeNode lastdate = new TreeNode(option.getEntityType().getName(), "Dapfield_lastdate",
					VchExpireDate.lastDateAlias());
			TreeNode firstdate = new TreeNode(option.getEntityType().getName(), "Dapfield_firstdate",
					VchExpireDate.firstDateAlias());
			result.getNodes().add(newdate);
			result.getNodes().add(lastdate);
			result.getNodes().add(firstdate);
		}
	}

	/**
	 * Adds a node for each property of the referenced type that passes the filter, parented to
	 * currentEntityNode and prefixed with the basedata field's name. Returns whether any node was
	 * added. When includeHead is off, the entity's text is passed as parentName, giving texts such
	 * as "Entity.Basedata.Field".
	 */
	private boolean buildDecimalTreeNodes(IDataEntityType entityType, TreeNode parentNode, TreeNode currentEntityNode,
			String prefix) throws CloneNotSupportedException {
		boolean flag = false;
		for (IDataEntityProperty property : entityType.getProperties()) {
			// This placeholder is always replaced below, so fldNode can still end up null.
			TreeNode fldNode = new TreeNode();
			if (option.isIncludeHead()) {
				fldNode = this.buildFldTreeNode(property, currentEntityNode, prefix);
			} else {
				// TODO 过滤单据头增加控制、以及生成的下一级表达式
				fldNode = this.buildFldTreeNode(property, currentEntityNode, prefix, parentNode.getText());
			}

			if (fldNode != null) {
				result.getNodes().add(fldNode);
				flag = true;
				if (property instanceof BasedataProp) {
					BasedataProp bdProp = (BasedataProp) property;
					IDataEntityType bdType = bdProp.getComplexType();
					// 引用界面自定义不需要加载子类
					if (!(property instanceof FlexProp)) {
						try {
							bdType = MetadataServiceHelper.getDataEntityType(bdType.getName());
						} catch (KDException ex) {
							ex.printStackTrace();
						}
					}
					this.buildBDFldRefPropNodes(bdType, fldNode, bdProp.getName(), true);
				}
			}
		}
		return flag;
	}

	/**
	 * 结构化数据专用
	 */
	private void buildBDFldRefPropNodesByNodeId(IDataEntityType bdType, String nodeId, String prefix,
			boolean loadSubBaseMeta,
			boolean loadSubData) {
		// Lists the referenced type's non-entry properties under a raw node id. Basedata children
		// are then walked through buildBDFldRefPropNodesByNode. loadSubBaseMeta controls the
		// metadata reload and loadSubData controls the descent.
		for (IDataEntityProperty property : bdType.getProperties()) {
			if (property instanceof EntryProp) {
				continue;
			}

			TreeNode fldNode = this.buildFldTreeNodeByParent(property, nodeId, prefix);
			if (fldNode != null) {
				result.getNodes().add(fldNode);
				if (loadSubData && property instanceof BasedataProp) {
					BasedataProp bdProp2 = (BasedataProp) property;
					IDataEntityType bdType2 = bdProp2.getComplexType();
					if (loadSubBaseMeta && !(property instanceof FlexProp)) {
						try {
							bdType2 = MetadataServiceHelper.getDataEntityType(bdType2.getName());
						} catch (KDException ex) {
							ex.printStackTrace();
						}
					}
					// The prefix grows at each level: prefix "material" and child "unit" give
					// "material.unit".
					String prefix2 = prefix + "." + bdProp2.getName();
					this.buildBDFldRefPropNodesByNode(bdType2, fldNode, prefix2, true, true);
				}
			}
		}
	}

	/**
	 * Performs the same walk with dot ids built under a TreeNode.
	 */
	private void buildBDFldRefPropNodesByNode(IDataEntityType bdType, TreeNode bdFldNode, String prefix,
			boolean loadSubBaseMeta,
			boolean loadSubData) {
		for (IDataEntityProperty property : bdType.getProperties()) {
			if (property instanceof EntryProp) {
				continue;
			}
			TreeNode fldNode = this.buildFldTreeNode(property, bdFldNode, prefix);
			if (fldNode != null) {
				result.getNodes().add(fldNode);
				if (loadSubData && property instanceof BasedataProp) {
					BasedataProp bdProp = (BasedataProp) property;
					IDataEntityType dataType = bdProp.getComplexType();
					if (loadSubBaseMeta && !(property instanceof FlexProp)) {
						try {
							dataType = MetadataServiceHelper.getDataEntityType(dataType.getName());
						} catch (KDException ex) {
							ex.printStackTrace();
						}
					}
					String prefixName = prefix + "." + bdProp.getName();
					// The nested call has both flags off, so it adds fields but descends no
					// further, which bounds the depth.
					this.buildBDFldRefPropNodesByNode(dataType, fldNode, prefixName, false, false);
				}
			}
		}
	}

	/**
	 * Expands one level only; it never recurses into basedata children.
	 */
	private void buildBDFldRefPropNodes(IDataEntityType bdType, TreeNode bdFldNode, String prefix,
			boolean loadSubBaseMeta) {
		for (IDataEntityProperty property : bdType.getProperties()) {
			if (property instanceof EntryProp) {
				continue;
			}
			TreeNode fldNode = new TreeNode();
			// When includeHead is off and the parent is not the head, the parent's text prefixes
			// the child texts.
			if (!option.isIncludeHead() && !ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common")
					.equals(bdFldNode.getText())) {
				fldNode = this.buildFldTreeNode(property, bdFldNode, prefix, bdFldNode.getText());
			} else {
				fldNode = this.buildFldTreeNode(property, bdFldNode, prefix);
			}
			if (fldNode != null) {
				result.getNodes().add(fldNode);
			}
		}
	}

	/**
	 * Returns null unless the property passes the type filter, has a non-empty alias, and has a
	 * display name (or is "id" while includeID is set). With includeParentID the id is
	 * "parentId.name", or empty if the parent id is blank; otherwise it is "prefix.name". For
	 * example, prefix "customer" and name "number" give "customer.number", or "{customer.number}"
	 * in DynamicText mode.
	 */
	private TreeNode buildFldTreeNode(IDataEntityProperty fldProperty, TreeNode parentNode, String prefix) {
		TreeNode fldNode = null;
		boolean isMatch = true;
		if (option.getFieldType() != null) {
			if (!option.getFieldType().isInstance(fldProperty)) {
				isMatch = false;
			}
			// 小数类型不包含整数字段
			if (DecimalProp.class.equals(option.getFieldType()) && BigIntProp.class.isInstance(fldProperty)) {
				isMatch = false;
			}
		}
		// Assumes each property is a DynamicProperty; any other implementation throws
		// ClassCastException.
		DynamicProperty prop = (DynamicProperty) fldProperty;
		if (isMatch && prop != null
				&& (((option.isIncludeID() && "id".equalsIgnoreCase(prop.getName()))) || prop.getDisplayName() != null)
				&& StringUtils.isNotEmpty(fldProperty.getAlias())) {
			String fullPropName = "";
			// Here the prefix is ignored and the parent node's id carries the path.
			if (option.isIncludeParentID()) {
				String parentId = parentNode.getId();
				if (StringUtils.isNotBlank(parentId)) {
					fullPropName = parentId + "." + prop.getName();
				}
			} else {
				fullPropName = StringUtils.isBlank(prefix) ? prop.getName() : prefix + "." + prop.getName();
			}
			String fldNodeId = fullPropName;
			if (option.getExprType() == ExpressionType.DynamicText) {
				fldNodeId = "{" + fullPropName + "}";
			}
			String fldNodeName = prop.getDisplayName() == null ? prop.getName() : prop.getDisplayName().toString();
			fldNode = new TreeNode(parentNode.getId(), fldNodeId, fldNodeName);
		}
		return fldNode;
	}

	/**
	 * 专用于结构化树的节点构造，返回的情况不需要和父节点元信息做组合
	 */
	private TreeNode buildFldTreeNodeByParent(IDataEntityProperty fldProperty, String parentId, String prefix) {
		TreeNode fldNode = null;
		boolean isMatch = true;
		if (option.getFieldType() != null) {
			if (!option.getFieldType().isInstance(fldProperty)) {
				isMatch = false;
			}
			// 小数类型不包含整数字段
			if (DecimalProp.class.equals(option.getFieldType()) && BigIntProp.class.isInstance(fldProperty)) {
				isMatch = false;
			}
		}
		DynamicProperty prop = (DynamicProperty) fldProperty;
		if (isMatch && prop != null
				&& (((option.isIncludeID() && "id".equalsIgnoreCase(prop.getName()))) || prop.getDisplayName() != null)
				&& StringUtils.isNotEmpty(fldProperty.getAlias())) {
			String fullPropName = "";
			if (option.isIncludeParentID()) {
				if (StringUtils.isNotBlank(parentId)) {
					fullPropName = parentId + "." + prop.getName();
				}
			} else {
				// The parent id is always the head of the id, even when the prefix is blank.
				fullPropName = StringUtils.isBlank(prefix) ? parentId + "#" + prop.getName()
						: parentId + "#" + prefix + "." + prop.getName();
			}
			String fldNodeId = fullPropName;
			if (option.getExprType() == ExpressionType.DynamicText) {
				fldNodeId = "{" + fullPropName + "}";
			}
			String fldNodeName = prop.getDisplayName() == null ? prop.getName() : prop.getDisplayName().toString();
			fldNode = new TreeNode(parentId, fldNodeId, fldNodeName);
		}
		return fldNode;
	}

	/**
	 * Builds ids exactly as the three-argument overload does; only the text differs.
	 */
	private TreeNode buildFldTreeNode(IDataEntityProperty fldProperty, TreeNode parentNode, String prefix,
			String parentName) {
		TreeNode fldNode = null;
		boolean isMatch = true;
		if (option.getFieldType() != null) {
			if (!option.getFieldType().isInstance(fldProperty)) {
				isMatch = false;
			}
			// 小数类型不包含整数字段
			if (DecimalProp.class.equals(option.getFieldType()) && BigIntProp.class.isInstance(fldProperty)) {
				isMatch = false;
			}
		}
		DynamicProperty prop = (DynamicProperty) fldProperty;
		if (isMatch && prop != null
				&& (((option.isIncludeID() && "id".equalsIgnoreCase(prop.getName()))) || prop.getDisplayName() != null)
				&& StringUtils.isNotEmpty(fldProperty.getAlias())) {
			String fullPropName = "";
			if (option.isIncludeParentID()) {
				String parentId = parentNode.getId();
				if (StringUtils.isNotBlank(parentId)) {
					fullPropName = parentId + "." + prop.getName();
				}
			} else {
				fullPropName = StringUtils.isBlank(prefix) ? prop.getName() : prefix + "." + prop.getName();
			}
			String fldNodeId = fullPropName;
			if (option.getExprType() == ExpressionType.DynamicText) {
				fldNodeId = "{" + fullPropName + "}";
			}
			String name1;
			String fldNodeName = "";
			// For example, parentName "Order", parent text "Customer" and display name "Name" give
			// "Order.Customer.Name"; a blank parentName gives "Customer.Name".
			if (!option.isIncludeHead() && !ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common")
					.equals(parentNode.getText())) {
				if (StringUtils.isNotBlank(parentName)) {
					name1 = parentName + "." + parentNode.getText() + "." + prop.getName();
					fldNodeName = prop.getDisplayName() == null ? name1
							: parentName + "." + parentNode.getText() + "." + prop.getDisplayName().toString();
				} else {
					name1 = parentNode.getText() + "." + prop.getName();
					fldNodeName = prop.getDisplayName() == null ? name1
							: parentNode.getText() + "." + prop.getDisplayName().toString();
				}
			} else {
				fldNodeName = prop.getDisplayName() == null ? prop.getName() : prop.getDisplayName().toString();
			}
			fldNode = new TreeNode(parentNode.getId(), fldNodeId, fldNodeName);
		}
		return fldNode;
	}

}
