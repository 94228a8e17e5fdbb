/*
 * Resolves which accounting organisations and account books belong to a business organisation, and
 * builds field lists for forms by walking entity metadata. The organisation lookups try
 * accounting-system entries checked against account books first. They fall back to the
 * organisation relation table only when that finds nothing and no blocking mapping record exists.
 * The metadata walkers recurse through entries, sub-entries and one level of basedata types, and
 * collect entity ids or ComboItems whose values are dot-joined property paths. A separate helper
 * maps a source basedata id to a target id by plugin, custom rows, or number and name. Every call
 * runs fresh queries, and the only shared static state is the logger.
 */
package kd.fi.ai.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IFieldHandle;
import kd.bos.entity.property.ItemClassProp;
import kd.bos.entity.property.ItemClassTypeProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.AcctBook;

public class DapUtil {
    /**
     * Written to only by the plugin branch of getBaseDataMappingDataID, which logs reflection
     * failures here.
     */
    private static Log log = LogFactory.getLog(DapUtil.class);

    /**
     * 会计系统单据
     */
    public final static String BD_ACCOUNTINGSYS = "bd_accountingsys";

    /**
     * 根据业务组织，获取其业务关联的账簿下的核算组织
     *
     * @param bizOrgID 业务组织ID
     * @return 核算组织ID集合
     */
    public static Set<Long> getAcctOrgIncludeSelf(long bizOrgID) {
        // The primary path reads accounting-system entries for this business org and keeps only
        // orgs that own a business-unit book in a matching system.
        Set<Long> newSet = getOrgFromAccountingSysAndBook(bizOrgID);
        if (newSet.size() == 0) {
            // The relation-table fallback runs only when the primary path found nothing and
            // stopBizRelation is false, so it never adds to a non-empty primary result.
            if (!stopBizRelation()) {
                Set<Long> accOrgs = getAcctOrgIds(bizOrgID);
                if (accOrgs.size() > 0) {
                    // For example, if relations map biz org 100 to 200 and 300 but only 200 has an
                    // isbizunit book, the result is {200}. If no relations exist, the empty
                    // primary set is returned.
                    newSet = filterByAcctBook(accOrgs);
                }
            }
        }
        return newSet;
    }

    /**
     * 根据业务组织，获取其业务关联的账簿
     *
     * @param bizOrgID 业务组织ID
     * @return 账簿集合
     */
    public static Set<AcctBook> getAcctBookIncludeSelf(long bizOrgID, String orgField) {
        // The overload fills this set in place rather than returning one, so the emptiness check
        // below sees what it added.
        Set<AcctBook> bookSet = new HashSet<AcctBook>(16);
        getOrgFromAccountingSysAndBook(bizOrgID, bookSet, orgField);
        if (bookSet.size() == 0) {
            if (!stopBizRelation()) {
                Set<Long> accOrgs = getAcctOrgIds(bizOrgID);
                if (accOrgs.size() > 0) {
                    Set<Long> newSet = filterByAcctBook(accOrgs);
                    for (Long acctOrgID : newSet) {
                        // Books built from the fallback know only their org, so book type and book
                        // id are set to 0.
                        bookSet.add(new AcctBook(acctOrgID, 0, 0, bizOrgID, orgField));
                    }
                }
            }
        }
        return bookSet;
    }

