/*
 * Resolves account-book ids from organization and book-type ids or numbers, checking a thread
 * cache, then a distributed cache, then a query on gl_accountbook. It builds view → organization →
 * book-type maps by joining business-unit account books with accounting-system views on their
 * accountingsys field, and stores the serialized maps in the distributed cache. Those maps, the
 * user's organization permissions from the permission service, and recursive parent or child walks
 * over bos_org_structure data sets together produce permitted organization lists, filters, combo
 * items and the set of views an organization sits in. Every member is static.
 */
package kd.fi.ai.accsys;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.AppMetadataCache;
import kd.bos.ext.fi.accountref.AccountRefUtils;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.ai.cache.CacheHelper;
import kd.fi.ai.cache.CacheKey;
import kd.fi.ai.cache.CacheModule;
import kd.fi.ai.cache.DistributeCache;
import kd.fi.ai.cache.ThreadCacheKey;
import kd.fi.ai.enums.PermissonType;
import kd.fi.ai.util.ContextUtil;
import kd.fi.ai.util.GLUtil;

public class AccSysUtil {

    private AccSysUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Memoized in the thread cache under a key built from both ids; the id itself comes from the
     * layered lookup in getBookIdFromCache, and null is returned when no gl_accountbook row has
     * this org and book type.
     */
    public static AccountBookInfo getBookFromAccSys(long org, long bookType) {
        return ThreadCache.get(ThreadCacheKey.getAccountBookKey(org, bookType),
                () -> {
                    Long bookId = getBookIdFromCache(org, bookType);
                    return bookId == null ? null
                            : new AccountBookInfo(bookId);
                });
    }

    /**
     * Same as the id overload but matched on organization and book-type numbers, so it uses its
     * own thread and distributed cache keys; a book reached by ids and by numbers is cached under
     * both.
     */
    public static AccountBookInfo getBookFromAccSys(String orgNumber, String bookTypeNumber) {
        return ThreadCache.get(ThreadCacheKey.getAccountBookKey(orgNumber, bookTypeNumber),
                () -> {
                    Long bookId = getBookIdFromCache(orgNumber, bookTypeNumber);
                    return bookId == null ? null
                            : new AccountBookInfo(bookId);
                });
    }

    /**
     * Resolves each organization separately, so the list follows the iteration order of orgSet and
     * skips organizations without a book; a null element is unboxed to long and throws
     * NullPointerException.
     */
    public static List<AccountBookInfo> getBookFromAccSys(Set<Long> orgSet, long bookType) {
        List<AccountBookInfo> result = new ArrayList<>();
        for (Long org : orgSet) {
            AccountBookInfo bookInfo = getBookFromAccSys(org, bookType);
            if (bookInfo != null) {
                result.add(bookInfo);
            }
        }
        return result;
    }

    /**
     * The default book is the first book of the organization when books are ordered by the account
     * type of their book type, as chosen in getDefBookIdFromCache.
     */
    public static AccountBookInfo getDefaultBookFromAccSys(Long orgId) {
        return ThreadCache.get(ThreadCacheKey.getDefAccountBookIdKey(orgId), () -> {
            Long bookId = getDefBookIdFromCache(orgId);
            return bookId == null ? null : new AccountBookInfo(bookId);
        });
    }

    /**
     * Returns every book id of the organization, ordered by the account type of its book type; the
     * query runs once per thread key and is empty, not null, when the organization has no book.
     */
    public static List<Long> getAllBookFromAccSys(long orgId) {
        return ThreadCache.get(ThreadCacheKey.getAllBookIdKey(orgId),
                () -> {
                    QFilter orgFilter = new QFilter("org", QCP.equals, orgId);
                    DynamicObjectCollection coll = QueryServiceHelper.query("gl_accountbook", "id",
                            new QFilter[] {orgFilter},
                            "bookstype.accounttype");
                    List<Long> idList = new ArrayList<Long>();
                    for (DynamicObject obj : coll) {
                        idList.add(obj.getLong("id"));
                    }
                    return idList;
                });
    }

    /**
     * Both arguments are cast to Long and unboxed for the id lookup, so they must be Long: another
     * number type throws ClassCastException and null throws NullPointerException; sel is the field
     * list handed to loadSingleFromCache.
     */
    public static DynamicObject loadSingleBook(Object orgId, Object bookTypeId, String sel) {
        Long bookId = getBookIdFromCache((Long) orgId, (Long) bookTypeId);
        return bookId == null ? null
                : BusinessDataServiceHelper.loadSingleFromCache(bookId, "gl_accountbook", sel);
    }

