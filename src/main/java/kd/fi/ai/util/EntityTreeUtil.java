/*
 * Builds field pickers from an entity's metadata. One is a flat combo list of fields filtered by
 * value type. The other is a selection tree with a group per header, entry and sub-entry, which
 * recurses into referenced basedata entities up to a depth limit. For the tree,
 * getEntityFieldNodes makes the root and groups and getBaseFieldNodes fills each group. Each
 * property is classed by getBaseNodeStatus (basedata) or getNodeStatus (other fields) as keep,
 * drop or grey out, and branches left empty are pruned on the way back up. Keys and labels are
 * joined with dots by getFullString, and the remaining methods delegate to EntityFieldNodeHandle
 * or link a flat node list into a tree.
 */
package kd.fi.ai.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.JsonSubEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.enums.FieldNodeStatusEnum;
import kd.fi.v2.fah.utils.FahEntityMetaHelper;
import kd.fi.v2.fah.utils.TreeBuildUtils;

/**
 * <p>Title:单据字段树及下拉列表工具类</p>
 */
public class EntityTreeUtil {

	/**
	 * log
	 */
	private static Log logger = LogFactory.getLog(EntityTreeUtil.class);
	
	/**
	 * Type tag for nodes that passed the filters. getBaseFieldNodes keeps a childless node only
	 * when its type equals this value and removes any other childless node from its parent.
	 */
	private static final String noDeleteNodeType = "1";