    /**
     * Makes two queries. The first records which accounting org each accounting system maps this
     * business org to. The second loads business-unit books for those orgs and systems, and keeps
     * a book only if its org was recorded for the book's own system. For example, system 1 maps to
     * org 200 and system 2 to org 300, and a book of system 1 belongs to org 300: it passes the
     * query filters but is rejected here.
     */
    private static void getOrgFromAccountingSysAndBook(long bizOrgID, Set<AcctBook> bookSet, String orgField) {
        Set<Long> orgIds = new HashSet<Long>(16);
        // 核算体系ID,核算体系关联的核算组织
        Map<Long, Set<Long>> sysAndOrgCache = new HashMap<Long, Set<Long>>(8);
        // 根据业务组织去查询单据：会计核算体系，过滤业务组织
        final String selectFields = "id,bizorgentry.bizorg bizorg,bizorgentry.bizacctorg bizacctorg";
        // The filter is on an entry field, so each returned row is one matching entry, and one
        // system can yield several rows.
        QFilter orgqf = new QFilter("bizorgentry.bizorg", "=", bizOrgID);
        DynamicObjectCollection bizColl = QueryServiceHelper.query(BD_ACCOUNTINGSYS, selectFields,
                new QFilter[]{orgqf});
        // 过滤出的核算组织都是fromorg对应的toorg
        for (DynamicObject bc : bizColl) {
            orgIds.add(bc.getLong("bizacctorg"));
            // Groups accounting orgs by system id so the book loop below can check that org and
            // system belong together.
            sysAndOrgCache.computeIfAbsent(bc.getLong("id"), k -> {
                return new HashSet<Long>();
            }).add(bc.getLong("bizacctorg"));
        }
        QFilter orgInFilter = new QFilter("org", "in", orgIds);
        QFilter bizUnitFilter = new QFilter("isbizunit", "=", true);
        QFilter sysFilter = new QFilter("accountingsys", "in", sysAndOrgCache.keySet());
        DynamicObjectCollection coll = QueryServiceHelper.query("gl_accountbook",
                "org.id,id,bookstype.id,accountingsys.id", new QFilter[]{orgInFilter, bizUnitFilter, sysFilter});
        for (DynamicObject book : coll) {
            long orgId = book.getLong("org.id");
            long bookId = book.getLong("id");
            long bookTypeId = book.getLong("bookstype.id");
            // 核算体系下的账簿关键字，在会计核算体系中的核算组织和账簿中的组织不一样
            Set<Long> set = sysAndOrgCache.get(book.getLong("accountingsys.id"));
            // A null set means the book's system id was not collected above, so that book is
            // skipped.
            if (set != null && set.contains(orgId)) {
                bookSet.add(new AcctBook(orgId, bookTypeId, bookId, bizOrgID, orgField));
            }
        }
    }

    /**
     * Returns org ids rather than books, and only requires the org and the system to appear
     * somewhere in the collected sets. It does not pair each org with its own system the way the
     * book-building overload does.
     */
    private static Set<Long> getOrgFromAccountingSysAndBook(long bizOrgID) {
        Set<Long> orgIds = new HashSet<Long>(16);
        // 核算体系ID
        Set<Long> sysIds = new HashSet<Long>(16);
        // 根据业务组织去查询单据：会计核算体系，过滤业务组织
        final String selectFields = "id,bizorgentry.bizorg bizorg,bizorgentry.bizacctorg bizacctorg";
        QFilter orgqf = new QFilter("bizorgentry.bizorg", "=", bizOrgID);
        DynamicObjectCollection bizColl = QueryServiceHelper.query(BD_ACCOUNTINGSYS, selectFields,
                new QFilter[]{orgqf});
        // 过滤出的核算组织都是fromorg对应的toorg
        for (DynamicObject bc : bizColl) {
            orgIds.add(bc.getLong("bizacctorg"));
            sysIds.add(bc.getLong("id"));
        }
        QFilter orgInFilter = new QFilter("org", "in", orgIds);
        QFilter bizUnitFilter = new QFilter("isbizunit", "=", true);
        QFilter sysFilter = new QFilter("accountingsys", "in", sysIds);
        DynamicObjectCollection coll = QueryServiceHelper.query("gl_accountbook", "org.id",
                new QFilter[]{orgInFilter, bizUnitFilter, sysFilter});
        Set<Long> newSet = new HashSet<Long>();
        for (DynamicObject book : coll) {
            newSet.add(book.getLong("org.id"));
        }
        return newSet;
    }

    /**
     * Returns true when any ai_basedatamapping record has this exact number. Both public lookups
     * then skip the relation-table fallback.
     */
    private static boolean stopBizRelation() {
        // 存在该标识的映射时停用业务组织关系
        QFilter filter = new QFilter("number", "=", "2012@2013");
        return QueryServiceHelper.exists("ai_basedatamapping", new QFilter[]{filter});
    }

    /**
     * Keeps only those orgs that own at least one book with isbizunit true. The set removes
     * duplicates when an org has several books.
     */
    private static Set<Long> filterByAcctBook(Set<Long> set) {
        QFilter orgInFilter = new QFilter("org", "in", set);
        QFilter bizUnitFilter = new QFilter("isbizunit", "=", true);
        DynamicObjectCollection coll = QueryServiceHelper.query("gl_accountbook", "org.id",
                new QFilter[]{orgInFilter, bizUnitFilter});
        Set<Long> newSet = new HashSet<Long>();
        for (DynamicObject book : coll) {
            newSet.add(book.getLong("org.id"));
        }
        return newSet;
    }