    @SuppressWarnings("unchecked")
    private static Long getBookIdFromCache(long org, long bookType) {
        // Layered lookup: the thread cache first, then the distributed book cache, and only on a
        // miss there a query whose id is written back for other threads and servers.
        return ThreadCache.get(ThreadCacheKey.getBookIdKey(org, bookType), () -> {
            String key = CacheKey.getKey(org, bookType);
            DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.book);
            String bookIdStr = cache.get(key);
            long result = 0;
            // An empty or absent entry in the distributed cache means the pair has not been
            // resolved yet, so the database is queried.
            if (StringUtils.isEmpty(bookIdStr)) {
                QFilter orgF = new QFilter("org", QCP.equals, org);
                QFilter bookTypeF = new QFilter("bookstype", QCP.equals, bookType);
                DynamicObject book = QueryServiceHelper.queryOne("gl_accountbook", "id",
                        new QFilter[] {orgF, bookTypeF});
                // A missing book returns null and writes nothing to the distributed cache, so
                // later threads query again for the same pair.
                if (book == null) {
                    return null;
                }
                result = book.getLong("id");
                // Stored as a decimal string, e.g. id 123456 becomes "123456", which the else
                // branch parses back with Long.parseLong.
                cache.put(key, String.valueOf(result));
            } else {
                result = Long.parseLong(bookIdStr);
            }
            return result;
        });
    }

    private static Long getBookIdFromCache(String orgNumber, String bookTypeNumber) {
        return ThreadCache.get(ThreadCacheKey.getBookIdKey(orgNumber, bookTypeNumber), () -> {
            // The distributed key joins both numbers with a hyphen, e.g. organization "1001" and
            // book type "01" give "1001-01"; it shares the book cache module with the id-keyed
            // entries.
            String key = orgNumber + "-" + bookTypeNumber;
            DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.book);
            String bookIdStr = cache.get(key);
            long result = 0L;
            if (StringUtils.isEmpty(bookIdStr)) {
                QFilter orgF = new QFilter("org.number", QCP.equals, orgNumber);
                QFilter bookTypeF = new QFilter("bookstype.number", QCP.equals, bookTypeNumber);
                // Uses query rather than queryOne and takes the first row, so when several books
                // match the numbers the first returned row wins.
                DynamicObjectCollection book = QueryServiceHelper.query("gl_accountbook", "id",
                                new QFilter[]{orgF, bookTypeF});
                if (book.size() == 0) {
                    return null;
                }
                result = book.get(0).getLong("id");
                cache.put(key, String.valueOf(result));
            } else {
                result = Long.parseLong(bookIdStr);
            }
            return result;
        });
    }

    @SuppressWarnings("unchecked")
    private static Long getDefBookIdFromCache(Long orgId) {
        // The query is limited to one row ordered by bookstype.accounttype, so the book whose book
        // type has the first account type becomes the default; null when the organization has no
        // book.
        return ThreadCache.get(ThreadCacheKey.getDefBookIdKey(orgId), () -> {
            QFilter qf = new QFilter("org", QCP.equals, orgId);
            DynamicObjectCollection bookColl =
                    QueryServiceHelper.query("gl_accountbook", "id", qf.toArray(), "bookstype.accounttype", 1);
            return (bookColl != null && bookColl.size() > 0)
                    ? (Long) bookColl.get(0).getLong("id")
                    : null;
        });

    }

    /**
     * Not cached: each call queries one gl_accountbook row of the organization and returns its
     * isbizunit flag, and false when the organization has no book at all.
     */
    public static boolean isBizUnit(long orgId) {
        QFilter qFilter = new QFilter("org", QCP.equals, orgId);
        DynamicObject dyn = QueryServiceHelper.queryOne("gl_accountbook", "id,isbizunit", new QFilter[] {qFilter});
        if (dyn == null) {
            return false;
        }
        return dyn.getBoolean("isbizunit");
    }

    /**
     * Builds combo items of the organizations in view "10" the current user has permission for.
     *
     * @param entityId
     * @param isIncludeUnit not used here
     * @param permType      permission type
     *
     * @return
     */
    public static List<ComboItem> getAcctOrgComboItem(String entityId, boolean isIncludeUnit,
                                                      PermissonType permType) {

        // Insertion order is kept only until the second query, which reorders the organizations by
        // number.
        Set<Long> orgSet = new LinkedHashSet<>();
        // Permissions are checked against the "iep" application id for the given entity and
        // permission type.
        String appId = AppMetadataCache.getAppInfo("iep").getId();
        HasPermOrgResult permOrgRs = PermissionServiceHelper.getAllPermOrgs(ContextUtil.getUserId(), appId, entityId,
                permType.getPermId());
        List<Long> permOrgs = new ArrayList<>();
        // Candidate organizations are those in the organization structure of the view numbered
        // "10".
        QFilter orgFilter1 = new QFilter("view.number", QCP.equals, "10");
        try (
                DataSet orgCol = QueryServiceHelper.queryDataSet(AccSysUtil.class.getName(),
                        "bos_org_structure", "org",
                        new QFilter[] {orgFilter1}, null)) {
            for (Row r : orgCol) {
                orgSet.add(r.getLong("org"));
            }
        }

        // With permission on all organizations the candidate set is kept whole; otherwise it is
        // narrowed to the permitted organizations.
        if (!permOrgRs.hasAllOrgPerm()) {
            permOrgs = permOrgRs.getHasPermOrgs();
            orgSet.retainAll(permOrgs);
        }
        // The second query reads id, number and name of the remaining organizations sorted by
        // number; each combo item shows the name and carries the organization id as a string.
        QFilter orgFilter = new QFilter("id", QCP.in, orgSet);
        List<ComboItem> comboItems = new ArrayList<>();

        try (
                DataSet orgCol = QueryServiceHelper.queryDataSet(AccSysUtil.class.getName(),
                        "bos_org",
                        "id orgId,number,name orgname", new QFilter[] {orgFilter}, "number");) {
            for (Row r : orgCol) {
                ComboItem c = new ComboItem();
                String orgPk = r.getString("orgId");
                c.setCaption(new LocaleString(r.getString("orgname")));
                c.setValue(orgPk);
                comboItems.add(c);
            }
        }

        return comboItems;
    }

    /**
     * Builds combo items of the book types of the organization's business-unit account books.
     * 
     * @param orgId
     * @return
     */
    public static List<ComboItem> getBookTypeComboByOrg(long orgId) {
        List<ComboItem> result = new ArrayList<>();
        DynamicObjectCollection query = QueryServiceHelper
                .query("gl_accountbook", "org,bookstype,bookstype.name btname",
                        new QFilter[] {new QFilter("org", "=", orgId), new QFilter("isbizunit", "=", "1")});
        // One item per business-unit book of the organization, captioned with the book-type name
        // and valued with the book-type id as a string.
        for (DynamicObject dyn : query) {
            ComboItem item = new ComboItem();
            long bookstype = (long) dyn.getLong("bookstype");
            String btname = dyn.getString("btname");
            item.setCaption(new LocaleString(btname));
            item.setValue(String.valueOf(bookstype));
            result.add(item);
        }
        return result;
    }

    /**
     * Returns a filter on the accounting organizations the current user has permission for.
     *
     * @param entityId
     * @param isIncludeUnit whether parent organizations in the views are included
     * @param permType      permission type
     *
     * @return
     */
    public static QFilter getAcctOrgFilter(String entityId, boolean isIncludeUnit,
                                           PermissonType permType) {
        // Wraps the permitted accounting organization ids from getAcctOrgPkList in an "id in"
        // filter.
        List<Long> orgIds = getAcctOrgPkList(entityId, isIncludeUnit, permType);
        return new QFilter("id", QCP.in, orgIds);
    }

    /**
     * Returns the current login organization if it is a permitted accounting organization,
     * otherwise the first permitted one, or 0 if there is none.
     *
     * @param entityId
     * @param isIncludeUnit whether parent organizations in the views are included
     * @param permType      permission type
     *
     * @return
     */
    public static long getAccountingOrg(String entityId, boolean isIncludeUnit,
                                        PermissonType permType) {
        List<Long> orgIds = getAcctOrgPkList(entityId, isIncludeUnit, permType);
        long orgId = 0L;
        if (!orgIds.isEmpty()) {
            // The login organization is preferred when permitted; for example with orgIds [5, 7],
            // login org 7 gives 7 and login org 9 gives 5, while an empty list leaves 0.
            Long curLoginOrg = (Long) RequestContext.get().getOrgId();
            Set<Long> orgIdSet = new HashSet<>(orgIds);
            if (orgIdSet.contains(curLoginOrg)) {
                orgId = curLoginOrg;
            } else {
                orgId = orgIds.get(0);
            }
        }
        return orgId;
    }

    /**
     * Returns the ids of the accounting organizations the current user has permission for.
     *
     * @param entityId
     * @param isIncludeUnit whether parent organizations in the views are included
     * @param permType      permission type
     *
     * @return
     */
    public static List<Long> getAcctOrgPkList(String entityId, boolean isIncludeUnit, PermissonType permType) {

        String appId = AppMetadataCache.getAppInfo("iep").getId();
        HasPermOrgResult permOrgRs = PermissionServiceHelper.getAllPermOrgs(ContextUtil.getUserId(), appId, entityId,
                permType.getPermId());
        Set<Long> orgSet = new LinkedHashSet<>();

        // With isIncludeUnit the candidates come from main and statistical views, otherwise from
        // main views only; both maps are built fresh per call, so their sets can be changed below.
        Map<Long, Set<Long>> viewOrgMap = isIncludeUnit ? getViewOrgMap() : getMainViewOrgMap();

        // The candidate set is the union of the book organizations over all chosen views.
        for (Set<Long> orgs : viewOrgMap.values()) {
            orgSet.addAll(orgs);
        }
        List<Long> permOrgs = new ArrayList<>();
        // Without permission on all organizations, only candidates the user holds permission for
        // remain.
        if (!permOrgRs.hasAllOrgPerm()) {
            permOrgs = permOrgRs.getHasPermOrgs();
            orgSet.retainAll(permOrgs);
        }

        // A copy is needed because the lambda below requires an effectively final variable, and
        // orgSet is reassigned further down.
        Set<Long> permChildOrg = new HashSet<>(orgSet);

        if (isIncludeUnit) {
            // The filter narrows each view's organization set in place to the permitted ones and
            // drops views left empty, so only views with a permitted organization have their
            // ancestors looked up.
            Map<Long, Set<Long>> filteredViewOrgMap = viewOrgMap.entrySet().stream().filter(entry -> {
                Set<Long> value = entry.getValue();
                value.retainAll(permChildOrg);
                return !value.isEmpty();
            }).collect(Collectors.toMap(Entry::getKey, Entry::getValue));


            // Collects ancestors across all views in insertion order without duplicates.
            Set<Long> parentOrgs = new LinkedHashSet<>();
            // collect the parent organizations of the permitted organizations in each view
            try (DataSet orgStructureByViews =
                    AccSysUtil.getOrgStructureByViews(filteredViewOrgMap.keySet())) {
                for (Entry<Long, Set<Long>> entry : filteredViewOrgMap.entrySet()) {
                    List<Long> rs = new LinkedList<>();
                    Set<Long> orgs = entry.getValue();
                    orgs.retainAll(orgSet);
                    if (!orgs.isEmpty()) {

                        // Each view filters its own copy of the structure data set, leaving the
                        // shared one for the next view.
                        try (DataSet orgDataSet = orgStructureByViews.copy()
                                .filter("view = " + entry.getKey())) {


                            // Ancestors only, topmost first; the organizations themselves are
                            // added after the loop.
                            rs = AccSysUtil.getParentOrgId(orgDataSet, orgs, false);
                        }
                    }
                    parentOrgs.addAll(rs);
                }
            }

            // Ancestors must also be permitted unless the user holds permission on all
            // organizations.
            if (!permOrgRs.hasAllOrgPerm()) {
                parentOrgs.retainAll(permOrgs);
            }
            // Permitted organizations follow their ancestors; e.g. organization 30 under 20 under
            // 10 yields [10, 20, 30].
            parentOrgs.addAll(orgSet);
            orgSet = parentOrgs;
        }
        return new ArrayList<>(orgSet);
    }

    /**
     * Scans the main-view map for a view whose organization entry lists the book type; the maps
     * are HashMaps, so if several main views match, which one is returned is not fixed; null when
     * none match.
     */
    public static Long getMainViewByOrgAndBT(Long orgId, Long bookTypeId) {
        Map<Long, Map<Long, List<Long>>> mainViewOrgBTMap = getMainViewOrgBTMap();
        for (Entry<Long, Map<Long, List<Long>>> entry : mainViewOrgBTMap.entrySet()) {
            Map<Long, List<Long>> orgBTMap = entry.getValue();


            for (Entry<Long, List<Long>> listEntry : orgBTMap.entrySet()) {
                if ((listEntry.getKey().equals(orgId)) && listEntry.getValue().contains(bookTypeId)) {
                    return entry.getKey();
                }
            }
        }

        return null;
    }

    public static Set<Long> getViewByOrg(Long orgId) {
        Map<Long, Set<Long>> viewOrgMap = getViewOrgMap();
        Map<Long, Set<Long>> statViewOrgMap = getStatViewOrgMap();
        Set<Long> viewList = new LinkedHashSet<>();

        // Only structure rows of this organization in views known from the view maps are read.
        QFilter orgFilter = new QFilter("org", QCP.equals, orgId);
        QFilter viewFilter = new QFilter("view", QCP.in, viewOrgMap.keySet());

        DynamicObjectCollection orgStructure = QueryServiceHelper.query("bos_org_structure", "view,view.number number",
                new QFilter[] {orgFilter, viewFilter});

        // Views are ordered by the part of their number after the first colon when one exists,
        // e.g. "A:02" sorts as "02" before "B:05" as "05"; rows with a null number are placed
        // first.
        orgStructure.sort((v1, v2) -> {
            String num1 = v1.getString("number");
            if (num1 == null) {
                return -1;
            }
            String num2 = v2.getString("number");
            if (num2 == null) {
                return 1;
            }
            String[] split1 = num1.split(":");
            String[] split2 = num2.split(":");
            String splitNum1 = split1.length > 1 ? split1[1] : split1[0];
            String splitNum2 = split2.length > 1 ? split2[1] : split2[0];
            return splitNum1.compareTo(splitNum2);
        });
        // A statistical view is skipped when the organization itself is one of its book
        // organizations; every other view found goes on to the ancestor check.
        for (DynamicObject dyn : orgStructure) {
            long view = dyn.getLong("view");
            Set<Long> orgs = statViewOrgMap.get(view);
            if (orgs != null && orgs.contains(orgId)) {
                continue;
            }
            viewList.add(view);
        }

        Set<Long> result = new LinkedHashSet<>();

        // A view is kept only if the organization is one of the view's book organizations or an
        // ancestor of one, which the includeChildSelf true argument checks in one set.
        try (DataSet orgStructureByViews = AccSysUtil.getOrgStructureByViews(viewList)) {
            for (Long view : viewList) {
                Set<Long> orgs = viewOrgMap.get(view);
                Set<Long> parentOrgId = new HashSet<>(
                        AccSysUtil.getParentOrgId(orgStructureByViews.copy().filter("view = " + view), orgs, true));

                if (parentOrgId.contains(orgId)) {
                    result.add(view);
                }
            }
        }
        return result;
    }

    /**
     * Queries the organization structure (org, parent, view) of the given views.
     * 
     * @param views view ids
     * @return
     */
    private static DataSet getOrgStructureByViews(Collection<Long> views) {
        // Returns org, parent and view rows for the given views in one query; callers filter
        // copies by view and close the returned data set.
        QFilter mainViewFilter = new QFilter("view", QCP.in, views);
        return QueryServiceHelper.queryDataSet("GLUtil.getParentOrgId", "bos_org_structure",
                "org,parent,view", new QFilter[] {mainViewFilter}, null);
    }

    /**
     * Maps each main and statistical view to its organizations.
     * 
     * @return
     */
    private static Map<Long, Set<Long>> getViewOrgMap() {
        // Flattens main and statistical views to view → organizations, dropping book types; new
        // sets are created, so callers may change them without touching the cached map.
        Map<Long, Map<Long, List<Long>>> viewOrgBTMap = getViewOrgBTMap();
        Map<Long, Set<Long>> viewOrgMap = new HashMap<>(viewOrgBTMap.size());
        for (Entry<Long, Map<Long, List<Long>>> entry : viewOrgBTMap.entrySet()) {
            Set<Long> orgSet = new HashSet<>(entry.getValue().keySet());
            viewOrgMap.put(entry.getKey(), orgSet);
        }
        return viewOrgMap;
    }

    /**
     * Combines the main and statistical view maps.
     * 
     * @return Map<Long, Map<Long, List<Long>>>: view -> organization -> book types
     * 
     */
    public static Map<Long, Map<Long/* organization */, List<Long>/* book types */>> getViewOrgBTMap() {
        // The statistical map is merged into the main map, so a view id present in both keeps its
        // statistical entry; both maps are fresh per call, so the merge does not change the
        // distributed cache.
        Map<Long, Map<Long, List<Long>>> mainViewOrgBTMap = getMainViewOrgBTMap();
        Map<Long, Map<Long, List<Long>>> statViewOrgBTMap = getStatViewOrgBTMap();
        mainViewOrgBTMap.putAll(statViewOrgBTMap);
        return mainViewOrgBTMap;
    }

    /**
     * Returns the permitted child organizations of the organization within the view.
     * 
     * @param org
     * @param view
     * @param formId
     * @return
     */
    public static Set<Long> getChildOrgsByView(Long org, Long view, String formId) {
        // The organization itself is counted among its descendants in the "10" tree of the view.
        Set<Long> parent = new HashSet<>();
        parent.add(org);
        Set<Long> childOrgList = getChildOrgId("10", view, parent, true);

        Set<Long> orgViewSet = new HashSet<>();
        Map<Long, Set<Long>> viewOrgMap = getViewOrgMap();
        // An unknown view gives an empty set here, which empties the result at the first
        // retainAll.
        Set<Long> orgSet = viewOrgMap.get(view);
        if (orgSet != null) {
            orgViewSet.addAll(orgSet);
        }

        // Permission is checked on main-view accounting organizations only, because isIncludeUnit
        // is false.
        List<Long> permOrgList = getAcctOrgPkList(formId, false, PermissonType.VIEW);
        childOrgList.retainAll(orgViewSet);
        childOrgList.retainAll(permOrgList);
        return childOrgList;
    }

    /**
     * Returns all descendants of the given parent organizations within the view.
     *
     * @param ovType            view tree type
     * @param iOrgViewId        view id
     * @param parentList        parent organizations
     * @param includeParentSelf whether the parents themselves are included
     * @return descendant organization ids
     */
    public static Set<Long> getChildOrgId(String ovType, Long iOrgViewId, Set<Long> parentList,
                                          boolean includeParentSelf) {
        // A null or empty parent set yields an empty result without querying.
        Set<Long> result = new HashSet<>();
        if (parentList == null || parentList.size() == 0) {
            return result;
        }

        if (includeParentSelf) {
            result.addAll(parentList);
        }

        // Rows are restricted to the given view whose tree type equals ovType.
        QFilter treeTypeFilter = new QFilter("view.treetype", QCP.equals, ovType);
        QFilter mainViewFilter = new QFilter("view", QCP.equals, iOrgViewId);
        try (DataSet orgDataSet =
                QueryServiceHelper.queryDataSet("GLUtil.getParentOrgId", "bos_org_structure", "org,parent",
                        new QFilter[] {treeTypeFilter, mainViewFilter}, null);) {

            // The helper fills result in place and recursion works on copies of orgDataSet, which
            // is closed when this block ends.
            getChildOrgIdHelper(parentList, result, orgDataSet);
            return result;
        }
    }

    /**
     * Recursively adds the children of the given parents to the result.
     */
    private static void getChildOrgIdHelper(Set<Long> parentList, Set<Long> result, DataSet orgDataSet) {

        Set<Long> childOrgId = new HashSet<>();
        // The set's string form, e.g. "[1, 2]", is turned into "(1, 2)" for the "parent in" filter
        // expression.
        String parentStr = parentList.toString().replace('[', '(').replace(']', ')');
        try (DataSet childOrgSet = orgDataSet.copy().filter("parent in " + parentStr);) {
            for (Row row : childOrgSet) {
                Long org = row.getLong("org");
                // Null or zero organization ids are skipped, so such rows do not feed the next
                // level.
                if (org != null && org != 0L) {
                    childOrgId.add(org);
                }
            }

            // Recursion descends one tree level per call and stops at the first level with no
            // children.
            if (childOrgId.size() > 0) {
                result.addAll(childOrgId);
                getChildOrgIdHelper(childOrgId, result, orgDataSet);
            }
        }
    }


    /**
     * Maps each main view to its organizations.
     * 
     * @return Map<Long, Set<Long>>: view -> organizations
     * 
     */
    private static Map<Long, Set<Long>> getMainViewOrgMap() {
        Map<Long, Map<Long, List<Long>>> viewOrgBTMap = getMainViewOrgBTMap();
        Map<Long, Set<Long>> viewOrgMap = new HashMap<>(viewOrgBTMap.size());
        for (Entry<Long, Map<Long, List<Long>>> entry : viewOrgBTMap.entrySet()) {
            Set<Long> orgSet = new HashSet<>(entry.getValue().keySet());
            viewOrgMap.put(entry.getKey(), orgSet);
        }
        return viewOrgMap;
    }


    /**
     * Maps each statistical view to its organizations.
     * 
     * @return Map<Long, Set<Long>>: view -> organizations
     * 
     */
    private static Map<Long, Set<Long>> getStatViewOrgMap() {
        Map<Long, Map<Long, List<Long>>> viewOrgBTMap = getStatViewOrgBTMap();
        Map<Long, Set<Long>> viewOrgMap = new HashMap<>(viewOrgBTMap.size());
        for (Entry<Long, Map<Long, List<Long>>> entry : viewOrgBTMap.entrySet()) {
            Set<Long> orgSet = new HashSet<>(entry.getValue().keySet());
            viewOrgMap.put(entry.getKey(), orgSet);
        }
        return viewOrgMap;
    }

    /**
     * Main views with their organizations and book types.
     * 
     * @return Map<Long, Map<Long, List<Long>>>: main view -> organization -> book types
     * 
     */
    private static Map<Long, Map<Long, List<Long>>> getMainViewOrgBTMap() {
        return getViewOrgBTMapHelper(true);
    }

    /**
     * Statistical views with their organizations and book types.
     * 
     * @return Map<Long, Map<Long, List<Long>>>: statistical view -> organization -> book types
     */
    private static Map<Long, Map<Long, List<Long>>> getStatViewOrgBTMap() {
        return getViewOrgBTMapHelper(false);
    }

    /**
     * Loads the view map from the distributed cache, or builds and caches it.
     * 
     * @return Map<Long, Map<Long, List<Long>>>: view -> organization -> book types
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<Long, Map<Long, List<Long>>> getViewOrgBTMapHelper(boolean isMainView) {
        // Main and statistical maps live under separate keys of the accSys cache module.
        DistributeCache cache = CacheHelper.getDistributeCache(CacheModule.accSys);

        String cached = cache
                .get(
                        isMainView
                                ? "accsys-mainvieworgbooktype-cache"
                                : "accsys-statvieworgbooktype-cache");
        // A cached string is deserialized into a new map on every call, so callers get their own
        // instance.
        if (cached != null) {
            Map<Long, Map<Long, List<Long>>> map = (Map) GLUtil.fromSerializedString(cached);
            return map;
        }

        Map<Long, Map<Long, List<Long>>> result = new HashMap<>();

        // Only business-unit account books take part.
        QFilter[] bookQF = {new QFilter("isbizunit", "=", "1")};
        // ismainview selects main views when isMainView is true and statistical views otherwise.
        QFilter[] viewQF = {new QFilter("ismainview", QCP.equals, isMainView)};

        try (DataSet bookDataSet = QueryServiceHelper.queryDataSet(AccSysUtil.class.getName() + ".getMainViewOrgBTMap#getBook", "gl_accountbook",
                "bookstype,org,accountingsys", bookQF, null)) {
            try (DataSet viewDataSet = QueryServiceHelper.queryDataSet(AccSysUtil.class.getName() + ".getMainViewOrgBTMap#getView", "bd_accountingsysviewsch",
                    "id,accountingsys", viewQF, null)) {
                // The inner join gives one row per book and view of the same accounting system,
                // keeping bookstype and org from the book and the view id.
                try (DataSet finish = bookDataSet.join(viewDataSet, JoinType.INNER).on("accountingsys", "accountingsys")
                        .select(new String[] {"bookstype", "org"}, new String[] {"id"}).finish()) {
                    for (Row row : finish) {
                        long mainView = row.getLong("id");
                        long org = row.getLong("org");
                        long bookType = row.getLong("bookstype");
                        // Builds the nested map; e.g. rows (view 1, org 10, type 100), (1, 10,
                        // 200) and (1, 20, 100) give {1: {10: [100, 200], 20: [100]}}.
                        if (result.containsKey(mainView)) {
                            Map<Long, List<Long>> orgBookTypeMap = result.get(mainView);
                            if (orgBookTypeMap.containsKey(org)) {
                                List<Long> bookTypeList = orgBookTypeMap.get(org);
                                bookTypeList.add(bookType);
                                orgBookTypeMap.put(org, bookTypeList);
                                result.put(mainView, orgBookTypeMap);
                            } else {
                                List<Long> bookTypeList = new ArrayList<>();
                                bookTypeList.add(bookType);
                                orgBookTypeMap.put(org, bookTypeList);
                                result.put(mainView, orgBookTypeMap);
                            }
                        } else {
                            Map<Long, List<Long>> orgBookTypeMap = new HashMap<>();
                            List<Long> bookTypes = new ArrayList<>();
                            bookTypes.add(bookType);
                            orgBookTypeMap.put(org, bookTypes);
                            result.put(mainView, orgBookTypeMap);
                        }
                    }
                }
            }
        }

        // The built map, empty or not, is serialized into the distributed cache, so later calls
        // skip the join until that entry is gone.
        CacheHelper.getDistributeCache(CacheModule.accSys).put(
                isMainView
                        ? "accsys-mainvieworgbooktype-cache"
                        : "accsys-statvieworgbooktype-cache",
                (String) GLUtil.toSerializedString(result));
        return result;
    }

    /**
     * Returns all ancestors of the given child organizations in the organization data set.
     *
     * @param orgDataSet       organization structure
     * @param childList        child organizations
     * @param includeChildSelf whether the children themselves are included
     * @return ancestor organization ids, topmost first
     */
    public static List<Long> getParentOrgId(DataSet orgDataSet, Set<Long> childList, boolean includeChildSelf) {
        // The caller's data set is copied inside the helper and not closed here; a null or empty
        // child set returns an empty list.
        LinkedList<Long> result = new LinkedList<>();
        if (childList == null || childList.isEmpty()) {
            return result;
        }

        // Ancestors come topmost first; the children are then appended in their set's order, so a
        // child that is also an ancestor of another child appears twice.
        getParentOrgIdHelper(childList, result, orgDataSet);
        if (includeChildSelf) {
            result.addAll(childList);
        }
        return result;
    }


    /**
     * Returns all ancestors of the given child organizations within the view.
     *
     * @param iOrgViewId       view id
     * @param childList        child organizations
     * @param includeChildSelf whether the children themselves are included
     * @return ancestor organization ids, topmost first
     */
    public static List<Long> getParentOrgId(Long iOrgViewId, Set<Long> childList, boolean includeChildSelf) {
        LinkedList<Long> result = new LinkedList<>();
        if (childList == null || childList.isEmpty()) {
            return result;
        }

        // Unlike getChildOrgId, the structure is filtered on the view only, with no tree-type
        // condition.
        QFilter mainViewFilter = new QFilter("view", QCP.equals, iOrgViewId);
        try (DataSet orgDataSet =
                QueryServiceHelper.queryDataSet("GLUtil.getParentOrgId", "bos_org_structure", "org, parent",
                        new QFilter[] {mainViewFilter}, null);) {
            getParentOrgIdHelper(childList, result, orgDataSet);
            if (includeChildSelf) {
                result.addAll(childList);
            }
            return result;
        }
    }


    /**
     * Recursively prepends the parents of the given children to the result.
     *
     * @param childList
     * @param result
     * @param orgDataSet
     */
    private static void getParentOrgIdHelper(Set<Long> childList, LinkedList<Long> result, DataSet orgDataSet) {
        // A LinkedHashSet keeps this level's parents in row order and removes repeats before they
        // are placed in the result.
        Set<Long> parentOrgId = new LinkedHashSet<>();
        try (DataSet parentOrgSet =
                orgDataSet.copy().filter(new FilterFunction() {

                    private static final long serialVersionUID = 5578416618246765024L;

                    @Override
                    public boolean test(Row row) {
                        return childList.contains(row.getLong("org"));
                    }
                });) {
            for (Row row : parentOrgSet) {
                Long parent = row.getLong("parent");
                // Null or zero parents mark a root and are not followed.
                if (parent != null && parent != 0L) {
                    parentOrgId.add(parent);
                }
            }

            // Each new parent is put at the front, and higher levels found by the recursion go in
            // front of it; e.g. child 30 with parent 20 and grandparent 10 gives [20], then [10,
            // 20]. Within one level, addFirst reverses the parents' order.
            if (!parentOrgId.isEmpty()) {
                for (Long p : parentOrgId) {
                    // Parents already in the result are not added again, so shared ancestors
                    // appear once.
                    if (!result.contains(p)) {
                        result.addFirst(p);
                    }
                }
                // Recursion climbs one level per call and ends at the first level without parents.
                getParentOrgIdHelper(parentOrgId, result, orgDataSet);
            }
        }

    }


    /**
     * Returns null when the permission service gives no data-permission filter for book types, so
     * callers apply no book-type restriction; otherwise the permitted book-type ids ordered by
     * account type, possibly empty.
     */
    public static List<Long> getBookTypeDataPermission(List<Long> orgs) {
        QFilter permission = PermissionServiceHelper.getDataPermission(ContextUtil.getUserId(), null,
                "bd_accountbookstype", orgs);
        if (null != permission) {

            @SuppressWarnings("unchecked")
            List<Long> ids = new ArrayList<>(10);
            try (final DataSet ds = QueryServiceHelper.queryDataSet("AccSysUtil.getBookTypeCombo", "bd_accountbookstype", "id",
                    new QFilter[] {permission}, "accounttype")) {
                for (Row row : ds) {
                    ids.add(row.getLong("id"));
                }
            }

            return ids;
        }
        return null;
    }

    public static List<ComboItem> getBookTypeCombo(List<Long> orgs) {
        List<ComboItem> result = new ArrayList<>(10);
        List<Long> bookTypeIds = getBookTypeDataPermission(orgs);

        // The book-type condition is added only when a permission list exists; an empty list still
        // takes part and restricts the result.
        QFilter org = new QFilter("org", QCP.in, orgs);
        if (null != bookTypeIds) {
            org = org.and(new QFilter("bookstype", QCP.in, bookTypeIds));
        }
        QFilter[] filter = new QFilter[] {org, new QFilter("isbizunit", QCP.equals, "1")};
        // Grouping by bookstype and btname collapses books of several organizations sharing a book
        // type into one combo item.
        try (DataSet ds = QueryServiceHelper.queryDataSet("kd.fi.gl.accsys.AccSysUtil.getBookTypeCombo", "gl_accountbook",
                "org,bookstype,bookstype.name btname",
                filter,
                "bookstype.accounttype").groupBy(new String[] {"bookstype", "btname"})
                .finish()) {
            for (Row row : ds) {
                ComboItem item = new ComboItem();
                long bookstype = row.getLong("bookstype");
                String btname = row.getString("btname");
                item.setCaption(new LocaleString(btname));
                item.setValue(String.valueOf(bookstype));
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Returns the number of account book types.
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    public static int getAllBookTypeCount() {
        // Counts every book-type row, with no filter; a null collection counts as 0.
        DynamicObjectCollection book = QueryServiceHelper.query("bd_accountbookstype", "id", null);
        return book == null ? 0 : book.size();
    }

    /**
     * Delegates to AccountRefUtils.getCurPeriodAccountTableId with the same arguments.
     */
    public static long getCurPeriodAccountTableId(long orgId, long bookTypeId, long periodId) {
        return AccountRefUtils.getCurPeriodAccountTableId(orgId, bookTypeId, periodId);
    }

    /**
     * Like getAccountingOrg but on a given list: the login organization if listed, else the first
     * entry, and null rather than 0 for an empty list; a null list throws NullPointerException in
     * the HashSet constructor.
     */
    public static Long getDefaultAcctOrg(List<Long> orgPkList) {
        Long curLoginOrg = (Long) RequestContext.get().getOrgId();
        Set<Long> orgPkSet = new HashSet<>(orgPkList);

        return orgPkSet.contains(curLoginOrg) ? curLoginOrg : !orgPkList.isEmpty() ? orgPkList.get(0) : null;
    }

}