	/**
	 *
	 * 根据传入单据元数据，生成下拉框
	 *
	 * @param param 参数：entityType、dataType、entryNumber、basePropType、getBasePropNumName
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static List<ComboItem> getEntityFieldComboItems(Map<String, Object> param) {
		List<ComboItem> comboItems = new LinkedList<ComboItem>();
		// Here "entityType" must already be a MainEntityType object, unlike the tree variant,
		// which takes an entity number and looks it up.
		MainEntityType srcMainET = (MainEntityType)param.get("entityType");
		Map<String, EntityType> allEntities = srcMainET.getAllEntities();

		// "dataType" is a Class object here. When it is null, every field is listed, plus number
		// and display sub-items if requested.
		Class<?> fieldClassType = (Class<Object>) param.get("dataType");
		String entryNumber = param.get("entryNumber") != null ?  (String) param.get("entryNumber") : null;
		String basePropType = param.get("basePropType") != null ?  (String) param.get("basePropType") : null;
		String getBasePropNumName = (String) param.get("getBasePropNumName");
		// These are identity comparisons, so only exactly BasedataProp.class or
		// AssistantProp.class switches to the basedata or assistant branches below.
		boolean isBaseProp  = fieldClassType == BasedataProp.class ? true:false;
		boolean isAssistantProp  = fieldClassType == AssistantProp.class ? true:false;
		// Only entry and sub-entry entities reassign this label prefix. Other entities use its
		// current value.
		String preFixName = "";
		HashSet<String> needentryNumber= getEntryNumberSet(entryNumber, allEntities);
		for (EntityType entityType : allEntities.values()) {
			if (entityType instanceof SubEntryType) {
				// Entries are listed only when entryNumber names them or names one of their
				// sub-entries. For example, entryNumber naming sub-entry S under entry E gives the
				// set {S, E}, so the fields of E and S are listed and every other entry is
				// skipped.
				if (entryNumber == null || !needentryNumber.contains(entityType.getName()))
					continue;
				// Sub-entry labels are prefixed with "EntryName.SubEntryName".
				preFixName = entityType.getParent().getDisplayName().toString() + "."
						+ entityType.getDisplayName().toString();
			} else if (entityType instanceof EntryType) {
				if (entryNumber == null || !needentryNumber.contains(entityType.getName()))
					continue;
				preFixName = entityType.getDisplayName().toString();
			}
			for (IDataEntityProperty property : entityType.getFields().values()) {
				if (property == null) {
					continue;
				}
				// 传进来的属性类型为空，就插入所有元素
				if (fieldClassType == null) {
					// The combo value is the bare property name without the entity prefix; only
					// the label carries the dotted prefix.
					ComboItem comboItem = new ComboItem(new LocaleString(getFullString(preFixName,property.getDisplayName().getLocaleValue())), property.getName());
					comboItems.add(comboItem);
					// Only the exact string "true" turns this on. Each non-flex basedata field
					// then also yields items for its number and display sub-properties, for
					// example value "p.number" next to "p".
					if("true".equals(getBasePropNumName) && !(property instanceof FlexProp) && property instanceof BasedataProp) {
						BasedataProp bdProp = (BasedataProp)property;
						if(null != bdProp.getNumbProp()) {
							comboItem = new ComboItem(new LocaleString(getFullString(preFixName,getFullString(property.getDisplayName().getLocaleValue(),bdProp.getNumbProp().getDisplayName().getLocaleValue()))), 
													   getFullString(property.getName(),bdProp.getNumberProp()));
							comboItems.add(comboItem);
						}
						if(null != bdProp.getDispProp()) {
							comboItem = new ComboItem(new LocaleString(getFullString(preFixName,getFullString(property.getDisplayName().getLocaleValue(),bdProp.getDispProp().getDisplayName().getLocaleValue()))), 
									   getFullString(property.getName(),bdProp.getDisplayProp()));
							comboItems.add(comboItem);
						}
					}
				} else if (isBaseProp && property instanceof BasedataProp && isBaseTypeEquals(basePropType, property)) {
                    // The first matching branch wins. A basedata request only lists basedata
                    // fields whose base entity id equals basePropType, so a null basePropType
                    // lists none.
                    ComboItem comboItem = new ComboItem(
                            new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())),
                            property.getName());
                    comboItems.add(comboItem);
                } else if (isAssistantProp && property instanceof AssistantProp && isAssistTypeEquals(basePropType, property)) {
                    ComboItem comboItem = new ComboItem(
                            new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())),
                            property.getName());
                    comboItems.add(comboItem);
                } else if (fieldClassType == BigDecimal.class
						&& (property.getPropertyType() == fieldClassType || property.getPropertyType() == Integer.class)) {
					// A BigDecimal request also accepts Integer fields.
					ComboItem comboItem = new ComboItem(
							new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())),
							property.getName());
					comboItems.add(comboItem);
				} else if (property.getPropertyType() == fieldClassType) {
					// For any other requested class, the field's property type must be exactly
					// that class.
					ComboItem comboItem = new ComboItem(new LocaleString(getFullString(preFixName,property.getDisplayName().getLocaleValue())), property.getName());
					comboItems.add(comboItem);
				}
			}
		}
		return comboItems;
	}
	
	/**
     * 判断基础资料类型是否一致
     * @param basePropType
     * @param property
     * @return
     */
    private static boolean isBaseTypeEquals(String basePropType,IDataEntityProperty property) {
        // Without a type id, nothing matches, so a BasedataProp or AssistantProp request with no
        // basePropType yields no items from these branches.
        if (basePropType == null || property == null) {
            return false;
        }
        // The caller has already checked instanceof BasedataProp, so the cast holds.
        return basePropType.equals(((BasedataProp)property).getBaseEntityId());
    }
    
    /**
     * 判断辅助资料类型是否一致
     * @param basePropType
     * @param property
     * @return
     */
    private static boolean isAssistTypeEquals(String basePropType,IDataEntityProperty property) {
        if (basePropType == null || property == null) {
            return false;
        }
        return basePropType.equals(((AssistantProp)property).getAsstTypeId());
    }