    /**
     * 根据组织关系获取业务组织
     *
     * @param acctOrgId 会计组织
     * @return 业务组织Set
     */
    public static Set<Long> getBizOrgIds(long acctOrgId) {
        // The input org is always part of the result, even when no relation rows exist. For
        // example, acct org 200 with relations from 100 and 101 gives {200, 100, 101}.
        Set<Long> set = new HashSet<>();
        set.add(acctOrgId);
        /**
         * 过虑业务组织与核算组织的关系fromorg：业务组织，toorg：核算组织,typerelation：业务组织到核算组织的关系
         */
        QFilter typeFilter = new QFilter("typerelation.totype", "=", "10");
        QFilter toOrgFilter = new QFilter("toorg", "=", acctOrgId);
        DynamicObjectCollection bizOrgColl = QueryServiceHelper.query("bos_org_orgrelation",
                "fromorg,toorg,id", new QFilter[]{toOrgFilter, typeFilter});
        // Both branches return the same set, so the size check only avoids an empty loop.
        if (null != bizOrgColl && bizOrgColl.size() != 0) {
            // 查询出业务组织
            for (DynamicObject accsys : bizOrgColl) {
                set.add(accsys.getLong("fromorg"));
            }
            return set;
        }
        return set;
    }

    /**
     * 根据业务组只获取核算组织
     *
     * @param bizOrgID 业务组织
     * @return 核算组织Set
     */
    private static Set<Long> getAcctOrgIds(long bizOrgID) {
        // Walks the relation in the opposite direction to getBizOrgIds, from fromorg to toorg. It
        // does not include the input org, so it returns an empty set when no relation exists.
        Set<Long> set = new HashSet<>();
        /**
         * 过虑业务组织与核算组织的关系fromorg：业务组织，toorg：核算组织,typerelation：业务组织到核算组织的关系
         */
        QFilter typeFilter = new QFilter("typerelation.totype", "=", "10");
        QFilter fromOrgFilter = new QFilter("fromorg", "=", bizOrgID);
        DynamicObjectCollection bizOrgColl = QueryServiceHelper.query("bos_org_orgrelation",
                "fromorg,toorg,id", new QFilter[]{fromOrgFilter, typeFilter});
        if (null != bizOrgColl && bizOrgColl.size() != 0) {
            // 查询出核算组织
            for (DynamicObject accsys : bizOrgColl) {
                set.add(accsys.getLong("toorg"));
            }
            return set;
        }
        return set;
    }

    /**
     * 获取启用的单据
     *
     * @return
     */
    public static List<String> getDapBillEntitys() {
        // 排除事件类别
        QFilter typeQF = new QFilter("billentity", "!=", "ai_eventclass");
        // Only configs with isdap set are loaded, and the event-class entity is excluded. The
        // result keeps load order and may be empty.
        QFilter dapQF = new QFilter("isdap", "=", true);
        DynamicObject[] dapconfigs = BusinessDataServiceHelper.load("ai_dapconfig", "id,isdap,billentity",
                new QFilter[]{typeQF, dapQF});
        List<String> bills = new ArrayList<>(dapconfigs.length);
        for (DynamicObject config : dapconfigs) {
            // billentity is a reference field, so its pk is read as the entity key string.
            bills.add(config.getString("billentity.id"));
        }
        return bills;
    }

    /**
     * 获取单据下所有基础资料字段实体
     *
     * @param entityKey
     * @return
     */
    public static Set<String> getBillPropEntitys(String entityKey) {
        // Metadata comes from the platform cache by entity key.
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(entityKey);
        Set<String> es = new HashSet<>();
        // Starts at top level with parentKey null. This lets ordinary entries be walked, and
        // basedata fields may expand one level into their own entity types.
        searchPropEntity(es, entityType, null, true, true);
        return es;
    }

