/*
 * Static helpers that read entity metadata from the platform metadata cache: they find the chain
 * of entry entities above a leaf entry, and build select-field lists, table-id indexes and
 * primary-key query filters. Dotted field paths are walked recursively: each segment is looked up
 * on the current entity type, a basedata segment switches to the referenced entity type, and
 * callbacks receive each resolved piece with an index and may return false to stop. Field searches
 * by type share the nested EntityFieldFilter, which decides which properties match, how deep to
 * descend and how many matches to take. Form-parent and org-template lookups keep their results in
 * per-thread caches.
 */
package kd.fi.v2.fah.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FahEntityPageConstant;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.meta.enums.FieldPathTypeEnum;

public class FahEntityMetaHelper {

    /**
     * Returns the leaf entry and its ancestors ordered outermost first, because each parent is
     * pushed to the front. Example: main entity M holds entry E1, which holds sub-entry E2. For
     * leaf E2 the result is [E1, E2], or [M, E1, E2] when includeMainEntity is true. An unknown
     * leaf gives an empty list, which callers such as getEntitySelectFields treat as "entry not
     * found".
     */
    public static LinkedList<IDataEntityType> getAllParentEntity(String mainEntityNum, String leafEntryTypeNum, boolean includeMainEntity) {
        EntityType entryEntity = EntityMetadataCache.getDataEntityType(mainEntityNum).getAllEntities().get(leafEntryTypeNum);
        LinkedList<IDataEntityType> result = new LinkedList<>();
        if (entryEntity != null) {
            result.add(entryEntity);

            // walk up the parent chain from the entry entity
            IDataEntityType current = entryEntity;
            IDataEntityType parent;
            while ((parent = current.getParent()) != null) {
                current = parent;
                // The main entity is recognised only by its name matching mainEntityNum. Every
                // other ancestor is always kept.
                if (!mainEntityNum.equals(parent.getName()) || includeMainEntity) {
                    result.addFirst(parent);
                }
            }
        }

        return result;
    }

    public static IDataEntityType findEntryEntity(MainEntityType mainEntity, String lookupEntryNum) {
        // A one-element array serves as the result holder, because the lambda can only capture
        // effectively final locals.
        IDataEntityType[] result = new IDataEntityType[1];
        travelAllEntryEntity(mainEntity.getProperties(), new LinkedList<>(), (parents, entry) -> {
            if (lookupEntryNum.equalsIgnoreCase(entry.getName())) {
                result[0] = entry;
                // Returning false stops the scan of the remaining properties at the level where
                // the match was found. If nothing matches, result[0] stays null.
                return false;
            }

            return true;
        });

        return result[0];
    }


    /**
     * Each of these three table lookups returns null when the cache has no table definition, and
     * does not throw.
     */
    public static Long loadTableDefineId(String entityTypeNum) {
        TableDefine tableDefine = EntityMetadataCache.loadMainTableDefine(entityTypeNum);
        return tableDefine == null ? null : tableDefine.getTableId();
    }

    public static String getMainEntityNumByTableId(Long tableId) {
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(tableId);
        return tableDefine == null ? null : tableDefine.getEntityNumber();
    }


    public static String getEntityKeyByTableId(Long tableId) {
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(tableId);
        return tableDefine == null ? null : tableDefine.getEntityKey();
    }


    /**
     * for standard db query FullPath
     *
     * @param mainEntityType required
     * @param entryType      not required
     * @param fields         not required
     */
    public static String[] getEntitySelectFields(String mainEntityType, String entryType, String... fields) {
        if (StringUtils.isEmpty(mainEntityType)) {
            return new String[0];
        }

        // Insertion-ordered sets keep key columns ahead of value fields and silently drop
        // duplicate field names.
        LinkedHashSet<String> entryResult = new LinkedHashSet<>(8);
        LinkedHashSet<String> fieldResult = new LinkedHashSet<>(8);
        MainEntityType parentMainEntity = EntityMetadataCache.getDataEntityType(mainEntityType);

        if (parentMainEntity == null) {
            throw new IllegalArgumentException("Invalid Main Entity:" + mainEntityType);
        }

        String prefix;
        String mainEntityName = parentMainEntity.getName();
        IDataEntityType fieldOwnerParent;

        // With a primary key named id, the first element is "bill.id" for main entity bill. Each
        // entry level then adds "_en" to the prefix. For entries [entry, subentry], the result is
        // "bill_en.id", then "bill_en_en.id", and then fields such as "bill_en_en.amount".
        entryResult.add(mainEntityName + "." + parentMainEntity.getPrimaryKey().getName());

        prefix = mainEntityName;
        if (StringUtils.isNotEmpty(entryType)) {
            LinkedList<IDataEntityType> parents = getAllParentEntity(mainEntityType, entryType, false);

            if (parents.isEmpty()) {
                throw new IllegalArgumentException(String.format("Cannot found Entry:%s on MainEntity:%s", entryType, mainEntityName));
            }

            for (IDataEntityType parent : parents) {
                prefix += "_en";
                entryResult.add(prefix + "." + parent.getPrimaryKey().getName());
            }

            // Requested fields are resolved only on the innermost entry. A field of an outer entry
            // or of the main entity therefore throws below.
            fieldOwnerParent = parents.getLast();
        } else {
            fieldOwnerParent = parentMainEntity;
        }

        if (fields != null && fields.length > 0) {
            IDataEntityProperty propBuf;
            DataEntityPropertyCollection props = fieldOwnerParent.getProperties();

            for (String field : fields) {
                // Lookup is by the exact property key in the owner's own property collection. The
                // stored name is taken from the property itself.
                if ((propBuf = props.get(field)) == null) {
                    throw new IllegalArgumentException(String.format("Cannot found Field:%s on MainEntity:%s, ParentEntry:%s", field, mainEntityName, fieldOwnerParent.getName()));
                }

                fieldResult.add(prefix + "." + propBuf.getName());
            }
        }

        entryResult.addAll(fieldResult);
        return entryResult.toArray(new String[0]);
    }