	/**
	 * 根据入参规则，从单据元数据中生成下拉树的所有节点
	 *
	 * @param param 参数：entityType、dataType、entryNumber、basePropType、maxLevel、filterField、needOrg、SearchText
	 * @return
	 */
	public static TreeNode getEntityFieldNodes(Map<String, Object> param) {
		// Unlike the combo variant, "entityType" here is an entity number resolved through the
		// metadata cache.
		MainEntityType srcMainET = (MainEntityType)EntityMetadataCache.getDataEntityType((String)param.get("entityType"));
		TreeNode rootNode = new TreeNode("", srcMainET.getName(), srcMainET.getDisplayName().toString());
		// The root is disabled and serves only as a container.
		rootNode.setDisabled(true);
		rootNode.setColor("#000000");
		Class<?> fieldClassType = null;
		String dataType = null;
		try {
			dataType = (String)param.get("dataType");
			if(!StringUtils.isEmpty(dataType)) {
				// "dataType" is a fully qualified class name. An unknown name is only logged, so
				// fieldClassType stays null and getNodeStatus then applies no type or filterField
				// check.
				fieldClassType = Class.forName(dataType);
			}
		} catch (ClassNotFoundException e) {
			logger.error("Class<{}> not find, err: {}",dataType, ExceptionUtils.getExceptionStackTraceMessage(e));
		}
		String entryNumber = param.get("entryNumber") != null ?  (String) param.get("entryNumber") : null;
		String basePropType = param.get("basePropType") != null ?  (String) param.get("basePropType") : null;
		String preFixNumber = "";
		String preFixName = "";
		TreeNode parentNode = null;
		// The depth defaults to 4. If given, the value must be an Integer.
		int maxLevel = param.get("maxLevel") == null ?  4 : (int) param.get("maxLevel");
		HashSet<String> filterField = null;
		if(param.get("filterField") != null) {
			// This holds property class names. When it is non-empty, it takes precedence over the
			// data type matching in both status methods.
			filterField = new HashSet<>((Collection<? extends String>) param.get("filterField"));
		}
		boolean needFilterOrg = false;
		// "needOrg" turns on the org filter for "true" in any case and must be a String.
		if(!kd.fi.v2.fah.utils.StringUtils.isEmpty(param.get("needOrg"))) {
			needFilterOrg = "true".equalsIgnoreCase((String) param.get("needOrg"));
		}
		for (EntityType entityType : TreeBuildUtils.getAllEntities(srcMainET, entryNumber)) {
			TreeNode node = new TreeNode();
			node.setDisabled(true);
			node.setColor("#000000");
			node.setParentid(rootNode.getId());
			// Group ids default to the entity name, and the header uses the fixed id "headField".
			// Field keys below are built from these ids.
			node.setId(entityType.getName());
			
			if (entityType instanceof MainEntityType) {
				node.setId("headField");
				node.setText(ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common", new Object[0]));
				parentNode = node;
				rootNode.addChild(node);
			} else if (entityType instanceof SubEntryType) {
				preFixName = getFullString(entityType.getParent().getDisplayName().getLocaleValue(), entityType.getDisplayName().getLocaleValue());
				node.setText(preFixName);
				parentNode = node;
				rootNode.addChild(node);
			} else if (entityType instanceof EntryType) {
				preFixName = entityType.getDisplayName().getLocaleValue();
				node.setText(preFixName);
				parentNode = node;
				rootNode.addChild(node);
			}
			// The key is "SearchText", with that exact capitalisation.
			String searchText = (String) param.get("SearchText");
			// The group is passed as both parent and target at level 0. Removing an empty group is
			// done by the check below, which deletes it from the root when no field survived.
			getBaseFieldNodes(parentNode, parentNode, entityType, preFixNumber, preFixName, 0, maxLevel, filterField, fieldClassType, basePropType, searchText, needFilterOrg);
			if (node.getChildren() == null || node.getChildren().isEmpty()) {
				rootNode.deleteChildNode(node.getId());
			}
		}
		return rootNode;
	}
	
	/**
	 * 获取基础资料节点的状态（是否需要，是否可选）
	 * @param isLastLevel
	 * @param property
	 * @param searchText
	 * @param filterField
	 * @param fieldClassType
	 * @param basePropType
	 * @param isNeedFilterOrg
	 * @return 节点状态：需要、不需要、置灰
	 */
	private static FieldNodeStatusEnum getBaseNodeStatus(boolean isLastLevel, IDataEntityProperty property,
            String searchText, HashSet<String> filterField, Class<?> fieldClassType, String basePropType,
            boolean isNeedFilterOrg) {
		// At the last level (currentLevel == maxLevel) a basedata node is a leaf, so mismatches
		// are dropped. At inner levels mismatches are greyed out so deeper matches stay reachable.
		// Search text is checked here only at the last level; getBaseFieldNodes handles it for
		// inner nodes.
		String name = property.getDisplayName().getLocaleValue();
		String baseEntityId = ((BasedataProp)property).getBaseEntityId();
		if (isLastLevel) {
			// 最后一层：文本过滤、类型过滤（结构特殊性，该分支只包含基础资料字段）、字段类型过滤
			// 1.文本过滤
			if (!StringUtils.isEmpty(searchText) && !name.contains(searchText)) {
				return FieldNodeStatusEnum.NO_NEED_NODE;
			}
			// 2.类型过滤
			if (filterField != null && !filterField.isEmpty()) {
				// Matching uses the property's runtime class name, so a subclass instance does not
				// match its superclass's name.
				if (filterField.contains(property.getClass().getName())) {
					return FieldNodeStatusEnum.NEED_NODE;
				}
				return FieldNodeStatusEnum.NO_NEED_NODE;
			} else {
				// 3.基础资料（组织查找）过滤
				if (isNeedFilterOrg) {
					// 辅助资料和组织模板基础资料都过滤掉，只保留普通基础资料
					if (!(property instanceof AssistantProp) && !FahEntityMetaHelper.isOrgTplBaseData(baseEntityId)) {
						return FieldNodeStatusEnum.NEED_NODE;
					}
					return FieldNodeStatusEnum.NO_NEED_NODE;
				} 
				// 4.字段类型过滤（结构特殊性，该分支只包含基础资料字段，所以特殊过滤即可）
				if(fieldClassType != null) {
					// With a type requested, a leaf survives only if its assistant type id or its
					// base entity id equals basePropType. With a null basePropType, a leaf with a
					// non-null base entity id is dropped.
					if(!(property instanceof AssistantProp && Objects.equals(((AssistantProp)property).getAsstTypeId(),basePropType))
							&& !Objects.equals(baseEntityId, basePropType)) {
						return FieldNodeStatusEnum.NO_NEED_NODE;
					}
				}
			}
		} else {
			// 非最后一层
			if (filterField != null && !filterField.isEmpty()) {
				// 1.传递了类型过滤，则不匹配的基础资料节点置灰
				if (filterField.contains(property.getClass().getName())) {
					return FieldNodeStatusEnum.NEED_NODE;
				} else {
					// Greyed out instead of dropped, so the branch can still lead to matching
					// fields below.
					return FieldNodeStatusEnum.DISABLED_NODE;
				}
			} else {
				// 2.基础资料（组织查找）过滤
				if (isNeedFilterOrg) {
					// 辅助资料和组织模板基础资料置灰，普通基础资料可选
					if (!(property instanceof AssistantProp) && !FahEntityMetaHelper.isOrgTplBaseData(baseEntityId)) {
						return FieldNodeStatusEnum.NEED_NODE;
					}
					return FieldNodeStatusEnum.DISABLED_NODE;
				}
				// 3.字段类型过滤（结构特殊性，该分支只包含基础资料字段，所以特殊过滤即可）
				if(fieldClassType != null) {
					// This is the same id test as the last level, but a mismatch is greyed out
					// instead of dropped.
					if((property instanceof AssistantProp && Objects.equals(((AssistantProp)property).getAsstTypeId(),basePropType))
							|| Objects.equals(baseEntityId, basePropType)) {
						return FieldNodeStatusEnum.NEED_NODE;
					}
					return FieldNodeStatusEnum.DISABLED_NODE;
				}
			}
		}
		// With no filter, search text or type applying, the node is kept.
		return FieldNodeStatusEnum.NEED_NODE;
	}
		/**
		 * 获取非基础资料类型的节点状态
		 * @param property
		 * @param searchText
		 * @param filterField
		 * @param fieldClassType
		 * @param isNeedFilterOrg
		 * @return
		 */
		private static FieldNodeStatusEnum getNodeStatus(IDataEntityProperty property, String searchText,
				HashSet<String> filterField, Class<?> fieldClassType, boolean isNeedFilterOrg, int currentLevel) {
			// Handles every non-basedata field, including FlexProp. The checks run in this order:
			// search text, org filter, no data type, filterField, then type match.
			String name = property.getDisplayName().getLocaleValue();
			// 1.文本过滤
			if (!StringUtils.isEmpty(searchText) && !name.contains(searchText)) {
				return FieldNodeStatusEnum.NO_NEED_NODE;
			}
			// 2.基础资料（组织查找）过滤
			if (isNeedFilterOrg) {
				IDataEntityType parent = property.getParent();
				// Under the org filter, all fields of the document's own entities (level 0) are
				// kept. Deeper down, only fields owned by a basedata entity that is not an org
				// template are kept.
				if (currentLevel == 0) {
					return FieldNodeStatusEnum.NEED_NODE;
				}
				if (parent instanceof BasedataEntityType && !FahEntityMetaHelper.isOrgTplBaseData(parent.getName())) {
					return FieldNodeStatusEnum.NEED_NODE;
				} else {
					return FieldNodeStatusEnum.NO_NEED_NODE;
				}
			}
			// Without a data type, filterField is never consulted and any field that passed the
			// search is kept.
			if (fieldClassType == null) {
				return FieldNodeStatusEnum.NEED_NODE;
			}
			// 3.类型过滤
			if (filterField != null && !filterField.isEmpty()) {
				if (filterField.contains(property.getClass().getName())) {
					return FieldNodeStatusEnum.NEED_NODE;
				}
			} 
			// 4.字段类型过滤
			else {
				// A Boolean request also accepts primitive boolean fields.
				if (fieldClassType == Boolean.class) {
					if (property.getPropertyType() == boolean.class
							|| property.getPropertyType() == Boolean.class)
						return FieldNodeStatusEnum.NEED_NODE;
				} 
				else {
					// A BigDecimal request also accepts Integer fields; otherwise the types must
					// match exactly.
					if (property.getPropertyType() == fieldClassType
							|| (fieldClassType == BigDecimal.class
									&& property.getPropertyType() == Integer.class))
						return FieldNodeStatusEnum.NEED_NODE;
				}
			}
			// Reached when a non-empty filterField does not contain the class, or when the type
			// does not match.
			return FieldNodeStatusEnum.NO_NEED_NODE;
		}
		
		/**
		 * Fills node with one child per property of entityType and recurses into referenced
		 * basedata entities until currentLevel reaches maxLevel. With the default 4, that is
		 * levels 0 to 4. Keys grow by the parent id, so a header field p referencing a field q
		 * gives "headField.p" and then "headField.p.q".
		 */
		@SuppressWarnings("unused")
		private static void getBaseFieldNodes(TreeNode parentNode, TreeNode node, EntityType entityType,
				String preFixNumber, String preFixName, int currentLevel, int maxLevel, HashSet<String> filterField, Class<?> fieldClassType, String basePropType,
				 String searchText, boolean isNeedFilterOrg) {
			// 基础资料的过滤区分是否为最后一层：在最后一层若是基础资料，则只判断类型。
			// 当传递了类型，则进行类型过滤，若基础资料不为最后一层，则基础资料置灰。
			for (IDataEntityProperty property : entityType.getFields().values()) {
				// 去除掉Alias为空的对象
				if (StringUtils.isEmpty(property.getAlias())) {
					continue;
				}
				// 去除掉不在正常单据中的条目
				if (property.getParent() instanceof JsonSubEntryType) {
					// Fields that belong to a JSON sub-entry are left out of the tree.
					continue;
				}
				// The key comes from the current node's id, so each child's id extends its
				// parent's dotted path.
				String number = getFullString(node.getId(), property.getName());
				String name = property.getDisplayName().getLocaleValue();
				// 放的节点的longName中
				String longName = getFullString(preFixName, name);
				TreeNode treeNode = new TreeNode(node.getId(), number, name);
				treeNode.setLongText(longName);

				// 基础资料类型字段
				if (property instanceof BasedataProp && !(property instanceof FlexProp)) {
					// A basedata property is at the last level when currentLevel equals maxLevel,
					// and no recursion follows it.
					FieldNodeStatusEnum nodeStatus = getBaseNodeStatus((currentLevel == maxLevel), property, searchText,
							filterField, fieldClassType, basePropType, isNeedFilterOrg);
					switch (nodeStatus) {
					case NEED_NODE:
						treeNode.setType(noDeleteNodeType);
						break;
					case NO_NEED_NODE:
						// Dropped nodes are neither added nor expanded.
						continue;
					case DISABLED_NODE:
						treeNode.setDisabled(true);
						treeNode.setColor("#000000");
						break;
					default:break;
					}
					//分组/分录长名称也要支持搜索功能， 
					//判断不在搜索结果中的节点自动去除选中属性
					if (!StringUtils.isEmpty(searchText) && !name.contains(searchText)) {
						// A basedata node whose name misses the search text still stays, because
						// its children may match. Losing the selectable type means it is pruned
						// unless some child survives.
						treeNode.setType(null);
					}
					// The node is added before recursing so the recursive call can delete it from
					// node when nothing below it survives.
					node.addChild(treeNode);
					if (currentLevel < maxLevel) {
						// Recursion shifts one level down: node becomes the parent and treeNode
						// the target, filled with the referenced basedata entity's fields.
						getBaseFieldNodes(node, treeNode, EntityMetadataCache.getDataEntityType(((BasedataProp)property).getBaseEntityId()), number,
								longName, currentLevel + 1, maxLevel, filterField, fieldClassType, basePropType, searchText, isNeedFilterOrg);
					}
				} 
				else {
					FieldNodeStatusEnum nodeStatus = getNodeStatus(property, searchText,
							filterField, fieldClassType, isNeedFilterOrg, currentLevel);
					switch (nodeStatus) {
					case NEED_NODE:
						treeNode.setType(noDeleteNodeType);
						break;
					case NO_NEED_NODE:
						continue;
					case DISABLED_NODE:
						treeNode.setDisabled(true);
						treeNode.setColor("#000000");
						break;
					default:break;
					}
					node.addChild(treeNode);
				}
			}

			// 没有子节点时：不可选的节点从父节点删除，可选的节点清空子节点
			if (node.getChildren() == null || node.getChildren().isEmpty()) {
				// A childless node is removed from its parent unless it is selectable. A
				// selectable one has its children set to null so it shows as a leaf, for example a
				// matching basedata field whose referenced entity yields no fields.
				if(!noDeleteNodeType.equals(node.getType())) {
					parentNode.deleteChildNode(node.getId());
				} else {
					node.setChildren(null);
				}
			}
		}

		/**
		 * 获取需要的分录集合
		 *
		 * @param entryNumber
		 * @param allEntities
		 * @return
		 */
		public static HashSet<String> getEntryNumberSet(String entryNumber, Map<String, EntityType> allEntities) {
			// Returns an empty set when entryNumber is null or not found among the entities. A
			// sub-entry yields itself and its parent entry, and an entry yields itself.
			HashSet<String> needentryNumber = new HashSet<>(2);
			if (entryNumber != null) {
				EntityType filterEntityType = (EntityType) allEntities.get(entryNumber);
				//树获取当前主要实体的子分录或子分录的主分录
				if (filterEntityType instanceof SubEntryType) {
					needentryNumber.add(filterEntityType.getName());
					needentryNumber.add((filterEntityType.getParent()).getName());
				} else if (filterEntityType instanceof EntryType) {
					needentryNumber.add(filterEntityType.getName());
				}
			}
			return needentryNumber;
		}

		/**
		 * 禁止跨主分录
		 *
		 * @param mainEntityType
		 * @param entityType
		 * @param entryNumber
		 * @return
		 */
		@SuppressWarnings("rawtypes")
		private static boolean notCrossEntry(MainEntityType mainEntityType, EntityType entityType, String entryNumber) {
			// Tests whether entityType sits on the same entry branch as entryNumber. If
			// entryNumber is sub-entry S under entry E, only S and E pass. If it is entry E, E and
			// sub-entries whose parent is E pass. The header, or an unknown number, gives false.
			EntityType filterEntityType = (EntityType) mainEntityType.getAllEntities().get(entryNumber);
			if (filterEntityType instanceof SubEntryType) {
				if (entityType instanceof SubEntryType)
					return entityType.getName().equals(entryNumber);
				 else
					return entityType instanceof EntryType ? (entityType.getName())
							.equals((filterEntityType.getParent()).getName()) : false;
			}
			if (filterEntityType instanceof EntryType) {
				return (entityType instanceof SubEntryType) ? ((entityType.getParent()).getName())
						.equals(entryNumber) : (entityType.getName()).equals(entryNumber);
			}
			return false;
		}

		/**
		 * 目前始终返回空列表
		 * @param allEntities
		 * @param entryNumber
		 * @return
		 */
		@SuppressWarnings("rawtypes")
		private static List<String> generateEntryNums(Map<String, EntityType> allEntities, String entryNumber)
		{
			List<String> result =new ArrayList<>();
			for (EntityType entityType : allEntities.values())
			{
				if(entityType.getName().equals(entryNumber))
				{
					
				}
			}
			return result;
		}


		/**
		 * 将源字符串和欲获取的字符串拼接返回
		 * @param str: 源字符串
		 * @param fullNodeName: 欲获取的字符串
		 * @return
		 */

		public static String getFullString(String str, String fullNodeName) {
			// An empty prefix returns the second part unchanged. For example, ("", "amount") gives
			// "amount" and ("Entry", "amount") gives "Entry.amount".
			if(StringUtils.isEmpty(str)) {
				return fullNodeName;
			}
			return str + '.' + fullNodeName;
		}
		
		/**
		 * 通过处理器获取所有节点
		 * @param option
		 * @return
		 */
		public static EntityFieldTreeResult getEntityFieldNodes(EntityFieldTreeOption option) {
			// A new handler is built per call, so no state is shared between calls.
			EntityFieldNodeHandle handle = new EntityFieldNodeHandle(option);
			return handle.getNodes();
		}
		
		/**
		 * 通过处理器获取所有节点 获取第一级菜单
		 * @param option
		 * @return
		 */
		public static EntityFieldTreeResult getEntitySimNodes(EntityFieldTreeOption option) {
			EntityFieldNodeHandle handle = new EntityFieldNodeHandle(option);
			return handle.getSimNodes();
		}
		
		/**
		 * 通过处理器获取所有节点 给滚动加载用
		 * @param option
		 * @return
		 */
		public static EntityFieldTreeResult getEntitySimLevelNodes(EntityFieldTreeOption option) {
			EntityFieldNodeHandle handle = new EntityFieldNodeHandle(option);
			return handle.getSimLevelNodes();
		}
		
		/**
		 * 倒序返回根节点下子节点的id，排除日期及版本字段
		 * @param fieldNodes
		 * @return
		 */
		public static List<String> buildEntryTree(List<TreeNode> fieldNodes) {
			// The root is the last node with a blank parent id. Its children must already be
			// linked, since this method does not link nodes by parent id.
			TreeNode root = null;
			for (TreeNode node : fieldNodes) {
				if (StringUtils.isBlank(node.getParentid())) {
					root = node;
				}
			}
			List<String> idLists = new ArrayList<>();
			if(root!=null && root.getChildren()!=null) {
				List<TreeNode> list = root.getChildren();
				for(int i=list.size()-1;i>=0;i--) {
					if(list.get(i).getId().contains("Dapfield_firstdate") || list.get(i).getId().contains("Dapfield_lastdate") || 
							list.get(i).getId().contains("Dapfield_newdate") || list.get(i).getId().contains("name$version")) {
						continue;
					}
					idLists.add(list.get(i).getId());
				}
			}
			return idLists;
		}
		
		/**
		 * Two passes. The first indexes nodes by id and finds the root, the last node with a blank
		 * parent id. The second attaches each node to the parent named by its parent id, or to the
		 * root when that id is blank or unknown.
		 */
		public static TreeNode buildBillTree(List<TreeNode> fieldNodes) {
			TreeNode root = null;
			Map<String,TreeNode> nodeMap = new HashMap<>();
			for (TreeNode node : fieldNodes) {
				if (StringUtils.isBlank(node.getParentid())) {
					root = node;
				}
				if(StringUtils.isNotBlank(node.getId())) {
					nodeMap.put(node.getId(), node);
				}
			}
			for (TreeNode node : fieldNodes) {
				TreeNode parentNode = root;
				if(StringUtils.isNotBlank(node.getParentid())) {
					if(nodeMap.containsKey(node.getParentid())) {
						parentNode = nodeMap.get(node.getParentid());
					}
				}
				// The root is compared with itself here, and the id identity check keeps it from
				// being added under itself.
				if(parentNode!=null && node.getId()!=parentNode.getId()) {
					parentNode.addChild(node);
				}
			}
			// When no node has a blank parent id, nodes were attached only to parents found in the
			// map. A fresh root with id "0" is then returned without them.
			if(root==null) {
				root = new TreeNode("","0",ResManager.loadKDString("单据字段列表", "EntityTreeUtil_0", "fi-ai-common", new Object[0]));
			}
			// The returned root is marked as expanded.
			root.setIsOpened(true);
			return root;
		}
}