    private static void searchPropEntity(Set<String> entityIds, EntityType entityType, String parentKey,
                                         boolean searchSubEntity, boolean searchSubEntry) {
        for (IDataEntityProperty prop : entityType.getProperties()) {
            // Sub-entries are skipped unless searchSubEntry is set. Ordinary entries are followed
            // only while parentKey is null, so entries inside a basedata type reached by recursion
            // are never walked.
            if (prop instanceof EntryProp) {
                // 查下级分录字段
                if (prop instanceof SubEntryProp && !searchSubEntry) {
                    continue;
                } else if (!(prop instanceof SubEntryProp) && parentKey != null) {
                    continue;
                }

                EntityType subEntityType = (EntityType) ((EntryProp) prop).getItemType();
                String parentKeySub = null;
                if (prop instanceof SubEntryProp) {
                    // A sub-entry's key joins its parent entry's name and its own name.
                    parentKeySub = prop.getParent().getName() + "." + prop.getName();
                } else if (parentKey != null) {
                    parentKeySub = parentKey + "." + prop.getName();
                }
                // Recursing into an entry always re-enables basedata expansion, whatever the
                // caller passed.
                searchPropEntity(entityIds, subEntityType, parentKeySub, true, searchSubEntry);

            } else if (prop instanceof BasedataProp) {
                BasedataProp bdProp = (BasedataProp) prop;
                // Only basedata properties with a non-empty alias add their base entity id.
                if (StringUtils.isNotEmpty(prop.getAlias())) {
                    entityIds.add(bdProp.getBaseEntityId());
                }

                // 是否查基础资料字段下级
                if (searchSubEntity && !(bdProp instanceof FlexProp)) {
                    // Expands the basedata's own entity type with both flags false and parentKey
                    // set to the field name. This stops the recursion after one level and skips
                    // that type's entries and sub-entries. FlexProp fields are never expanded.
                    searchPropEntity(entityIds,
                            EntityMetadataCache.getDataEntityType(bdProp.getComplexType().getName()), bdProp.getName(),
                            false, false);
                }// end if
            }
        }
    }

    /**
     * 根据基础资料字段配置，获取目标基础资料ID
     *
     * @param mappingid
     * @param srcID
     * @return
     */
    public static Object getBaseDataMappingDataID(Long mappingid, Object srcID) {
        // The mapping record is loaded by id, and everything below reads its fields.
        DynamicObject mapping = BusinessDataServiceHelper.loadSingle(mappingid, "ai_basedatamapping");
        DynamicObjectCollection fieldentry = mapping.getDynamicObjectCollection("fieldmapentry");
        // Only the first field-mapping row is used. Its field key, prefixed with "f", becomes the
        // source column name in the custom SQL below.
        String srcEntityKey = fieldentry.get(0).getString("entityid");
        String srcField = "f" + fieldentry.get(0).getString("fieldkey");
        // The target entity key is the pk of the destbasedata reference, as a string.
        String destEntityKey = mapping.getDynamicObject("destbasedata").getPkValue().toString();
        String mapType = mapping.getString("type");
        // A blank mapping type stops the lookup with a localized runtime exception before any
        // branch runs.
        if (StringUtils.isBlank(mapType)) {
            throw new RuntimeException(
                    ResManager.loadKDString("数据映射关系数据错误，请重新保存数据映射关系。", "DapUtil_0", "fi-ai-common", new Object[0]));
        }
        // The plugin branch creates the named class and calls its getMappingBaseDataID(Object) by
        // reflection. A null or 0 result gives null, and each listed reflection exception is
        // logged and also gives null.
        if ("plugin".equalsIgnoreCase(mapType)) {
            String mappingplugin = mapping.getString("mappingplugin");
            try {
                // 创建实例
                Object mapIns = TypesContainer.createInstance(mappingplugin);
                Method getMe = mapIns.getClass().getMethod("getMappingBaseDataID", Object.class);
                Object destID = getMe.invoke(mapIns, srcID);
                Long destIDL = (Long) destID;
                // The cast is done before the null check, which works because casting null yields
                // null.
                if (destID == null || destIDL.longValue() == 0) {
                    return null;
                }
                return destIDL;
            } catch (IllegalAccessException | NoSuchMethodException | SecurityException | IllegalArgumentException
                    | InvocationTargetException e) {
                log.error(e);
            }
            return null;
        }
        // The non-plugin flags are tried in order: custom rows first, then number and name
        // together.
        boolean bynumber = mapping.getBoolean("bynumber");
        boolean byname = mapping.getBoolean("byname");
        boolean bycustom = mapping.getBoolean("bycustom");
        // The custom branch reads every entry row of this mapping and returns the first target
        // whose source value equals srcID by equals(). If none match, control continues to the
        // number and name checks.
        if (bycustom) {
            String selectSql = "select " + srcField
                    + " as src,fdestdatamapping as tar from t_ai_basedatamappingentry where fid = " + mappingid;
            DataSet queryDataSet = DB.queryDataSet(DapUtil.class.getName(), DBRoute.of("fi"), selectSql);
            try {
                for (Row row : queryDataSet) {
                    Object src = row.get("src");
                    if (src != null && src.equals(srcID)) {
                        return row.get("tar");
                    }
                }// end for
            } finally {
                // Closing in finally releases the dataset even when a match returns from inside
                // the loop.
                queryDataSet.close();
            }
        }
        List<QFilter> filter = new ArrayList<>();
        // When both bynumber and byname are set, both filters apply together. Each loads the
        // source object separately to read its number or name.
        if (bynumber) {
            DynamicObject srcObj = BusinessDataServiceHelper.loadSingle(srcID, srcEntityKey);
            String srcNumber = srcObj.getString("number");
            QFilter numberFilter = new QFilter("number", "=", srcNumber);
            filter.add(numberFilter);
        }
        if (byname) {
            DynamicObject srcObj = BusinessDataServiceHelper.loadSingle(srcID, srcEntityKey);
            String srcName = srcObj.getString("name");
            QFilter nameFilter = new QFilter("name", "=", srcName);
            filter.add(nameFilter);
        }
        // With no number or name flag, no query runs and the result is null.
        if (filter.size() > 0) {
            QFilter[] filters = filter.toArray(new QFilter[filter.size()]);
            // Only the id of the target is selected. The first object matching the filters
            // supplies the returned pk.
            DynamicObject destObj = BusinessDataServiceHelper.loadSingle(destEntityKey, "id", filters);
            if (destObj != null) {
                return destObj.getPkValue();
            }
        }
        return null;
    }