    /**
     * Maps table id to the given table name. Blank names and names without a table definition
     * under rootEntityNum are skipped. Two names that resolve to the same table id keep the later
     * name.
     */
    public static Map<Long, String> buildLookupTargetTableIndex(String rootEntityNum, List<String> lookupTargetTables) {
        if (lookupTargetTables == null || lookupTargetTables.isEmpty()) {
            return Collections.emptyMap();
        }

        TableDefine tableDefine;
        Map<Long, String> result = new HashMap(lookupTargetTables.size());
        for (String tab : lookupTargetTables) {
            if (StringUtils.isEmpty(tab) || (tableDefine = EntityMetadataCache.loadTableDefine(rootEntityNum, tab)) == null) {
                continue;
            }

            result.put(tableDefine.getTableId(), tab);
        }

        return result;
    }

    public static List<IDataEntityType> getEntityFieldParents(IDataEntityProperty fieldProp) {
        // The callback reports parents from nearest to outermost. Pushing each one to the front
        // turns the list into outermost-first order.
        LinkedList<IDataEntityType> parentList = new LinkedList<>();

        findEntityFieldParents(fieldProp, (i, p) -> {
            parentList.addFirst(p);
            return true;
        });

        return parentList;
    }

    /**
     * Walks outward from the field's direct parent, passing a 1-based depth: 1 for the immediate
     * owner, 2 for its parent, and so on. It returns false for a null field or when the callback
     * stops the walk, and true after reaching the top.
     */
    public static boolean findEntityFieldParents(IDataEntityProperty fieldProp, BiFunction<Integer, IDataEntityType, Boolean> parentProcessFunc) {
        if (fieldProp == null) {
            return false;
        }

        int parentCnt = 1;
        IDataEntityType parent = fieldProp.getParent();

        while (parent != null) {
            if (!parentProcessFunc.apply(parentCnt++, parent)) {
                return false;
            }

            parent = parent.getParent();
        }

        return true;
    }

    public static Map<Long, String> getAllParentEntityTableIndex(String mainEntityNum, String leafEntryTypeNum) {
        if (StringUtils.isEmpty(mainEntityNum) || StringUtils.isEmpty(leafEntryTypeNum)) {
            return Collections.emptyMap();
        }

        TableDefine tableDefine;
        // Holds table id to entity name for the leaf entry and each ancestor that has its own
        // table definition.
        Map<Long, String> resultMap = new HashMap(3);

        if ((tableDefine = EntityMetadataCache.loadTableDefine(mainEntityNum, leafEntryTypeNum)) != null) {
            resultMap.put(tableDefine.getTableId(), leafEntryTypeNum);
        }

        // Ancestors come from the property that getProperty returns for the leaf name on the main
        // type. If that lookup gives null, findEntityFieldParents does nothing and only the leaf's
        // own table is recorded.
        findEntityFieldParents(EntityMetadataCache.getDataEntityType(mainEntityNum).getProperty(leafEntryTypeNum), (idx, parent) -> {
            TableDefine t = EntityMetadataCache.loadTableDefine(mainEntityNum, parent.getName());
            if (t != null) {
                resultMap.put(t.getTableId(), parent.getName());
            }

            return true;
        });

        return resultMap;
    }

    public static String getEntityPK(String mainEntityNum) {
        if (StringUtils.isEmpty(mainEntityNum)) {
            return null;
        }
        // This reads through MetadataServiceHelper, whereas most other lookups here use
        // EntityMetadataCache directly.
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(mainEntityNum);
        IDataEntityProperty pkProperty = dataEntityType.getPrimaryKey();
        return pkProperty != null ? pkProperty.getName() : null;
    }

    public static String getParentPageNumber(String formNumber) {
        if (StringUtils.isEmpty(formNumber)) {
            return "";
        }
        // Per-thread memo keyed by form number. A form that is not found is stored as "" so the
        // query is not repeated in the same thread.
        HashMap<String, String> ppgCache = ThreadCache.get("FahEntityMetaHelper.getParentPageNumber", HashMap::new);
        String parentNumber = ppgCache.get(formNumber);
        if (parentNumber == null) {
            // Reads only the parent form's number from the form metadata table. The QFilter is
            // passed as an array, as queryOne expects.
            DynamicObject form = QueryServiceHelper.queryOne("bos_formmeta", "parentid.number", new QFilter("number", "=", formNumber).toArray());
            if (form != null) {
                parentNumber = form.getString("parentid.number");
            } else {
                parentNumber = "";
            }
            ppgCache.put(formNumber, parentNumber);
        }
        return parentNumber;
    }

    /**
     * 基础资料是否带组织模板
     */
    public static boolean isOrgTplBaseData(String formNumber) {
        // Results are memoized per thread. The recursion up the parent chain ends when a form has
        // no parent, because the parent number is then "" and a blank form number returns false.
        if (StringUtils.isEmpty(formNumber)) {
            return false;
        }
        Map<String, Boolean> cache = ThreadCache.get("FahEntityMetaHelper.isOrgTplBaseData", HashMap::new);
        Boolean isOrg = cache.get(formNumber);
        if (isOrg == null) {
            // Comma-separated template numbers from the system parameter are added to the shared
            // ORG_TPLS set. This runs on every cache miss, before the parent check.
            String extTpls = SysParamConfig.get("fahBasedataWithOrgTpls");
            if (StringUtils.isNotEmpty(extTpls)) {
                String[] extOrgTpl = extTpls.split(",");
                if (extOrgTpl.length != 0) {
                    FahEntityPageConstant.ORG_TPLS.addAll(Arrays.asList(extOrgTpl));
                }
            }
            String parentPageNumber = getParentPageNumber(formNumber);
            isOrg = FahEntityPageConstant.ORG_TPLS.contains(parentPageNumber);
            // A form counts as org-template basedata if any ancestor in its parent-form chain is
            // one of the org templates. The answer for the parent is cached as well.
            if (!isOrg) {
                isOrg = isOrgTplBaseData(parentPageNumber);
            }
            cache.put(formNumber, isOrg);
        }
        return isOrg;
    }


