/*
 * Builds the node lists for a field-picker tree over a bill's metadata, one level at a time. A
 * root call lists the bill header and its entries as disabled group nodes. A non-root call lists
 * the fields of one entity, filtered by level, property class names, a value type or a base-data
 * type. Base-data fields below the depth limit become expandable nodes, while the others are
 * leaves. getTreeNodesByParent selects one of two filtering strategies, and both share
 * getAllEntities-style entity selection.
 */
package kd.fi.v2.fah.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.JsonSubEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.tree.TreeNode;
import kd.fi.ai.util.EntityTreeUtil;

public class TreeBuildUtils {

    /**
     * Lists one tree level with filtering by value type or base-data type. When isRoot is true,
     * each selected entity becomes a disabled black group node. The header's id is "headField",
     * and each entry's id is its own name. Otherwise each aliased field of entity becomes a node
     * whose id is preFixNumber joined with the field name. A field is skipped when it has no alias
     * or when its parent is a JSON sub-entry.
     */
    public static List<TreeNode> getThreeNodesWithOrgBD(String parentNodeId, EntityType entity, String preFixNumber, int currentLevel, int maxLevel, HashSet<String> filterField, Class<?> fieldClassType, String basePropType, boolean isRoot, String entryNumber) {
        List<TreeNode> nodes = new ArrayList<>();
        if (isRoot) {
            // getAllEntities applies the alias, JSON sub-entry and entryNumber filters, so this
            // loop only has to choose text for each entity kind.
            for (EntityType entityType : getAllEntities(entity,entryNumber)) {
                TreeNode node = new TreeNode();
                node.setDisabled(Boolean.TRUE);
                node.setColor("#000000");
                node.setParentid(parentNodeId);
                node.setId(entityType.getName());
                node.setChildren(new ArrayList<>());
                if (entityType instanceof MainEntityType) {
                	node.setId("headField");
                	node.setText(ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common"));
                } else if (entityType instanceof SubEntryType) {
                	node.setText(EntityTreeUtil.getFullString(entityType.getParent().getDisplayName().getLocaleValue(),entityType.getDisplayName().getLocaleValue()));
                }else if (entityType instanceof EntryType) {
                	node.setText(entityType.getDisplayName().getLocaleValue());
                }
                nodes.add(node);
            }
        } else {
            for (IDataEntityProperty property : entity.getFields().values()) {
            	if (kd.bos.dataentity.utils.StringUtils.isEmpty(property.getAlias())||property.getParent() instanceof JsonSubEntryType) {
                	continue;
                }
                String number = EntityTreeUtil.getFullString(preFixNumber,property.getName());
                String name = property.getDisplayName().getLocaleValue();
                TreeNode treeNode = new TreeNode(parentNodeId, number, name);
                // A flex property is handled as a plain field even though it is tested as base
                // data here, so it never becomes an expandable node.
                if (property instanceof BasedataProp&&!(property instanceof FlexProp)){
                    String baseEntityId = ((BasedataProp)property).getBaseEntityId();
                    // Below the depth limit, a base-data field is always added so the user can
                    // drill into it, and the filters only decide whether it is selectable. For
                    // example, with currentLevel 0 and maxLevel 2, every base-data field appears
                    // here. At currentLevel 2, a base-data field appears only if it passes the
                    // filter.
                    if (currentLevel < maxLevel) {
                        treeNode.setParentid(parentNodeId);
                        // The node gets an empty, unmodifiable children list.
                        treeNode.setChildren(Collections.emptyList());
                        nodes.add(treeNode);
                        if (filterField == null || filterField.isEmpty()) {
                            // With no class-name filter, the node is disabled only when a value
                            // type is requested and the field matches neither rule. The first rule
                            // is an assistant property whose type id equals basePropType. The
                            // second is a base entity id equal to basePropType.
                            if (fieldClassType != null && !(property instanceof AssistantProp && Objects.equals(((AssistantProp) property).getAsstTypeId(), basePropType) || Objects.equals(baseEntityId, basePropType))) {
                                treeNode.setColor("#000000");
                                treeNode.setDisabled(Boolean.TRUE);
                            }
                        } else if (!filterField.contains(property.getClass().getName())) {
                            treeNode.setDisabled(Boolean.TRUE);
                            treeNode.setColor("#000000");
                        }
                    } else {
                        // At or past the depth limit, a base-data field is a leaf, and it is added
                        // only when it passes the same matching rule. When fieldClassType is null,
                        // every such field is added.
                        if (filterField == null || filterField.isEmpty()) {
                            if (fieldClassType == null || (property instanceof AssistantProp && Objects.equals(((AssistantProp) property).getAsstTypeId(), basePropType) || Objects.equals(baseEntityId, basePropType))) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        } else {
                            if (filterField.contains(property.getClass().getName())) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        }
                    }
                }else {
                    // When fieldClassType is null, every plain field is added, and filterField is
                    // not consulted on this branch.
                    if (fieldClassType == null) {
                        treeNode.setParentid(parentNodeId);
                        nodes.add(treeNode);
                    } else {
                        if (filterField == null || filterField.isEmpty()) {
                            // A Boolean request accepts both the primitive and the wrapper
                            // property type.
                            if (fieldClassType == Boolean.class) {
                                if (property.getPropertyType() == Boolean.TYPE || property.getPropertyType() == Boolean.class) {
                                    treeNode.setParentid(parentNodeId);
                                    nodes.add(treeNode);
                                }
                            } else {
                                // A BigDecimal request also accepts Integer-typed properties.
                                // Every other request needs the exact property type.
                                if (property.getPropertyType() == fieldClassType || fieldClassType == BigDecimal.class && property.getPropertyType() == Integer.class) {
                                    treeNode.setParentid(parentNodeId);
                                    nodes.add(treeNode);
                                }
                            }
                        } else {
                            if (filterField.contains(property.getClass().getName())) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        }
                    }
                }
            }
        }
        return nodes;
    }

	/**
	 * srcMainET must be a MainEntityType, or the cast fails. Entities without an alias and JSON
	 * sub-entries are always dropped. When entryNumber is non-empty, the main entity is kept and
	 * other entities are kept only if their name is in the set that
	 * EntityTreeUtil.getEntryNumberSet derives. The result keeps the iteration order of
	 * getAllEntities.
	 */
	public static List<EntityType> getAllEntities(EntityType srcMainET, String entryNumber) {
		List<EntityType> allNeedEntities=new LinkedList<>();
		Map<String, EntityType> allEntities = ((MainEntityType)srcMainET).getAllEntities();
		HashSet<String> needentryNumber = EntityTreeUtil.getEntryNumberSet(entryNumber, allEntities);
		for(EntityType entityType:allEntities.values()) {
			if(StringUtils.isEmpty(entityType.getAlias()) || entityType instanceof JsonSubEntryType) {
				continue;
			}
			if(!StringUtils.isEmpty(entryNumber)&&!(entityType instanceof MainEntityType)&&!needentryNumber.contains(entityType.getName())) {
				continue;
			}
			allNeedEntities.add(entityType);
		}
		return allNeedEntities;
	}

    /**
     * Lists one tree level while hiding organisation-template base data and assistant properties
     * instead of matching a type. At the root it does its own entity selection. Entity kinds other
     * than header, entry and sub-entry are skipped. Entries are filtered whenever entryNumber is
     * non-null, even if it is empty.
     */
    public static List<TreeNode> getThreeNodesWithoutOrgBD(String parentNodeId, EntityType srcMainET, String preFixNumber, int currentLevel, int maxLevel, HashSet<String> filterField, boolean isRoot, String entryNumber) {
        List<TreeNode> nodes = new ArrayList<>();
        if (isRoot) {
            Map<String, EntityType> allEntities = ((MainEntityType)srcMainET).getAllEntities();
            HashSet<String> needentryNumber = EntityTreeUtil.getEntryNumberSet(entryNumber, allEntities);
            for (EntityType entityType : allEntities.values()) {
            	if(StringUtils.isEmpty(entityType.getAlias())) {
                	continue;
                }
                TreeNode node = new TreeNode();
                node.setDisabled(Boolean.TRUE);
                node.setColor("#000000");
                node.setParentid(parentNodeId);
                node.setId(entityType.getName());
                node.setChildren(new ArrayList<>());
                if (entityType instanceof MainEntityType) {
                	node.setId("headField");
                	node.setText(ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common"));
                } else if (entityType instanceof SubEntryType) {
                	if(entityType instanceof JsonSubEntryType) {
                		continue;
                    }
                	if(entryNumber!=null&&!needentryNumber.contains(entityType.getName())) {
                		continue;
                	}
                	node.setText(EntityTreeUtil.getFullString(entityType.getParent().getDisplayName().getLocaleValue(),entityType.getDisplayName().getLocaleValue()));
                } else if (entityType instanceof EntryType) {
                	if(entryNumber!=null&&!needentryNumber.contains(entityType.getName())) {
                		continue;
                	}
                	node.setText(entityType.getDisplayName().getLocaleValue());
                } else {
                	continue;
                }
                nodes.add(node);
            }
        } else {
            for (IDataEntityProperty property : srcMainET.getFields().values()) {
            	if (kd.bos.dataentity.utils.StringUtils.isEmpty(property.getAlias())||property.getParent() instanceof JsonSubEntryType) {
                	continue;
                }
                String number = EntityTreeUtil.getFullString(preFixNumber,property.getName());
                String name = property.getDisplayName().getLocaleValue();
                TreeNode treeNode = new TreeNode(parentNodeId, number, name);
                if (property instanceof BasedataProp&&!(property instanceof FlexProp)){
                    String baseEntityId = ((BasedataProp)property).getBaseEntityId();
                    // Below the depth limit, base-data fields are always listed as expandable
                    // nodes. With no class-name filter, assistant and org-template fields are
                    // shown but disabled, so their own children can still be opened.
                    if (currentLevel < maxLevel) {
                        treeNode.setParentid(parentNodeId);
                        treeNode.setChildren(new ArrayList<>());
                        nodes.add(treeNode);
                        if (filterField == null || filterField.isEmpty()) {
                        	//第一层不是属于核算体系隐藏不可用
                            if (property instanceof AssistantProp || FahEntityMetaHelper.isOrgTplBaseData(baseEntityId)) {
                            	treeNode.setColor("#000000");
                                treeNode.setDisabled(Boolean.TRUE);
                            }
                        } else if (!filterField.contains(property.getClass().getName())) {
                            treeNode.setDisabled(Boolean.TRUE);
                            treeNode.setColor("#000000");
                        }
                    } else {
                        // At or past the depth limit, assistant and org-template base-data fields
                        // are dropped entirely when no class-name filter is given.
                        if (filterField == null || filterField.isEmpty()) {
                        	//贴源单据到第二层不可见
                            if (!(property instanceof AssistantProp || FahEntityMetaHelper.isOrgTplBaseData(baseEntityId))) {
                            	treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        } else {
                            if (filterField.contains(property.getClass().getName())) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        }
                    }
                }else {
                    if (filterField == null || filterField.isEmpty()) {
                    	// With no class-name filter, plain fields are listed only in two cases: at
                    	// level 0, or under a base-data entity that is not an org template. A
                    	// plain field under any other non-root entity at a deeper level produces
                    	// no node.
                    	if(currentLevel == 0) {
                        	treeNode.setParentid(parentNodeId);
                        	nodes.add(treeNode);
                        } else if(srcMainET instanceof BasedataEntityType) {
                        	if(!FahEntityMetaHelper.isOrgTplBaseData(srcMainET.getName())) {
                        		treeNode.setParentid(parentNodeId);
                            	nodes.add(treeNode);
                        	}
                        }
                    } else {
                        if (filterField.contains(property.getClass().getName())) {
                            treeNode.setParentid(parentNodeId);
                            nodes.add(treeNode);
                        }
                    }
                }
            }
        }
        return nodes;
    }


    /**
     * Selects the node builder. When needFilterOrg is true, the builder that hides org-template
     * base data is used, and fieldClassType and basePropType are ignored. Otherwise the builder
     * that matches on the value type and the base-data type is used.
     */
    public static List<TreeNode> getTreeNodesByParent(String parentNodeId, EntityType srcMainET, String preFixNumber,
    		int currentLevel, int maxLevel, HashSet<String> filterField, Class<?> fieldClassType, String basePropType, boolean isRoot,
    		String entryNumber, boolean needFilterOrg){
    	if(needFilterOrg) {
    		return getThreeNodesWithoutOrgBD(parentNodeId,srcMainET,preFixNumber,currentLevel,maxLevel,filterField,isRoot,entryNumber);
    	}else {
    		return getThreeNodesWithOrgBD(parentNodeId,srcMainET,preFixNumber,currentLevel,maxLevel,filterField,fieldClassType,basePropType,isRoot,entryNumber);
    	}
    }
    
    /**
     * Same as the full overload, with needFilterOrg set to false, so type-based filtering always
     * applies.
     */
    public static List<TreeNode> getTreeNodesByParent(String parentNodeId, EntityType srcMainET, String preFixNumber, int currentLevel, int maxLevel, HashSet<String> filterField, Class<?> fieldClassType, String basePropType, boolean isRoot, String entryNumber) {
    	return getTreeNodesByParent(parentNodeId, srcMainET, preFixNumber, currentLevel, maxLevel, filterField, fieldClassType, basePropType, isRoot, entryNumber,false);
    }
    
}