    /**
     * 获取实体及其分录下的所有字段
     *
     * @param entityType
     * @return 字段名集合
     */
    public static Set<String> getVchFields(IDataEntityType entityType) {
        // Flattens the entity and all its entries into one set of field names, so fields with the
        // same name at different levels merge into one.
        Set<String> fields = new HashSet<>();
        for (IDataEntityProperty property : entityType.getProperties()) {
            // Entry and sub-entry properties are both handled by recursing into their item type.
            if (property instanceof EntryProp || property instanceof SubEntryProp) {
                IDataEntityType childEntity = (EntityType) ((EntryProp) property).getItemType();
                fields.addAll(getVchFields(childEntity));
            } else if (property instanceof IFieldHandle) {
                fields.add(property.getName());
            }
        }
        return fields;
    }

    /**
     * 构造字段列表
     *
     * @param entityIds               关心的实体ID
     * @param srcMainEntityType       单据
     * @param searchSubEntity         是否找基础资料的子得类型
     * @param searchSubEntry          是否找分录的子分录
     * @param searchSubEntrySubEntitySub 是否找分录的子分录的基础资料的子类型
     * @return 字段列表
     */
    public static List<ComboItem> buildPropComboItems(Set<String> entityIds, MainEntityType srcMainEntityType,
                                                      boolean searchSubEntity, boolean searchSubEntry, boolean searchSubEntrySubEntitySub) {
        // Passing a null group means assistant fields are added only through the entityIds check
        // in searchBDField.
        return buildPropComboItems(entityIds, srcMainEntityType, searchSubEntity, searchSubEntry, searchSubEntrySubEntitySub, null);
    }