    /**
     * Returns null when there are no ids or the entity has no primary key name. Callers must check
     * for null before adding the filter.
     */
    public static QFilter buildPKFilter(String mainEntityNum, Collection<?> pkIds) {
        String pkPropName = getEntityPK(mainEntityNum);
        if (pkIds.isEmpty() || StringUtils.isEmpty(pkPropName)) {
            return null;
        }

        return new QFilter(pkPropName, "in", pkIds);
    }

    public static List<QFilter> buildEntryPKQueryFilter(String mainEntityNum, Collection<?> pkIds, String entryTypeNum, Collection<?> entryPkIds) {
        if (StringUtils.isEmpty(mainEntityNum)) {
            throw new IllegalArgumentException("Main Entity Type cannot be null!");
        }

        // The entry type and entry ids must be given together or left out together. A name without
        // ids, or ids without a name, is rejected.
        if ((StringUtils.isNotEmpty(entryTypeNum) && entryPkIds.isEmpty()) || (StringUtils.isEmpty(entryTypeNum) && !entryPkIds.isEmpty())) {
            throw new IllegalArgumentException(String.format("Entry Entity Type Filter value is not valid! [mainEntityNum=%s, pkIds=%s, entryTypeNum=%s, entryPkIds=%s]", mainEntityNum, pkIds, entryTypeNum, entryPkIds));
        }

        List<QFilter> qFilters = new ArrayList<>(4);

        QFilter mainPkFilter = buildPKFilter(mainEntityNum, pkIds);
        if (mainPkFilter != null) {
            qFilters.add(mainPkFilter);
        }

        // The main-key filter and the entry-key filter are separate list elements, so a caller
        // that passes them together matches both conditions.
        if (!entryPkIds.isEmpty()) {
            LinkedList<IDataEntityType> entryParents = getAllParentEntity(mainEntityNum, entryTypeNum, false);
            if (entryParents.isEmpty()) {
                throw new IllegalArgumentException(String.format("Cannot found Entry Entity Type! [mainEntityNum=%s, entryTypeNum=%s]", mainEntityNum, entryTypeNum));
            }


            // Unlike the "_en" prefixes in getEntitySelectFields, this path joins the entity names
            // with dots. For entries [entry, subentry] and a key named id, it gives
            // "entry.subentry.id".
            StringBuilder prefix = new StringBuilder();
            boolean first = true;
            for (IDataEntityType p : entryParents) {
                if (first) {
                    first = false;
                } else {
                    prefix.append('.');
                }
                prefix.append(p.getName());
            }
            prefix.append('.');
            prefix.append(entryParents.getLast().getPrimaryKey().getName());
            qFilters.add(new QFilter(prefix.toString(), "in", entryPkIds));
        }

        return qFilters;
    }


    public static void travelAllEntryEntity(String mainEntityNum, BiFunction<List<IDataEntityType>, IDataEntityType, Boolean> consumer) {
        DataEntityPropertyCollection props = EntityMetadataCache.getDataEntityType(mainEntityNum).getProperties();
        travelAllEntryEntity(props, new LinkedList<>(), consumer);
    }

    /**
     * Depth-first walk over the entry properties only. The consumer receives the list of entries
     * enclosing the current level (empty at the top) and the entry's item type. A false return
     * ends the loop at the current level only. The enclosing levels keep iterating, because the
     * recursive call has no return value.
     */
    public static void travelAllEntryEntity(DataEntityPropertyCollection srcProps, List<IDataEntityType> parentList, BiFunction<List<IDataEntityType>, IDataEntityType, Boolean> consumer) {
        if (srcProps == null || srcProps.isEmpty()) {
            return;
        }

        IDataEntityProperty prop;
        // This is a private copy, so adding and removing the current entry around each recursive
        // call never changes the caller's list.
        LinkedList<IDataEntityType> currentLayerParent = new LinkedList<>(parentList);
        IDataEntityType entityTypeBuf;
        for (IDataEntityProperty dataEntityProperty : srcProps) {
            prop = dataEntityProperty;
            if (!(prop instanceof EntryProp)) {
                continue;
            }

            if (!consumer.apply(parentList, entityTypeBuf = ((EntryProp) prop).getDynamicCollectionItemPropertyType())) {
                return;
            }

            currentLayerParent.add(entityTypeBuf);
            travelAllEntryEntity(entityTypeBuf.getProperties(), currentLayerParent, consumer);
            // Removing the entry after its subtree restores the list for the next sibling entry at
            // this level.
            currentLayerParent.removeLast();
        }
    }

    public static boolean processMatchFieldEx(EntityType mainEntityType, String lookupFieldNumber,
                                              BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        // This overload always uses the short-number mode, which reports the field's enclosing
        // entities before the field.
        return processMatchFieldEx(mainEntityType, lookupFieldNumber, true, fieldProcessFunc);
    }