    /**
     * 构造字段列表
     *
     * @param entityIds               关心的实体ID
     * @param srcMainEntityType       单据
     * @param searchSubEntity         是否找基础资料的子得类型
     * @param searchSubEntry          是否找分录的子分录
     * @param searchSubEntrySubEntitySub 是否找分录的子分录的基础资料的子类型
     * @return 字段列表
     */
    public static List<ComboItem> buildPropComboItems(Set<String> entityIds, MainEntityType srcMainEntityType,
                                                      boolean searchSubEntity, boolean searchSubEntry, boolean searchSubEntrySubEntitySub, String assisantGroup) {
        List<ComboItem> items = new ArrayList<>();
        // A blank item with an empty caption always goes in first. The comparator below keeps it
        // at the front.
        ComboItem blankItem = new ComboItem();
        blankItem.setValue("");
        blankItem.setCaption(new LocaleString());
        items.add(blankItem);
        searchBDField(entityIds, srcMainEntityType, items, null, null, searchSubEntity, searchSubEntry,
                searchSubEntrySubEntitySub, assisantGroup);
        // The blank item sorts first, then values without a dot, then values with a dot. Within
        // each group the order is descending by string. For example, "a", "b.c" and "b" sort as
        // the blank item, "b", "a", "b.c".
        items.sort(new Comparator<ComboItem>() {
            // 排序，高层级在前
            @Override
            public int compare(ComboItem arg0, ComboItem arg1) {
                String arg0Str = arg0.getValue();
                String arg1Str = arg1.getValue();
                if ("".equals(arg0Str)) {
                    return -1;
                }
                if ("".equals(arg1Str)) {
                    return 1;
                }
                // 根据是否含.号计算优先级
                if (arg0Str.indexOf('.') >= 0 && arg1Str.indexOf('.') < 0) {
                    return 1;
                } else if (arg0Str.indexOf('.') < 0 && arg1Str.indexOf('.') >= 0) {
                    return -1;
                }
                return arg1.getValue().compareTo(arg0.getValue());
            }
        });
        return items;
    }

    /**
     * 构造字段列表
     *
     * @param entityIds
     * @param entityType
     * @param parentName
     * @param parentKey
     * @param searchSubEntity
     * @param searchSubEntry
     * @param searchSubEntrySubEntitySub
     * @return 列表项、值->列表项
     */
    public static Map<String, ComboItem> buildPropComboItemsByItemClass(Set<String> entityIds, MainEntityType entityType,
                                                                        String parentName, String parentKey, boolean searchSubEntity, boolean searchSubEntry,
                                                                        boolean searchSubEntrySubEntitySub) {
        // The search fills two maps keyed by type-property name: itemProps holds the field item
        // and itemTypes holds the wanted entity id. Joining them gives keys like
        // "asstype==bd_customer" when a field's type property allows bd_customer and bd_customer
        // is in entityIds.
        Map<String, ComboItem> result = new HashMap<>();
        Map<String, ComboItem> itemProps = new HashMap<>();
        Map<String, String> itemTypes = new HashMap<>();
        searchBDFieldByItemClass(entityIds, entityType, itemProps, itemTypes, parentName, parentKey, searchSubEntity,
                searchSubEntry, searchSubEntrySubEntitySub);

        // 过滤出关心的值
        String filter = null;
        // Fields whose type property matched no wanted entity are dropped. Both maps use put, so
        // when several fields share a type property, or several ids match, only the last one
        // remains.
        for (Map.Entry<String, ComboItem> entry : itemProps.entrySet()) {
            String itemType = entry.getKey();
            if (itemTypes.containsKey(itemType)) {
                filter = itemType + "==" + itemTypes.get(itemType);
                result.put(filter, entry.getValue());
            }
        }
        return result;
    }

    /**
     * Uses the same entry traversal as searchBDField but never expands basedata fields. It
     * collects only item-class type properties and item-class fields.
     */
    private static void searchBDFieldByItemClass(Set<String> entityIds, EntityType entityType,
                                                 Map<String, ComboItem> itemProps, Map<String, String> itemTypes, String parentName, String parentKey,
                                                 boolean searchSubEntity, boolean searchSubEntry, boolean searchSubEntrySubEntitySub) {
        for (IDataEntityProperty prop : entityType.getProperties()) {
            if (prop instanceof EntryProp) {
                // 查下级分录字段
                if (prop instanceof SubEntryProp && !searchSubEntry) {
                    continue;
                } else if (!(prop instanceof SubEntryProp) && parentKey != null) {
                    continue;
                }

                EntityType subEntityType = (EntityType) ((EntryProp) prop).getItemType();
                String parentKeySub = null;
                // An entry's caption starts from its display name. It is prefixed with the parent
                // caption only when nested.
                String parentNameSub = subEntityType.getDisplayName().toString();
                if (prop instanceof SubEntryProp) {
                    parentKeySub = prop.getParent().getName() + "." + prop.getName();
                    parentNameSub = parentName + "." + parentNameSub;
                } else if (parentKey != null) {
                    parentKeySub = parentKey + "." + prop.getName();
                    parentNameSub = parentName + "." + parentNameSub;
                } else {
                    // A top-level entry's key is just its own name.
                    parentKeySub = prop.getName();
                }
                searchBDFieldByItemClass(entityIds, subEntityType, itemProps, itemTypes, parentNameSub, parentKeySub,
                        searchSubEntrySubEntitySub, searchSubEntry, searchSubEntrySubEntitySub);

            } else if (prop instanceof ItemClassTypeProp) {
                ItemClassTypeProp typeProp = (ItemClassTypeProp) prop;
                // 关心的类型：存在映射基础资料
                for (String typeId : typeProp.getBaseEntityIds()) {
                    if (entityIds.contains(typeId)) {
                        // Records the type-property name together with an allowed entity id that
                        // the caller wants.
                        itemTypes.put(typeProp.getName(), typeId);
                    }
                }
            } else if (prop instanceof ItemClassProp) {
                ItemClassProp itemProp = (ItemClassProp) prop;
                // 添加字段列表
                String parentNameNext = parentName + "." + itemProp.getDisplayName().toString();
                if (parentName == null) {
                    // With no parent caption, the field's own display name is used.
                    parentNameNext = itemProp.getDisplayName().toString();
                }
                String typeId = itemProp.getTypePropName();

                ComboItem item = new ComboItem();
                if (parentKey != null) {
                    item.setValue(parentKey + "." + itemProp.getName());
                } else {
                    item.setValue(itemProp.getName());
                }
                if (parentName != null) {
                    item.setCaption(new LocaleString(parentNameNext));
                } else {
                    // At top level the caption is the entity's display name joined to the field's
                    // display name.
                    parentNameNext = entityType.getDisplayName().toString() + "." + itemProp.getDisplayName().toString();
                    item.setCaption(new LocaleString(parentNameNext));
                }
                // Keyed by the name of the type property that controls this field, which is how
                // buildPropComboItemsByItemClass joins it to itemTypes.
                itemProps.put(typeId, item);
            }
        }
    }

    private static void searchBDField(Set<String> entityIds, EntityType entityType, List<ComboItem> items, String parentName,
                                      String parentKey, boolean searchSubEntity, boolean searchSubEntry, boolean searchSubEntrySubEntitySub) {
        searchBDField(entityIds, entityType, items, parentName, parentKey, searchSubEntity, searchSubEntry, searchSubEntrySubEntitySub, null);
    }

    /**
     * Adds a ComboItem for every basedata field whose entity is wanted, and searches entries and
     * one level of basedata types. Item values are property paths, and captions are display-name
     * paths.
     */
    private static void searchBDField(Set<String> entityIds, EntityType entityType, List<ComboItem> items, String parentName,
                                      String parentKey, boolean searchSubEntity, boolean searchSubEntry, boolean searchSubEntrySubEntitySub, String assisantGroup) {
        for (IDataEntityProperty prop : entityType.getProperties()) {
            if (prop instanceof EntryProp) {
                // 查下级分录字段
                if (prop instanceof SubEntryProp && !searchSubEntry) {
                    continue;
                } else if (!(prop instanceof SubEntryProp) && parentKey != null) {
                    continue;
                }

                EntityType subEntityType = (EntityType) ((EntryProp) prop).getItemType();
                String parentKeySub = null;
                String parentNameSub = subEntityType.getDisplayName().toString();
                if (prop instanceof SubEntryProp) {
                    parentKeySub = prop.getParent().getName() + "." + prop.getName();
                    parentNameSub = parentName + "." + parentNameSub;
                } else if (parentKey != null) {
                    parentKeySub = parentKey + "." + prop.getName();
                    parentNameSub = parentName + "." + parentNameSub;
                } else {
                    parentKeySub = prop.getName();
                }
                // For fields inside entries, searchSubEntrySubEntitySub decides whether their
                // basedata types are expanded. It is passed in the searchSubEntity position.
                searchBDField(entityIds, subEntityType, items, parentNameSub, parentKeySub, searchSubEntrySubEntitySub, searchSubEntry, searchSubEntrySubEntitySub, assisantGroup);

            } else if (prop instanceof BasedataProp) {
                BasedataProp bdProp = (BasedataProp) prop;

                // 添加字段列表
                String parentNameNext = parentName + "." + bdProp.getDisplayName().toString();
                if (parentName == null) {
                    parentNameNext = bdProp.getDisplayName().toString();
                }

                // A field matches when its base entity is wanted and its alias is non-empty. For
                // example, top-level "customer" gives value "customer", and inside entry "entry"
                // it gives "entry.customer".
                if (entityIds.contains(bdProp.getBaseEntityId()) && StringUtils.isNotEmpty(prop.getAlias())) {
                    ComboItem item = new ComboItem();
                    if (parentKey != null) {
                        item.setValue(parentKey + "." + bdProp.getName());
                    } else {
                        item.setValue(bdProp.getName());
                    }
                    if (parentName != null) {
                        item.setCaption(new LocaleString(parentNameNext));
                    } else {
                        parentNameNext = entityType.getDisplayName().toString() + "." + bdProp.getDisplayName().toString();
                        item.setCaption(new LocaleString(parentNameNext));
                    }
                    // Non-assistant fields are always added. An assistant field is added when
                    // assisantGroup equals its assistant type id.
                    if (!(prop instanceof AssistantProp)) {
                        items.add(item);
                    } else if (!StringUtils.isEmpty(assisantGroup) && assisantGroup.equals(((AssistantProp) prop).getAsstTypeId())) {
                        items.add(item);
                    }
                    // 辅助项: 关联的都加进去
                    if (prop instanceof AssistantProp && entityIds.contains(((AssistantProp) prop).getAsstTypeId())) {
                        items.add(item);
                    }
                } else if (searchSubEntity && StringUtils.isNotEmpty(prop.getAlias()) && !(bdProp instanceof FlexProp)) {
                    searchBDField(entityIds, EntityMetadataCache.getDataEntityType(bdProp.getComplexType().getName()), items,
                            parentNameNext, bdProp.getName(), false, false, false, assisantGroup);
                }
            }
        }
    }