    /**
     * 不带实体但是有分录的情况 实体编码.分录1.分录2.分录N.字段
     */
    public static boolean processMatchFieldEx(EntityType mainEntityType, String lookupFieldNumber, boolean useShortFieldNumber,
                                              BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        // Only the first segment is resolved here, on the main type. With useShortFieldNumber, its
        // ancestors are reported first, numbered from 0. For a single segment, the field itself is
        // then reported at the next index. A longer path is handed to __processMatchFieldEx, which
        // numbers segments from 0 again.
        LinkedList<String> fieldPath = StringUtils.fastSplit(lookupFieldNumber, '.');
        int fieldIndex = 0;
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath.getFirst());

        if (useShortFieldNumber) {
            fieldIndex = processFieldPropParents(fieldProp, fieldProcessFunc);
        }
        if (fieldPath.size() == 1) {
            fieldProcessFunc.apply(fieldIndex, fieldProp);
            return true;
        }

        return __processMatchFieldEx(mainEntityType, 0, fieldPath.toArray(new String[0]), fieldProcessFunc);
    }

    /**
     * Reports the ancestors outermost first, numbered from 0, and returns how many were reported.
     * For a field in a sub-entry of an entry of main M, the ancestors [M, entry, subentry] get
     * indexes 0, 1 and 2, and the method returns 3. It returns -1 as soon as the callback returns
     * false.
     */
    public static int processFieldPropParents(IDataEntityProperty lookupFieldProp, BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        IDataEntityType lookupField = lookupFieldProp.getParent();
        LinkedList<IDataEntityType> parents = new LinkedList<>();
        int fieldIndex = 0;

        while (lookupField != null) {
            parents.addFirst(lookupField);
            lookupField = lookupField.getParent();
        }

        if (!parents.isEmpty()) {
            for (IDataEntityType en : parents) {
                if (!fieldProcessFunc.apply(fieldIndex++, en)) {
                    return -1;
                }
            }
        }

        return fieldIndex;
    }

    /**
     * Each segment is resolved on the current type and passed to the callback with its segment
     * index. A basedata segment moves the lookup to the referenced entity: "customer.name" finds
     * name on customer's base entity. An entry segment continues on the entry property's parent
     * type. A callback returning false ends the walk with false.
     */
    protected static boolean __processMatchFieldEx(EntityType mainEntityType, int startIndex, String[] fieldPath,
                                                   BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath[startIndex]);


        if (!fieldProcessFunc.apply(startIndex, fieldProp)) {
            return false;
        }


        if (startIndex == fieldPath.length - 1) {
            return true;
        }

        if (fieldProp instanceof BasedataProp) {
            mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) fieldProp).getBaseEntityId());
            return __processMatchFieldEx(mainEntityType, startIndex + 1, fieldPath, fieldProcessFunc);
        } else if (fieldProp instanceof EntryProp) {
            return __processMatchFieldEx((EntityType) fieldProp.getParent(), startIndex + 1, fieldPath, fieldProcessFunc);
        }

        // Only basedata and entry properties may appear before the last segment. Any other
        // property type in the middle of a path throws here.
        throw new IllegalArgumentException(String.format("Invalid FieldProp Type:%s, FieldIndex:%d, Field Path:%s", fieldProp.getPropertyType(), startIndex, Arrays.toString(fieldPath)));
    }

    /**
     * for Dynamic Form FullPath, 実体编码.分录.字段
     */
    public static String getFieldPathPosInfos(EntityType mainEntityType, String lookupFieldNumber,
                                              List<PairTuple<FieldPathTypeEnum, int[]>> outputList) {
        if (StringUtils.isEmpty(lookupFieldNumber)) {
            return null;
        }

        String[] fieldPath = StringUtils.fastSplitEX(lookupFieldNumber, '.');

        // The running end position is kept in a one-element array because the lambdas below must
        // update it. Its value is also used to decide whether a dot separator is needed.
        int[] startPos = new int[1];
        startPos[0] = 0;
        int pathSegmentIdx = 0;
        // 前缀全路径
        StringBuilder fieldFullPath = new StringBuilder();

        String pathSegmentBuf = fieldPath[pathSegmentIdx];
        // 主实体情况
        if (mainEntityType.getName().equals(pathSegmentBuf)) {
            // The root range is recorded, and startPos is set to the root name's length in the
            // same expression, so later segments begin after a dot.
            outputList.add(new PairTuple<>(FieldPathTypeEnum.Root_Entity_Type, new int[]{0, startPos[0] = pathSegmentBuf.length()}));
            fieldFullPath.append(pathSegmentBuf);
            pathSegmentIdx++;

            if (fieldPath.length == 1) {
                return pathSegmentBuf;
            }
        } else {
            /**
             * 第一個字段是实体或者分录，但是没填实体编码
             */
            IDataEntityProperty fieldProp = mainEntityType.findProperty(pathSegmentBuf);
            // When the path omits the root name, the enclosing entities of the first property are
            // written first. They are prefixed to the path, and their ranges are added directly to
            // outputList.
            if (fieldProp instanceof EntityType) {
                processFieldPropParents(fieldProp, (idx, parent) -> {
                    if (startPos[0] > 0) {
                        fieldFullPath.append('.');
                    }
                    fieldFullPath.append(parent.getName());
                    startPos[0] = appendFieldSegmentIntoList(parent, startPos[0], outputList);
                    return true;
                });
            }
        }

        // The walked segments are buffered so that the last one can be relabelled as a value field
        // before they join outputList after the prefix entries.
        LinkedList<PairTuple<FieldPathTypeEnum, int[]>> bufferList = new LinkedList<>();
        __processMatchFieldEx(mainEntityType, pathSegmentIdx, fieldPath, (idx, srcMeta) -> {
            if (startPos[0] > 0) {
                fieldFullPath.append('.');
            }

            fieldFullPath.append(srcMeta.getName());
            startPos[0] = appendFieldSegmentIntoList(srcMeta, startPos[0], bufferList);
            return true;
        });

        if (!bufferList.isEmpty()) {
            // The final segment is always typed as a value field, even when it is an entry or
            // basedata property.
            if (FieldPathTypeEnum.ValueField_Type != bufferList.getLast().getKey()) {
                bufferList.getLast().setKey(FieldPathTypeEnum.ValueField_Type);
            }

            outputList.addAll(bufferList);
        }

        return fieldFullPath.toString();
    }

    /**
     * Returns the segment's end, which the caller feeds back as the next startPos. When startPos
     * is positive, one is added for the dot separator. Example: startPos 4 and name "entry" give
     * the range [5,10] and return 10.
     */
    protected static int appendFieldSegmentIntoList(IMetadata srcMeta, int startPos, List<PairTuple<FieldPathTypeEnum, int[]>> outputList) {
        FieldPathTypeEnum pathType;

        if (srcMeta instanceof EntityType || srcMeta instanceof EntryProp) {
            pathType = FieldPathTypeEnum.Entry_Type;
        } else if (srcMeta instanceof MainEntityType) {
            pathType = FieldPathTypeEnum.Root_Entity_Type;
        } else if (srcMeta instanceof BasedataProp) {
            pathType = FieldPathTypeEnum.BaseProp_Type;
        } else {
            pathType = FieldPathTypeEnum.ValueField_Type;
        }

        startPos += startPos > 0 ? 1 : 0;
        int endPos = startPos + srcMeta.getName().length();
        outputList.add(new PairTuple<>(pathType, new int[]{startPos, endPos}));
        return endPos;
    }


    /**
     * Returns the property named by the last segment, or null when an intermediate segment is
     * neither basedata nor entry. For an entry segment, the next segment is looked up on the same
     * type that was passed in.
     */
    public static IDataEntityProperty __findFieldByFullPath(EntityType mainEntityType, int startIndex, String[] fieldPath) {
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath[startIndex]);

        if (startIndex == fieldPath.length - 1) {
            return fieldProp;
        }

        if (fieldProp instanceof BasedataProp) {
            mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) fieldProp).getBaseEntityId());
            return __findFieldByFullPath(mainEntityType, startIndex + 1, fieldPath);
        } else if (fieldProp instanceof EntryProp) {
            return __findFieldByFullPath(mainEntityType, startIndex + 1, fieldPath);
        }

        return null;
    }

    public static IDataEntityProperty findFieldByFullPath(EntityType mainEntityType, String lookupFieldNumber) {
        return __findFieldByFullPath(mainEntityType, 0, StringUtils.fastSplitEX(lookupFieldNumber, '.'));
    }

    public static void findField(EntityType mainEntityType, String lookupFieldNumber, Consumer<IMetadata> fieldProcessFunc) {
        __findFieldByFullPath(mainEntityType, 0, StringUtils.fastSplitEX(lookupFieldNumber, '.'), fieldProcessFunc);
    }

    /**
     * Same walk as the finder above, but every resolved segment, intermediates included, goes to
     * the consumer. The walk ends quietly at the first segment that is neither basedata nor entry.
     */
    public static void __findFieldByFullPath(EntityType mainEntityType, int startIndex, String[] fieldPath, Consumer<IMetadata> fieldProcessFunc) {
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath[startIndex]);

        fieldProcessFunc.accept(fieldProp);
        if (startIndex == fieldPath.length - 1) {
            return;
        }

        if (fieldProp instanceof BasedataProp) {
            mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) fieldProp).getBaseEntityId());
            __findFieldByFullPath(mainEntityType, startIndex + 1, fieldPath, fieldProcessFunc);
        } else if (fieldProp instanceof EntryProp) {
            __findFieldByFullPath(mainEntityType, startIndex + 1, fieldPath, fieldProcessFunc);
        }
    }


    /**
     * 全路径匹配 #{FullPath}
     */
    public static int findFieldByFullPath(MainEntityType mainEntityType, Collection<String> fieldNames,
                                          BiFunction<Integer, IDataEntityProperty, Boolean> fieldProcessFunc) {
        if (fieldNames == null || fieldNames.isEmpty()) {
            return 0;
        }

        int totalMatchCnt = 0;
        IDataEntityProperty field;
        for (String fieldName : fieldNames) {
            if ((field = FahEntityMetaHelper.findFieldByFullPath(mainEntityType, fieldName)) == null) {
                continue;
            }

            if (!fieldProcessFunc.apply(++totalMatchCnt, field)) {
                break;
            }
        }

        return totalMatchCnt;
    }

    /**
     * The callback renders each piece of the path: false for the matched field itself, true for
     * each enclosing entity. The parent names are prepended with dots, so a callback returning
     * getName yields paths such as "bill.entry.amount".
     */
    public static List<String> getFieldByFullPath(MainEntityType mainEntityType, Collection<String> fieldNames, BiFunction<Boolean, IMetadata, String> parentFieldProcessFunc) {
        if (mainEntityType == null || fieldNames == null || fieldNames.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List<IDataEntityProperty> matchFields = new LinkedList<>();
        int totalMatchCnt = findFieldByFullPath(mainEntityType, fieldNames, (idx, matchedField) -> {
            matchFields.add(matchedField);
            return true;
        });

        if (totalMatchCnt <= 0) {
            return Collections.EMPTY_LIST;
        }

        List<String> fieldNameList = new ArrayList<>(totalMatchCnt);

        for (IDataEntityProperty field : matchFields) {
            StringBuilder buf = new StringBuilder(parentFieldProcessFunc.apply(false, field));

            findEntityFieldParents(field, (idx, parent) -> {
                // Each insert goes at position 0, so the dot is placed first and the parent name
                // is then put before it. This keeps the outermost parent leftmost.
                buf.insert(0, '.').insert(0, parentFieldProcessFunc.apply(true, parent));
                return true;
            });

            fieldNameList.add(buf.toString());
        }

        return fieldNameList;
    }


    /**
     * Builds dotted paths from localized display names instead of numbers. A field whose own
     * display name is missing yields null and is left out of the result.
     */
    public static List<String> getMatchFieldFullPathByDataType(EntityType rootEntityType, EntityFieldFilter fieldFilter) {
        return __getMatchFieldFullPathByDataType(rootEntityType, fieldFilter, (isEntity, parent) -> {
            if (parent != null && parent.getDisplayName() != null) {
                return parent.getDisplayName().getLocaleValue();
            }

            return null;
        });
    }

    public static List<String> __getMatchFieldFullPathByDataType(EntityType rootEntityType, EntityFieldFilter fieldFilter, BiFunction<Boolean, IMetadata, String> parentFieldProcessFunc) {
        List<IDataEntityProperty> matchFields = new LinkedList<>();
        // The level argument from the type search is not used here. Only the matched fields are
        // collected, in the order they were found.
        int totalMatchCnt = findMatchFieldsByType(rootEntityType, fieldFilter, (level, matchedField) -> {
            matchFields.add(matchedField);
        });

        if (totalMatchCnt <= 0) {
            return Collections.EMPTY_LIST;
        }

        List<String> fieldNameList = new ArrayList<>(totalMatchCnt);
        String nameBuf;
        for (IDataEntityProperty field : matchFields) {
            if ((nameBuf = parentFieldProcessFunc.apply(false, field)) == null) {
                continue;
            }

            StringBuilder buf = new StringBuilder(nameBuf);

            findEntityFieldParents(field, (idx, parent) -> {
                buf.insert(0, '.').insert(0, parentFieldProcessFunc.apply(true, parent));
                return true;
            });

            fieldNameList.add(buf.toString());
        }

        return fieldNameList;
    }

    /**
     * Counts the names for which processMatchFieldEx returned true. A single-segment name always
     * counts, and a longer name counts only if the callback accepted every segment.
     */
    public static int processMatchFields(MainEntityType mainEntityType, Collection<String> fieldNames, boolean useShortFieldNumber,
                                         BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        if (fieldNames == null || fieldNames.isEmpty()) {
            return 0;
        }

        int totalMatchCnt = 0;
        for (String fieldName : fieldNames) {
            if (processMatchFieldEx(mainEntityType, fieldName, useShortFieldNumber, fieldProcessFunc)) {
                totalMatchCnt++;
            }
        }

        return totalMatchCnt;
    }

    public static int findMatchFieldsByType(EntityType rootEntityType, EntityFieldFilter fieldFilter, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(rootEntityType, fieldFilter, 0, false, fieldProcessFunc);
    }

    public static int findMatchFieldsByType(String mainEntityType, EntityFieldFilter fieldFilter, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(EntityMetadataCache.getDataEntityType(mainEntityType), fieldFilter, 0, false, fieldProcessFunc);
    }

    /**
     * These overloads impose no depth limit and match on the property object's class, through
     * createEntityFieldTypeFilter.
     */
    public static int findMatchFieldsByType(EntityType rootEntityType, Class requiredClassType, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(rootEntityType, createEntityFieldTypeFilter(Integer.MAX_VALUE, Collections.singleton(requiredClassType)), 0, false, fieldProcessFunc);
    }

    public static int findMatchFieldsByType(String rootEntityType, Class requiredClassType, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(EntityMetadataCache.getDataEntityType(rootEntityType), createEntityFieldTypeFilter(Integer.MAX_VALUE, Collections.singleton(requiredClassType)), 0, false, fieldProcessFunc);
    }

    /**
     * Scans the properties of rootEntityType, reporting each one with its depth (0 at the root).
     * The method returns the total number reported, including matches from deeper calls.
     */
    public static int __findMatchFieldsByType(EntityType rootEntityType, EntityFieldFilter fieldPropFilter, int currentLevel, boolean skipEntryProp, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        EntityType childRootEntityType;
        // Expansion stops once currentLevel exceeds maxLevel. With maxLevel 0, root fields are
        // scanned and expanded, and level-1 fields are scanned but not expanded.
        boolean skipLookupChild = currentLevel > fieldPropFilter.getMaxLevel() || skipEntryProp;
        boolean skipFilterClassType = fieldPropFilter == null || fieldPropFilter.isSkipFilter();
        int totalMatchCnt = 0;
        String propNameBuf;

        for (IDataEntityProperty fieldProp : rootEntityType.getProperties()) {
            // With no type filter, every property is reported and may also be expanded, and
            // maxMatchCnt is never checked.
            if (skipFilterClassType) {
                fieldProcessFunc.accept(currentLevel, fieldProp);
                totalMatchCnt++;
            } else {
                if (fieldPropFilter.apply(fieldProp)) {
                    fieldProcessFunc.accept(currentLevel, fieldProp);
                    totalMatchCnt++;

                    // The limit is checked only after a direct match at this level, against a
                    // total that already includes counts added by deeper calls.
                    if (totalMatchCnt >= fieldPropFilter.getMaxMatchCnt()) {
                        return totalMatchCnt;
                    }

                    // A matching property is never expanded, even if it is an entry or basedata
                    // reference.
                    continue;
                }
            }
            // SKIP BZ FOR LOOP：这里不加return， 因为还可能需要展开分录
            if (skipLookupChild) {
                continue;
            }

            if (fieldProp instanceof BasedataProp) {
                if ((propNameBuf = ((BasedataProp) fieldProp).getBaseEntityId()) == null) {
                    continue;
                }

                childRootEntityType = EntityMetadataCache.getDataEntityType(propNameBuf);
            } else if (fieldProp instanceof EntryProp) {
                // The property returned by isNeedRecursiveEntry for this field becomes the child's
                // skip flag. With the default check, an entry's fields are scanned but not
                // expanded further, while a basedata reference's fields may be expanded again up
                // to maxLevel.
                childRootEntityType = (EntityType) ((EntryProp) fieldProp).getDynamicCollectionItemPropertyType();
            } else {
                continue;
            }

            totalMatchCnt += __findMatchFieldsByType(childRootEntityType, fieldPropFilter, currentLevel + 1, fieldPropFilter.isNeedRecursiveEntry(fieldProp), fieldProcessFunc);
        }

        return totalMatchCnt;
    }

    /**
     * Matches on the runtime class of the property object, for example a basedata property class.
     * The property-type variants below compare the class returned by getPropertyType instead.
     */
    public static EntityFieldFilter createEntityFieldTypeFilter(int maxLevel, Collection<Class> requiredClassTypes) {
        return new EntityFieldFilter(maxLevel, requiredClassTypes, p -> p.getClass());
    }

    public static EntityFieldFilter createEntityFieldTypeFilter(int maxLevel, Class requiredClassType) {
        return new EntityFieldFilter(maxLevel, Collections.singleton(requiredClassType), p -> p.getClass());
    }

    public static EntityFieldFilter createEntityFieldPropertyTypeFilter(int maxLevel, Collection<Class> requiredClassTypes) {
        return new EntityFieldFilter(maxLevel, requiredClassTypes, p -> p.getPropertyType());
    }

    public static EntityFieldFilter createEntityFieldPropertyTypeFilter(int maxLevel, Class requiredClassType) {
        return new EntityFieldFilter(maxLevel, Collections.singleton(requiredClassType), p -> p.getPropertyType());
    }


    /**
     * With no required types, the filter is in skip mode, so every field is reported and only the
     * depth limit applies.
     */
    public static EntityFieldFilter createEntityLevelFilter(int maxLevel) {
        return new EntityFieldFilter(maxLevel, null, p -> p.getClass());
    }

    /**
     * Returns the operation name for the current locale, or null if the name map has no entry for
     * that locale. Any exception during lookup or the cast falls back to opKey.
     */
    public static String getOperationName(String formId, String opKey) {
        try {
            Map<String, Object> opMap = EntityMetadataCache.getDataEntityOperate(formId, opKey);
            Map<String, String> map = (Map<String, String>) opMap.get("name");
            return map.get(Lang.get().getLocale().toString());
        } catch (Exception e) {
            return opKey;
        }
    }

    /**
     * A String is treated as an entity number and resolved to its localized display name. A failed
     * lookup becomes a business exception naming the number. A Long is treated as an
     * assistant-data group id, falling back to the id's text. Any other type gives "".
     */
    public static String getEntityName(Object entityNumber) {
        String entityName = "";
        if (entityNumber instanceof String) {
            try {
                entityName = EntityMetadataCache.getDataEntityType((String)entityNumber).getDisplayName().getLocaleValue();
            } catch (Exception e) {
                throw new KDBizException(String.format(ResManager.loadKDString("基础资料“%1$s”不存在。", "FahEntityMetaHelper_0", "fi-ai-common", new Object[0]), entityNumber));
            }
        } else if (entityNumber instanceof Long){
            DynamicObject assistType = BusinessDataServiceHelper.loadSingleFromCache(
                    "bos_assistantdatagroup",
                    "name",
                    new QFilter[]{new QFilter("id", "=", entityNumber)});

            entityName = assistType != null ? assistType.getString("name") : entityNumber.toString();
        }

        return entityName;
    }

    public static String[] batchGetFactorName(String[] entityNumbers) {
        if (entityNumbers.length == 0) {
            return new String[0];
        }

        List<String> entityNames = new ArrayList<>(entityNumbers.length);

        for (String entityNumber : entityNumbers) {
            String entityName = "";
            if (StringUtils.isNotEmpty(entityNumber)){

                // A value that converts to a long other than -1 is looked up as an assistant-data
                // group id. Anything else, including the literal "-1", is treated as an entity
                // number.
                Long longValue = ObjectConverterFactory.getLong(entityNumber,-1L);
                if (-1L != longValue) {
                    entityName = getEntityName(longValue);
                }else {
                    entityName = getEntityName(entityNumber);
                }

            }

            // The output keeps the input order and length. Blank entries become "" rather than
            // being dropped.
            entityNames.add(entityName);
        }

        return entityNames.toArray(new String[0]);
    }


    public static Map<String,String> batchGetFactorNameMap(Collection<String> entityNumbers) {
        // Blank numbers are left out of the map, duplicate numbers collapse to one key, and a
        // failing entity number throws from getEntityName.
        if (entityNumbers .size() == 0) {
            return new HashMap<>(1);
        }


        Map<String,String> result = new HashMap<>(entityNumbers.size());

        for (String entityNumber : entityNumbers) {
            String entityName = "";
            if (StringUtils.isNotEmpty(entityNumber)){

                Long longValue = ObjectConverterFactory.getLong(entityNumber,-1L);
                if (-1L != longValue) {
                    entityName = getEntityName(longValue);
                }else {
                    entityName = getEntityName(entityNumber);
                }
                result.put(entityNumber,entityName);
            }
        }

        return result;
    }

    /**
     * Matches the leaf by case-insensitive name. It then hands the consumer the enclosing entries,
     * outermost first, followed by the leaf itself, and stops scanning that level. The main entity
     * is never passed, because the walk starts with an empty parent list.
     */
    public static void travelAllParentEntity(MainEntityType mainEntity, String leafEntryTypeNum, Consumer<IDataEntityType> consumer) {
        DataEntityPropertyCollection props = mainEntity.getProperties();

        travelAllEntryEntity(props, new LinkedList<>(), (parents, entry) -> {
            if (leafEntryTypeNum.equalsIgnoreCase(entry.getName())) {
                if (parents != null && !parents.isEmpty()) {
                    parents.forEach(consumer);
                }
                consumer.accept(entry);
                return false;
            }
            return true;
        });
    }

    /**
     * Unlike the overload taking an entity number, the leaf here is found by a case-insensitive
     * tree walk. The main entity is added only on request.
     */
    public static LinkedList<IDataEntityType> getAllParentEntity(MainEntityType mainEntity, String leafEntryTypeNum, boolean includeMainEntity) {
        LinkedList<IDataEntityType> result = new LinkedList<>();
        travelAllParentEntity(mainEntity, leafEntryTypeNum, result::add);

        if (includeMainEntity) {
            result.addFirst(mainEntity);
        }

        return result;
    }

    /**
     * Decides which properties a type search accepts. A property matches when its class, as given
     * by getPropertyTypeFunc, is assignable to any required type. The filter also carries the
     * depth limit, the match cap and the rule deciding whether a child's fields are expanded
     * further.
     */
    public static class EntityFieldFilter implements Function<IDataEntityProperty, Boolean>, Serializable {

        protected int maxLevel;
        protected final Collection<Class> requiredClassTypes;
        protected final boolean skipFilter;
        protected final Function<IDataEntityProperty, Class> getPropertyTypeFunc;
        protected Function<IDataEntityProperty, Boolean> needRecursiveEntryCheckFunc;
        protected int maxMatchCnt;

        public EntityFieldFilter(int maxLevel, Collection<Class> requiredClassTypes, Function<IDataEntityProperty, Class> getPropertyTypeFunc) {
            this.requiredClassTypes = requiredClassTypes;
            // An empty or null type collection turns the filter off. Callers then test
            // isSkipFilter instead of apply, since apply returns false in that state.
            this.skipFilter = requiredClassTypes == null || requiredClassTypes.isEmpty();
            this.getPropertyTypeFunc = getPropertyTypeFunc;
            // By default, this returns false for basedata properties and true for all others. The
            // value is used as the child's skip flag in __findMatchFieldsByType.
            this.needRecursiveEntryCheckFunc = p -> !(p instanceof BasedataProp);
            this.maxMatchCnt = Integer.MAX_VALUE;
            this.maxLevel = maxLevel;
        }

        public EntityFieldFilter(int maxLevel, int maxMatchCnt, Collection<Class> requiredClassTypes, Function<IDataEntityProperty, Class> getPropertyTypeFunc, Function<IDataEntityProperty, Boolean> needRecursiveEntryCheckFunc) {
            this(maxLevel, requiredClassTypes, getPropertyTypeFunc);
            this.needRecursiveEntryCheckFunc = needRecursiveEntryCheckFunc;
            this.maxMatchCnt = maxMatchCnt;
        }

        public EntityFieldFilter(int maxLevel, int maxMatchCnt, Function<IDataEntityProperty, Boolean> needRecursiveEntryCheckFunc) {
            // No required types and no type function are set, so this filter only limits depth and
            // match count.
            this(maxLevel, null, null);
            this.needRecursiveEntryCheckFunc = needRecursiveEntryCheckFunc;
            this.maxMatchCnt = maxMatchCnt;
        }

        public EntityFieldFilter(int maxLevel, Collection<Class> requiredClassTypes, Function<IDataEntityProperty, Class> getPropertyTypeFunc, Function<IDataEntityProperty, Boolean> needRecursiveEntryCheckFunc) {
            this(maxLevel, requiredClassTypes, getPropertyTypeFunc);
            this.needRecursiveEntryCheckFunc = needRecursiveEntryCheckFunc;
        }

        @Override
        public Boolean apply(IDataEntityProperty srcProp) {
            if (skipFilter || srcProp == null) {
                return false;
            }

            // A null class from the type function counts as no match rather than an error.
            Class propClazzType = getPropertyTypeFunc.apply(srcProp);
            if (propClazzType == null) {
                return false;
            }

            for (Class requiredClazz : requiredClassTypes) {
                // Assignability lets a required supertype match all of its subclasses. Null
                // entries in the required set are ignored.
                if (requiredClazz != null && requiredClazz.isAssignableFrom(propClazzType)) {
                    return true;
                }
            }

            return false;
        }

        public boolean isNeedRecursiveEntry(IDataEntityProperty srcProp) {
            // A null property never asks for recursion. The result depends on
            // needRecursiveEntryCheckFunc, which may be replaced through the fluent setter below.
            return srcProp == null ? false : needRecursiveEntryCheckFunc.apply(srcProp);
        }

        public Collection<Class> getRequiredClassTypes() {
            return requiredClassTypes;
        }

        public boolean isSkipFilter() {
            return skipFilter;
        }

        public Function<IDataEntityProperty, Class> getGetPropertyTypeFunc() {
            return getPropertyTypeFunc;
        }

        public Function<IDataEntityProperty, Boolean> getNeedRecursiveEntryCheckFunc() {
            return needRecursiveEntryCheckFunc;
        }

        public EntityFieldFilter setNeedRecursiveEntryCheckFunc(Function<IDataEntityProperty, Boolean> needRecursiveEntryCheckFunc) {
            this.needRecursiveEntryCheckFunc = needRecursiveEntryCheckFunc;
            return this;
        }

        public int getMaxLevel() {
            return maxLevel;
        }

        /**
         * The setters return this so that limits can be chained after creating a filter.
         */
        public EntityFieldFilter setMaxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        public int getMaxMatchCnt() {
            return maxMatchCnt;
        }

        public EntityFieldFilter setMaxMatchCnt(int maxMatchCnt) {
            this.maxMatchCnt = maxMatchCnt;
            return this;
        }
    }
}