    /**
     * 获取菜单中配置的所有表单标识
     * @return
     */
    public static Set<String> getBaseDateForMenu() {
        // Reads form ids from the menu runtime table on the meta route. The set removes duplicates
        // across menu rows.
        final String select = "FFORMID";
        String selectSql = "select " + select + " from t_meta_menuruntime WHERE FFORMID != ?";
        // The exclusion value is passed as a bound parameter rather than concatenated into the
        // SQL.
        DataSet queryDataSet = DB.queryDataSet(DapUtil.class.getName() + "query",DBRoute.meta, selectSql, new Object[] {' '});
        Set<String> formnumber = new HashSet<>(16);
        try {
            while (queryDataSet.hasNext()){
                Row row =queryDataSet.next();
                formnumber.add(row.getString(select));
            }
        } finally {
            // The dataset is closed in finally so it is released even if reading a row fails.
            queryDataSet.close();
        }
        // Removes entries equal to the literal text "null".
        formnumber.removeIf(app ->"null".equals(app));
        return formnumber;
    }

    /**
     * 移除核算项类型控件
     *
     * @param items     列表
     * @param srcMainET 单据
     */
    public static void removeItemClassPropComboItem(List<ComboItem> items, MainEntityType srcMainET) {
        // Each item's value is looked up as a property name on the main entity type. Only items
        // whose property is an ItemClassProp are removed.
        Iterator<ComboItem> itemIter = items.iterator();
        while (itemIter.hasNext()) {
            ComboItem comboItem = itemIter.next();
            String propName = comboItem.getValue();
            DynamicProperty prop = srcMainET.getProperty(propName);
            if (prop instanceof ItemClassProp) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the list.
                itemIter.remove();
            }
        }
    }

    /**
     * 根据实体ID或标识获取MainEntityType
     *
     * @param number 实体ID或标识
     * @return 实体信息
     */
    public static MainEntityType getEntityTypeByNumber(Object number) {
        // A null input returns null. All-digit text is treated as an entity id, and any other text
        // as an entity key for the metadata cache.
        MainEntityType srcMainET = null;
        if (number != null) {
            String entityNumber = number.toString();
            if (isNumeric(entityNumber)) {
                srcMainET = AiEventMetaUtil.getEntityType(Long.valueOf(entityNumber));
            } else {
                srcMainET = EntityMetadataCache.getDataEntityType(entityNumber);
            }
        }
        return srcMainET;
    }

    /**
     * 判断是否为数字字符串
     *
     * @param str 字符串A
     * @return true:数字,false:其它
     */
    public static boolean isNumeric(String str) {
        // matches() requires the whole string to be digits, so "12345" is true, while "12a" and
        // "-5" are false. The pattern is recompiled on each call.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
