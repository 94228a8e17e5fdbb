/*
 * Collects QFilter conditions in an ordered list and combines them. The and/or calls attach new
 * conditions to the last list entry, and buildSingleFilter AND-joins all entries into one filter.
 * Static helpers walk filters and their nests by property name to collect, rewrite or remove
 * conditions. They also merge duplicate simple conditions through FahFilterValueMergeContainer,
 * turn simple filters into a parameterised SQL fragment, and render filters as text. Modify
 * helpers return a new builder whose modifyCnt and deleteCnt count the matched filters and the
 * ones dropped because the function returned null. Void_Filter is a shared always-false filter, so
 * lastModifiableFilter copies it before any and/or mutates the last entry.
 */
package kd.fi.v2.fah.sqlbuilder.qfilters;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.orm.ORM;
import kd.bos.orm.query.FahQFilterUtilHelper;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.QParameter;
import kd.bos.orm.query.multi.MultiQuery;
import kd.bos.util.StringUtils;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.bd.util.filter.FilterMergedStatusCode;
import kd.fi.bd.util.filter.IStoredWildcardKey;

public class FahQFilterBuilder implements Serializable {

    private static final long serialVersionUID = 2607013596458482546L;

    /**
     * The condition 1 != 1 matches no row. It is one shared instance, so it is copied before
     * anything chains onto it.
     */
    private static final QFilter Void_Filter = new QFilter("1", "!=", "1", true);

    /**
     * Returned by mergeDuplicateFilters when merging finds the conditions cannot all hold.
     * Collections.singletonList is immutable, so callers must copy it before adding to it.
     */
    private static final List<QFilter>  Void_Filter_Collection = Collections.singletonList(Void_Filter);

    private static final String AND = "AND";

    private static final String OR = "OR";

    private static final char DEFAULT_WILDCARD = '%';

    /**
     * Default per-filter text cap used by the short dumpQFilters overloads.
     */
    private static final int SINGLE_FILTER_LEN_LIMIT = 200;


    /**
     * Top-level conditions, treated as AND-joined by buildSingleFilter. The getFilters method
     * exposes this live list.
     */
    private LinkedList<QFilter> filters;
    /**
     * modifyCnt and deleteCnt are filled only on builders produced by modifyFilters and
     * modifyNestFilters. clear resets both to zero.
     */
    private int modifyCnt;
    private int deleteCnt;
    /**
     * Read and written only through isValidFilter and setValidFilter. No shown method changes it
     * internally.
     */
    private boolean isValidFilter=true;

    /**
     * Accepts only a non-null plain property-operator-value filter with none of the join, exists,
     * expression, parse-exists, meta-join or join-SQL flags set. mergeDuplicateFilters merges only
     * filters that pass this test.
     */
    public static final Predicate<QFilter> IS_SINGLE_Q_FILTER = x->null != x && !x.isJoinFilter() && !x.isExistsFilter() && !x.isExpressValue() && !x.isParseExistsValue()&& !x.isOnMetaJoinPropertyFilter() && !x.isJoinSQLFilter();

    /**
     * Selects filters by property. If isEmpty returns true after a match, collectFilterInfos stops
     * early. getMatchCacheResult exposes state left by the last test call, and matchers without
     * such state throw.
     */
    public interface IQFilterMatcher<R> {
        default boolean isEmpty() {
            return false;
        }

        ;

        boolean test(String propertyName, QFilter scrFilter);

        default R getMatchCacheResult() {
            throw new IllegalArgumentException("Not Implemented!");
        }

        ;

        default boolean test(QFilter scrFilter) {
            return test(scrFilter.getProperty(), scrFilter);
        }

        ;
    }

    /**
     * With allowMultipleMatch set, each name matches every time it appears. Otherwise remove()
     * consumes a name on its first match. Once the set is empty, the inherited isEmpty reports
     * true and collectFilterInfos stops. Example: keys {a, b} without multi-match: a matches once,
     * a later a does not, and after b the traversal ends. A consumed instance keeps its reduced
     * set.
     */
    public static class SimpleFilterNameMatcher extends LinkedHashSet<String> implements IQFilterMatcher {
        private boolean allowMultipleMatch;

        public SimpleFilterNameMatcher(String[] srcMatchKeys) {
            this(Arrays.asList(srcMatchKeys), true);
        }

        public SimpleFilterNameMatcher(Collection<String> srcMatchKeys) {
            this(srcMatchKeys, true);
        }

        public SimpleFilterNameMatcher(Collection<String> srcMatchKeys, boolean allowMultipleMatch) {
            this.allowMultipleMatch = allowMultipleMatch;
            this.addAll(srcMatchKeys);
        }

        @Override
        public boolean test(String propertyName, QFilter scrFilter) {
            return allowMultipleMatch ? this.contains(propertyName) : this.remove(propertyName);
        }
    }

    /**
     * Uses find(), so the pattern may match anywhere in the property name. The Matcher from the
     * latest test is kept in the instance, so processFunc can read its groups through
     * getMatchCacheResult.
     */
    public static class RegexFilterNameMatcher implements IQFilterMatcher<Matcher> {
        private final Pattern pattern;
        private Matcher matcher;

        public RegexFilterNameMatcher(String patternStr) {
            this.pattern = Pattern.compile(patternStr);
        }

        @Override
        public boolean test(String propertyName, QFilter scrFilter) {
            return (matcher = this.pattern.matcher(propertyName)).find();
        }

        @Override
        public Matcher getMatchCacheResult() {
            return matcher;
        }

    }

    public FahQFilterBuilder() {
        this.modifyCnt = 0;
        this.deleteCnt = 0;
        this.filters = new LinkedList<>();
    }

    /**
     * A null or empty source leaves the list empty. Only the list is new; the QFilter objects are
     * the caller's.
     */
    public FahQFilterBuilder(Collection<QFilter> srcFilters) {
        this();

        if (null != srcFilters && !srcFilters.isEmpty()) {
            this.filters.addAll(srcFilters);
        }
    }

    /**
     * The array must not be null, because Arrays.asList is applied before any null check.
     */
    public FahQFilterBuilder(QFilter[] srcFilters) {
        this(Arrays.asList(srcFilters));
    }

    public static FahQFilterBuilder create(Collection<QFilter> srcFilters) {
        return new FahQFilterBuilder(srcFilters);
    }

    public static FahQFilterBuilder create(QFilter[] srcFilters) {
        return new FahQFilterBuilder(Arrays.asList(srcFilters));
    }

    public String toString() {
        return "QFilterBuilder{filters=" + filters + ", modifyCnt=" + modifyCnt + ", deleteCnt=" + deleteCnt + '}';
    }

    public static QFilter getVoidFilter() {
        return Void_Filter;
    }

    public static List<QFilter> getVoid_Filter_Collection() {
        return Void_Filter_Collection;
    }

    /**
     * A null name collection means no matcher, so every filter with a non-empty property is passed
     * to processFunc.
     */
    public static void collectFilterInfos(boolean allowMultipleMatch, boolean processNestFilter, Collection<QFilter> srcFilters, BiConsumer<QFilter, Integer> processFunc, Collection<String> matchPropertyNames) {
        collectFilterInfos(processNestFilter, srcFilters, processFunc, null == matchPropertyNames ? null : new SimpleFilterNameMatcher(matchPropertyNames, allowMultipleMatch));
    }

    /**
     * Passes allowMultipleMatch false with nests enabled, so each listed name is reported at most
     * once and the walk ends when all are found.
     */
    public static void collectFilterInfos(Collection<QFilter> srcFilters, BiConsumer<QFilter, Integer> processFunc, String[] matchNames) {
        collectFilterInfos(false, true, srcFilters, processFunc, Arrays.asList(matchNames));
    }

    public void collectFilterInfos(BiConsumer<QFilter, Integer> processFunc, String[] matchNames) {
        collectFilterInfos(false, true, this.getFilters(), processFunc, Arrays.asList(matchNames));
    }

    public static void collectFilterInfos(boolean processNestFilter, Collection<QFilter> srcFilters, BiConsumer<QFilter, Integer> processFunc, IQFilterMatcher propMatcher) {
        collectFilterInfos(processNestFilter, srcFilters, processFunc, propMatcher, -1);
    }

    /**
     * Walks filters depth-first and numbers them. filterIndex starts at -1 so the first root gets
     * 0, and nest filters continue the count after their parent. Example: [A with nests B, C; then
     * D] yields A=0, B=1, C=2, D=3. The last index used is returned so the caller keeps counting
     * from it.
     */
    private static int collectFilterInfos(boolean processNestFilter, Collection<QFilter> srcFilters, BiConsumer<QFilter, Integer> processFunc, IQFilterMatcher propMatcher, int filterIndex) {
        if (null == srcFilters || srcFilters.isEmpty() || null == processFunc) {
            return filterIndex;
        }

        boolean matchAll = null == propMatcher;
        for (QFilter filter : srcFilters) {
            ++filterIndex;
            // A null entry or one without a property still uses up an index. It is skipped
            // together with its nests.
            if (null == filter) {
                continue;
            }

            String propertyName;
            if (StringUtils.isEmpty(propertyName = filter.getProperty())) {
                continue;
            }

            if (matchAll || propMatcher.test(propertyName, filter)) {
                processFunc.accept(filter, filterIndex);
                // Stops at once when the last wanted name has just been consumed.
                if (!matchAll && propMatcher.isEmpty()) {
                    // 所有指定字段搜索完毕
                    return filterIndex;
                }
            }

            List<QFilter.QFilterNest> nestFilters;
            if (!processNestFilter || (nestFilters = filter.getNests(false)).isEmpty()) {
                continue;
            }

            filterIndex = collectFilterInfos(processNestFilter, nestFilters.stream().map(nestFilter -> nestFilter.getFilter()).collect(Collectors.toList()), processFunc, propMatcher, filterIndex);
            // Checked again after recursion, because a nested match may have consumed the final
            // name.
            if (!matchAll && propMatcher.isEmpty()) {
                // 所有指定字段搜索完毕
                break;
            }
        }

        return filterIndex;
    }


    /**
     * Returns a new builder; the source collection must be non-null. An entry is replaced when it
     * matches and either has no nests or processNestFilter is false. If processFunc returns null,
     * the entry is counted as deleted and omitted. Entries with nests (when nest processing is on)
     * go through modifyNestFilters, and the original object is kept when nothing inside matched.
     * Entries with a null or empty property are left out of the result.
     */
    public static FahQFilterBuilder modifyFilters(Collection<QFilter> srcFilters, boolean processNestFilter, Function<QFilter, QFilter> processFunc, IQFilterMatcher propMatcher) {
        FahQFilterBuilder result = new FahQFilterBuilder();
        if (srcFilters.isEmpty() || null == processFunc) {
            return result;
        }

        String propertyName;
        boolean isMatchAll = (null == propMatcher);
        for (QFilter filter : srcFilters) {
            if (null == filter || StringUtils.isEmpty(propertyName = filter.getProperty())) {
                continue;
            }

            QFilter modifiedFilter;
            // When processNestFilter is false, the matcher sees only the root property, and
            // processFunc receives the whole filter including its nests.
            boolean hasNests = processNestFilter && !filter.getNests(false).isEmpty();
            if (!hasNests && (isMatchAll || propMatcher.test(propertyName, filter))) {
                result.modifyCnt++;
                if (null == (modifiedFilter = processFunc.apply(filter))) {
                    result.deleteCnt++;
                    continue;
                }
            } else {
                modifiedFilter = filter;
                FahQFilterBuilder modifiedBuf;
                // The rebuilt parts are AND-joined into one replacement. If every part was
                // deleted, buildSingleFilter returns null and add ignores it, so the entry
                // disappears.
                if (processNestFilter && (modifiedBuf = modifyNestFilters(filter, processFunc, propMatcher)).modifyCnt > 0) {
                    result.modifyCnt += modifiedBuf.modifyCnt;
                    result.deleteCnt += modifiedBuf.deleteCnt;
                    modifiedFilter = modifiedBuf.buildSingleFilter();
                }
            }

            result.add(modifiedFilter);
        }

        return result;
    }

    /**
     * The String[] overloads use SimpleFilterNameMatcher with multi-match, so every occurrence of
     * a listed name is processed.
     */
    public static FahQFilterBuilder modifyFilters(Collection<QFilter> srcFilters, Function<QFilter, QFilter> processFunc, String[] matchPropertyNames) {
        return modifyFilters(srcFilters, true, processFunc, new SimpleFilterNameMatcher(Arrays.asList(matchPropertyNames)));
    }

    public static FahQFilterBuilder modifyFilters(Collection<QFilter> srcFilters, boolean processNestFilter, Function<QFilter, QFilter> processFunc, String[] matchPropertyNames) {
        return modifyFilters(srcFilters, processNestFilter, processFunc, new SimpleFilterNameMatcher(Arrays.asList(matchPropertyNames)));
    }

    /**
     * Reads this builder's list but returns a separate builder. This one keeps its entries and
     * counters.
     */
    public FahQFilterBuilder modifyFilters(Function<QFilter, QFilter> processFunc, boolean processNestFilter, String[] matchPropertyNames) {
        return modifyFilters(this.filters, processNestFilter, processFunc, new SimpleFilterNameMatcher(Arrays.asList(matchPropertyNames)));
    }

    public FahQFilterBuilder modifyFilters(Function<QFilter, QFilter> processFunc, String[] matchPropertyNames) {
        return modifyFilters(this.filters, true, processFunc, new SimpleFilterNameMatcher(Arrays.asList(matchPropertyNames)));
    }

    /**
     * Rebuilds one filter and its nests. The root condition is copied without its nests, tested
     * and processed first. Each nest filter is then tested, processed, and joined with its own AND
     * or OR op through result.and or result.or. Example: if the root is deleted the list is empty,
     * so the first surviving nest becomes the first entry.
     */
    public static FahQFilterBuilder modifyNestFilters(QFilter srcFilter, Function<QFilter, QFilter> processFunc, IQFilterMatcher propMatcher) {
        FahQFilterBuilder result = new FahQFilterBuilder();
        if (null == srcFilter || null == processFunc) {
            return result;
        }

        List<QFilter.QFilterNest> nestFilters = srcFilter.getNests(false);
        if (null == nestFilters || nestFilters.isEmpty()) {
            return result;
        }

        boolean isMatchAll = (null == propMatcher);
        boolean needAdd = true;
        // Copies only property, operator and value, so the root's nests are not carried over. They
        // are handled one by one below.
        QFilter modifiedFilter = new QFilter(srcFilter.getProperty(), srcFilter.getCP(), srcFilter.getValue());
        if ((isMatchAll || propMatcher.test(modifiedFilter.getProperty(), modifiedFilter))) {
            result.modifyCnt++;
            if (null == (modifiedFilter = processFunc.apply(modifiedFilter))) {
                result.deleteCnt++;
                needAdd = false;
            }
        }
        if (needAdd) {
            result.add(modifiedFilter);
        }

        int changeCnt = 0;
        for (QFilter.QFilterNest filter : nestFilters) {
            if (null == filter || null == (modifiedFilter = filter.getFilter())) {
                continue;
            }

            if (isMatchAll || propMatcher.test(modifiedFilter.getProperty(), modifiedFilter)) {
                result.modifyCnt++;
                if (null == (modifiedFilter = processFunc.apply(modifiedFilter))) {
                    result.deleteCnt++;
                }
            }

            List<QFilter.QFilterNest> childNestFilters;
            // Grandchild nests are read from the original nest filter, so they are visited even
            // when processFunc dropped that nest.
            if (null != (childNestFilters = filter.getFilter().getNests(false)) && !childNestFilters.isEmpty()) {
                FahQFilterBuilder nestResult;
                for (QFilter.QFilterNest childFilter : childNestFilters) {
                    // Each grandchild is rebuilt recursively and appended as its own list entry.
                    // Any later and/or in this loop then attaches to that new last entry.
                    if (!(nestResult = modifyNestFilters(childFilter.getFilter(), processFunc, propMatcher)).isEmpty()) {
                        result.add(nestResult.buildSingleFilter());
                    }

                    result.modifyCnt += nestResult.modifyCnt;
                    result.deleteCnt += nestResult.deleteCnt;
                }
            }

            // A deleted nest is skipped only after its children and counters have been handled.
            if (null == modifiedFilter) {
                continue;
            }

            // getOp is compared case-sensitively with "AND" and "OR". A surviving nest with any
            // other op is not added.
            switch (filter.getOp()) {
                case AND:
                    result.and(modifiedFilter);
                    break;
                case OR:
                    result.or(modifiedFilter);
                    break;
            }
        }

        return result;
    }

    /**
     * Matches every occurrence of the given names, because multi-match is enabled.
     */
    public static FahQFilterBuilder modifyNestFilters(QFilter srcFilter, Function<QFilter, QFilter> processFunc, String... matchPropertyNames) {
        return modifyNestFilters(srcFilter, processFunc, new SimpleFilterNameMatcher(Arrays.asList(matchPropertyNames), true));
    }

    public static IQFilterMatcher createQFilterMatcher(String... matchPropertyNames) {
        return new SimpleFilterNameMatcher(matchPropertyNames);
    }

    public static FahQFilterBuilder create(String field, String qc, Object val) {
        return new FahQFilterBuilder().add(field, qc, val);
    }

    /**
     * 添加一个过滤器
     */
    public FahQFilterBuilder add(String field, String qc, Object val) {
        this.add(new QFilter(field, qc, val));

        return this;
    }

    /**
     * skipNull skips the filter when the flattened list is empty, not only when val is null.
     * Without it, an "in" with an empty list is added.
     */
    public FahQFilterBuilder addIn(String field, Object val, boolean skipNull) {
        List<Object> param = IDataValueUtil.enumerateObjectToList(val);
        if (!param.isEmpty() || !skipNull) {
            this.add(new QFilter(field, "in", param));
        }

        return this;
    }

    public FahQFilterBuilder addIn(String field, Object val) {
        return addIn(field, val, false);
    }

    /**
     * 隐藏了将单一条件拼装为{in}等逻辑
     */
    public FahQFilterBuilder addEqual(String field, Object val, boolean skipNull) {
        // The value is flattened first. One element gives an "=" filter; zero or several give
        // "in". Example: [5] becomes field = 5, [1, 2] becomes field in [1, 2].
        if (null == val && skipNull) {
            return this;
        }

        LinkedList<Object> buf = new LinkedList<>();
        IDataValueUtil.enumerateObject(val, (i, v) -> buf.add(v));
        if (buf.size() == 1) {
            this.add(new QFilter(field, "=", buf.getFirst()));
        } else {
            this.add(new QFilter(field, "in", buf));
        }

        return this;
    }

    public FahQFilterBuilder addEqual(String field, Object val) {
        return addEqual(field, val, false);
    }

    /**
     * ls must be non-null; null elements are dropped by add.
     */
    public FahQFilterBuilder add(List<QFilter> ls) {
        for (QFilter filter : ls) {
            this.add(filter);
        }
        return this;
    }

    /**
     * Null is ignored. The and and or methods fall back to this call when the builder is empty.
     */
    public final FahQFilterBuilder add(QFilter f) {
        if (null != f) {
            this.filters.add(f);
        }

        return this;
    }

    /**
     * Precondition: the list is non-empty, since getLast would throw otherwise. If the last entry
     * is the shared Void_Filter, it is swapped for a copy so the static instance is never changed.
     */
    private QFilter lastModifiableFilter() {
        if (this.filters.getLast() == Void_Filter) {
            this.filters.set(this.filters.size() - 1, Void_Filter.copy());
        }
        return this.filters.getLast();
    }

    /**
     * Attaches f only to the last entry. For example, with [A, B], and(C) combines C with B, and
     * buildSingleFilter then ANDs that with A. On an empty builder f becomes the first entry; null
     * is ignored.
     */
    public FahQFilterBuilder and(QFilter f) {
        if (this.filters.isEmpty()) {
            this.add(f);
        } else if (null != f) {
            this.lastModifiableFilter().and(f);
        }

        return this;
    }

    public FahQFilterBuilder and(String field, String qc, Object val) {
        return this.and(new QFilter(field, qc, val));
    }

    /**
     * On an empty builder the other builder's entries are copied as separate entries. Otherwise
     * each is attached in turn to this builder's last entry.
     */
    public FahQFilterBuilder and(FahQFilterBuilder qfBuilder) {
        if (this.filters.isEmpty()) {
            this.filters.addAll(qfBuilder.filters);
        } else {
            for (QFilter qFilter : qfBuilder.filters) {
                this.lastModifiableFilter().and(qFilter);
            }
        }

        return this;
    }

    /**
     * Like and(QFilter), only the last entry receives the OR. With [A, B], or(C) touches B alone.
     */
    public FahQFilterBuilder or(QFilter f) {
        if (this.filters.isEmpty()) {
            this.add(f);
        } else if (null != f) {
            this.lastModifiableFilter().or(f);
        }

        return this;
    }

    public FahQFilterBuilder or(String field, String qc, Object val) {
        return this.or(new QFilter(field, qc, val));
    }

    /**
     * Folds this builder into one AND filter, ORs it with the other builder folded the same way,
     * and leaves that single filter as the only entry. Example: [A, B] or [C, D] gives (A and B)
     * or (C and D). If the other builder is empty, nothing changes.
     */
    public FahQFilterBuilder or(FahQFilterBuilder qfBuilder) {
        if (this.filters.isEmpty()) {
            this.filters.addAll(qfBuilder.filters);
        } else {
            QFilter otherFilter = qfBuilder.buildSingleFilter();
            if (null != otherFilter) {
                QFilter lastFilter = this.buildSingleFilter();
                lastFilter.or(otherFilter);
                this.filters.clear();
                this.filters.add(lastFilter);
            }
        }

        return this;
    }

    public int size() {
        return filters.size();
    }

    public boolean isEmpty() {
        return this.filters.isEmpty();
    }

    /**
     * Resets the counters with the list; isValidFilter keeps its value.
     */
    public FahQFilterBuilder clear() {
        this.deleteCnt = 0;
        this.modifyCnt = 0;
        this.filters.clear();
        return this;
    }

    /**
     * Returns null, not an empty array, when both the list and the additions are empty. Additions
     * follow the own entries, and null additions are copied as they are.
     */
    public QFilter[] toArray(QFilter... additionFilters) {
        int orginalSize = filters.size();
        int additionSize = null != additionFilters ? additionFilters.length : 0;
        if (orginalSize + additionSize <= 0) {
            return null;
        }

        QFilter[] result = new QFilter[orginalSize + additionSize];
        int i = 0;
        for (QFilter f : filters) {
            result[i++] = f;
        }

        if (additionSize > 0) {
            for (QFilter f : additionFilters) {
                result[i++] = f;
            }
        }

        return result;
    }

    /**
     * The live list, so changes made by the caller alter this builder.
     */
    public LinkedList<QFilter> getFilters() {
        return filters;
    }

    /**
     * Copies the first entry and ANDs copies of the rest onto it, so chaining onto the result does
     * not go through the stored entries. Null entries after the first are skipped. An empty list
     * gives null.
     */
    public QFilter buildSingleFilter() {
        if (filters.isEmpty()) {
            return null;
        }

        Iterator<QFilter> filterIterator = filters.iterator();
        QFilter result = filterIterator.next().copy();
        QFilter buf;
        while (filterIterator.hasNext()) {
            if (null == (buf = filterIterator.next())) {
                continue;
            }

            result.and(buf.copy());
        }

        return result;
    }

    public String toFilterString() {
        QFilter filter = buildSingleFilter();
        return null != filter ? qfilterToString(filter, true, FahQFilterUtilHelper::parametertoString) : null;
    }

    /**
     * processFunc returns null, so every filter whose property is listed is deleted, nests
     * included. Example: a=1 with nest AND b=2, removing b: the root is kept and the nest is
     * dropped, giving a=1. Returns null if everything is removed.
     */
    public static QFilter removeQFilter(QFilter srcFilter, String... matchPropNames) {
        if (null == srcFilter) {
            return null;
        }

        return modifyFilters(Collections.singleton(srcFilter), oldFilter -> null, matchPropNames).buildSingleFilter();
    }

    /**
     * A null source gives null rather than an empty builder.
     */
    public static FahQFilterBuilder removeQFilter(Collection<QFilter> srcFilters, String... matchPropNames) {
        if (null == srcFilters) {
            return null;
        }

        return modifyFilters(srcFilters, oldFilter -> null, matchPropNames);
    }

    public static FahQFilterBuilder removeQFilter(QFilter[] srcFilters, String... matchPropNames) {
        if (null == srcFilters) {
            return null;
        }

        return removeQFilter(Arrays.asList(srcFilters), matchPropNames);
    }

    /**
     * 判断检索方法是否是支持WildCard方式
     *
     * @param qcp
     * @return
     */
    public boolean isWildcardQCP(String qcp) {
        if (null != qcp) {

            switch (qcp.toLowerCase()) {
                case "like":
                case "ilike":
                case "match":
                case "ftlike":
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Flattens collections and arrays recursively, primitive arrays included through
     * java.lang.reflect.Array, in depth-first order. A null is either skipped or replaced by
     * replaceForNullValue. IStoredWildcardKey values are passed on as getCompareKey(true).
     * Example: [1, [2, null], int[]{3}] with skipping yields 1, 2, 3.
     */
    public static void parseContainerValues(Object srcValue, Object replaceForNullValue, boolean skipNullValue, Consumer<Object> valueConsumer) {
        if (null == srcValue) {
            if (!skipNullValue) {
                valueConsumer.accept(replaceForNullValue);
            }

            return;
        }

        if (srcValue instanceof Collection) {
            for (Object v : (Collection) srcValue) {
                parseContainerValues(v, replaceForNullValue, skipNullValue, valueConsumer);
            }
        } else if (srcValue.getClass().isArray()) {
            for (int i = 0, len = Array.getLength(srcValue); i < len; i++) {
                parseContainerValues(Array.get(srcValue, i), replaceForNullValue, skipNullValue, valueConsumer);
            }
        } else {
            valueConsumer.accept(srcValue instanceof IStoredWildcardKey ? ((IStoredWildcardKey) srcValue).getCompareKey(true) : srcValue);
        }
    }

    /**
     * Skips nulls instead of replacing them.
     */
    public static void parseContainerValues(Object srcValue, Consumer<Object> valueConsumer) {
        parseContainerValues(srcValue, null, true, valueConsumer);
    }

    public static List<Object> getContainerValues(Object srcValue) {
        List<Object> resultList = new LinkedList<>();
        parseContainerValues(srcValue, v -> resultList.add(v));

        return resultList;
    }

    public static QParameter getQParameterFromQFilter(String entityName, QFilter srcFilter) {
        return getQParameterFromQFilter(entityName, "id", srcFilter);
    }

    /**
     * The array is AND-folded first. An empty array gives a null filter, so the result is null.
     */
    public static QParameter getQParameterFromQFilter(String entityName, QFilter[] srcFilters) {
        return getQParameterFromQFilter(entityName, FahQFilterBuilder.create(srcFilters).buildSingleFilter());
    }

    /**
     * Builds an ORM multi-query for the entity and key field only to obtain the first query's
     * context, which toQParameter needs. Returns null for a null entity or filter, or an empty key
     * field.
     */
    public static QParameter getQParameterFromQFilter(String entityName, String entityKeyField, QFilter srcFilter) {
        if (null == entityName || null == srcFilter || StringUtils.isEmpty(entityKeyField)) {
            return null;
        }


        MultiQuery multiQuery = ORM.create().$createMultiQuery(entityName, entityKeyField, new QFilter[]{srcFilter});
        return srcFilter.toQParameter(multiQuery.getQueries()[0].getAllCtx());
    }

    /**
     * Works in two passes. First, a simple filter whose nests are all AND is merged on its own; it
     * is kept unchanged if merging terminates, otherwise replaced by the rebuilt filter. Entries
     * are keyed by toString, so textually equal filters collapse to one slot. A complex filter, an
     * OR nest, or a false isValidFilter returns this deduplicated list unmerged. Otherwise all
     * remaining filters are merged together.
     */
    public static List<QFilter> mergeDuplicateFilters(Collection<QFilter> filters, BiFunction<String, QFilter, String> aliasNameConvertor) {
        Map<String, QFilter> skipProcfilters = new LinkedHashMap<>(filters.size());

        QFilter filter;
        List<QFilter.QFilterNest> nests;

        boolean isComplexFilter = false;
        boolean isValidFilter = true;
        final FahFilterValueMergeContainer filterValueMergeContainer = new FahFilterValueMergeContainer(16);
        for (QFilter filter0 : filters) {
            if (!IS_SINGLE_Q_FILTER.test(filter0)) {
                isComplexFilter = true;
            } else {
                if (!(nests = filter0.getNests(true)).isEmpty()) {
                    if (!nests.stream().anyMatch(x -> !x.isAnd())) {
                        // 只有And的内嵌Filter才进行合并
                        isValidFilter = FilterMergedStatusCode.Terminated != filterValueMergeContainer.addFilter(filter0);
                        for (QFilter.QFilterNest nest : nests) {
                            isValidFilter = isValidFilter && FilterMergedStatusCode.Terminated != filterValueMergeContainer.addFilter(nest.getFilter());
                            if (!isValidFilter) {
                                break;
                            }
                        }

                        if (!isValidFilter || FilterMergedStatusCode.Terminated == filterValueMergeContainer.pack()) {
                            filter = filter0;
                            skipProcfilters.put(filter.toString(), filter);
                            continue;
                        }

                        // 只有 not in () 时不生成过滤条件，保留原过滤条件
                        if (null != (filter = filterValueMergeContainer.getFilterBuilder().buildSingleFilter())) {
                            filter0 = filter;
                        }
                        filterValueMergeContainer.clear();
                    } else {
                        // 只要内嵌过滤器中有Or，会导致逻辑复杂化，不能合并，否则会有遗漏导致结果混乱
                        isComplexFilter = true;
                    }

                }

            }

            filter = filter0;
            skipProcfilters.put(filter.toString(), filter);
        }

        // Returns the deduplicated but unmerged filters in first-seen order.
        if (!isValidFilter || isComplexFilter) {
            return new LinkedList<>(skipProcfilters.values());
        }

        filterValueMergeContainer.clear();
        boolean hasAliasNameConvertor = null != aliasNameConvertor;
        for (QFilter filter0 : skipProcfilters.values()) {
            filter = filter0;
            if (hasAliasNameConvertor) {
                // Renames the property in place, so caller-supplied filter objects are changed
                // too.
                filter.__setProperty(aliasNameConvertor.apply(filter.getProperty(), filter));
            }

            // Terminated means the conditions contradict each other, so the whole set becomes the
            // always-false collection.
            if (FilterMergedStatusCode.Terminated == filterValueMergeContainer.addFilter(filter)) {
                return Void_Filter_Collection;
            }

            // 所有设置在外面的内嵌Filter也需要显示纳入内部
            if (!(null == (nests = filter.getNests(true)) || nests.isEmpty())) {
                for (QFilter.QFilterNest nest : nests) {
                    // The result of adding a nest filter is not checked here. A contradiction
                    // among them shows up only through pack below.
                    filterValueMergeContainer.addFilter(nest.getFilter());
                }
            }
        }

        if (FilterMergedStatusCode.Terminated == filterValueMergeContainer.pack()) {
            return Void_Filter_Collection;
        }

        // Returns the container's own list; pack copies it into this builder.
        return filterValueMergeContainer.getFilterBuilder().getFilters();
    }

    public static List<QFilter> mergeDuplicateFilters(QFilter filter) {
        return mergeDuplicateFilters(Collections.singleton(filter), null);
    }

    public static List<QFilter> mergeDuplicateFilters(Collection<QFilter> filters) {
        return mergeDuplicateFilters(filters, null);
    }

    /**
     * Replaces the contents with the merged result. If that result is Void_Filter_Collection, the
     * list then holds the shared Void_Filter, which lastModifiableFilter copies before any later
     * and/or.
     */
    public void pack(BiFunction<String, QFilter, String> alaisNameConvertor) {
        List<QFilter> newFilters = mergeDuplicateFilters(this.filters, alaisNameConvertor);
        this.filters.clear();
        this.filters.addAll(newFilters);
    }

    /**
     * Appends one clause per filter, using only its operator and value; the property and nests are
     * not read. joinSQLCustomizer receives an arity hint: 1 for equality and like forms, 2 for
     * range, 0 for null checks, Integer.MAX_VALUE for in lists. It returns a format string with
     * two %s slots, operator then placeholder. Parameters are collected in clause order. Filters
     * with a null operator are skipped; exists and unknown operators throw.
     */
    public static PairTuple<String, List<Object>> convertToJoinSQL(String initialSQL, List<QFilter> srcFilters, Function<Integer, String> joinSQLCustomizer) {
        List<Object> filterParams = new LinkedList<>();
        StringBuilder filterClause = new StringBuilder(initialSQL);
        String sqlBufString;
        Object filterValBuf;
        for (QFilter filter : srcFilters) {
            if (null == filter || null == (sqlBufString = filter.getCP())) {
                continue;
            }

            filterValBuf = filter.getValue();
            switch (sqlBufString.toLowerCase()) {
                case "like":
                case "ilike":
                case "match":
                case "not like":
                case "ftlike":
                case "=":
                case "!=":
                case "<>":
                    filterClause.append(String.format(joinSQLCustomizer.apply(1), sqlBufString, "?"));
                    parseContainerValues(filterValBuf, v -> {
                        filterParams.add(v);
                    });
                    break;
                case "in":
                case "not in":
                    // A LinkedHashSet drops repeated values while keeping order. Example: [3, 3,
                    // 4] becomes placeholder (?,?) with parameters 3 and 4.
                    Set<Object> paramBuf = new LinkedHashSet<>(4);
                    parseContainerValues(filterValBuf, v -> {
                        paramBuf.add(v);
                    });

                    filterClause.append(String.format(joinSQLCustomizer.apply(Integer.MAX_VALUE), sqlBufString, buildSQLParamHolder(paramBuf.size())));
                    if (!paramBuf.isEmpty()) {
                        filterParams.addAll(paramBuf);
                    }
                    break;
                case ">=":
                case ">":
                case "<=":
                case "<":
                    filterClause.append(String.format(joinSQLCustomizer.apply(2), sqlBufString, "?"));
                    parseContainerValues(filterValBuf, v -> {
                        filterParams.add(v);
                    });
                    break;
                case "is null":
                case "is not null":
                    filterClause.append(String.format(joinSQLCustomizer.apply(0), sqlBufString, ""));
                    break;


                case "exists":
                case "not exists":
                default:
                    throw new IllegalArgumentException("Unsupported Filter Operator on Filter: " + filter);
            }
        }

        return new PairTuple<>(filterClause.toString(), filterParams);
    }

    public static PairTuple<String, List<Object>> convertToJoinSQL(String initialSQL, FahQFilterBuilder srcQFilterBuilder, Function<Integer, String> joinSQLCustomizer) {
        return convertToJoinSQL(initialSQL, srcQFilterBuilder.getFilters(), joinSQLCustomizer);
    }

    /**
     * Appends each filter's toString after a space, cut to the per-filter limit and to the
     * remaining total, where a limit of zero or less means unlimited. Cut text gets an ignore
     * marker with the dropped character count. Example: a 250-character filter with a limit of 200
     * keeps 200 characters and adds ignore:50. A piece is appended only while the remaining total
     * stays above zero afterwards. The summary header is inserted at position 0, ahead of any
     * earlier buffer content.
     */
    public static void dumpQFilters(Collection<QFilter> srcFilters, StringBuilder outputBuffer, int singleFilterLimit, int totalOutputLimit) {
        if (null == outputBuffer) {
            return;
        }

        if (null == srcFilters || srcFilters.isEmpty()) {
            outputBuffer.append("- null -");
            return;
        }

        boolean unlimitAppend = totalOutputLimit <= 0;
        int remainTotalLength = unlimitAppend ? Integer.MAX_VALUE : totalOutputLimit;
        int cutTextLength;
        boolean unlimitSingleFilter = singleFilterLimit <= 0;
        String filterText;

        int currentTextLength;
        int totalLength = 0;
        int totalNestFilterCnt = 0;
        List<QFilter.QFilterNest> nestFilterList;
        for (QFilter filter : srcFilters) {
            if (null == filter || (currentTextLength = (filterText = filter.toString()).length()) <= 0) {
                continue;
            }

            // totalLength counts full text lengths, including filters that were cut or not
            // appended.
            totalLength += currentTextLength;
            cutTextLength = currentTextLength;
            if (!unlimitAppend && cutTextLength > remainTotalLength) {
                cutTextLength = remainTotalLength;
            }
            if (!unlimitSingleFilter && cutTextLength > singleFilterLimit) {
                cutTextLength = singleFilterLimit;
            }

            if (cutTextLength < currentTextLength) {
                filterText = filterText.substring(0, cutTextLength) + String.format(" /** ignore:%s **/", currentTextLength - cutTextLength);
            }

            if (unlimitAppend || (remainTotalLength -= cutTextLength) > 0) {
                outputBuffer.append(' ').append(filterText);
            }

            if (null != (nestFilterList = filter.getNests(true)) && !nestFilterList.isEmpty()) {
                totalNestFilterCnt += nestFilterList.size();
            }
        }

        outputBuffer.insert(0, String.format("/** Len:(%d/%d), Root Cnt=%d, NestCnt=%d **/ ", totalOutputLimit, totalLength, srcFilters.size(), totalNestFilterCnt));
    }

    public static void dumpQFilters(Collection<QFilter> srcFilters, StringBuilder outputBuffer) {
        dumpQFilters(srcFilters, outputBuffer, SINGLE_FILTER_LEN_LIMIT, -1);
    }

    public static String dumpQFilters(Collection<QFilter> srcFilters) {
        StringBuilder outputBuffer = new StringBuilder();
        dumpQFilters(srcFilters, outputBuffer, SINGLE_FILTER_LEN_LIMIT, -1);
        return outputBuffer.toString();
    }

    /**
     * Example: 3 gives (?,?,?); zero or negative gives ().
     */
    public static String buildSQLParamHolder(int size) {
        if (size <= 0) {
            return "()";
        } else if (size == 1) {
            return "(?)";
        }

        StringBuilder builder = new StringBuilder("(?");
        for (int i = 1; i < size; i++) {
            builder.append(",?");
        }

        return builder.append(")").toString();
    }

    /**
     * filterValues is only checked for null; it is never written out. Example: ("a", "=", 1) gives
     * " and a =?" with no space before the placeholder.
     */
    public static String buildClause(String propName, String qcp, Object filterValues, boolean skipNull) {
        if (null == filterValues && skipNull) {
            return "";
        }

        return new StringBuilder(" and ").append(propName).append(' ').append(qcp).append('?').toString();
    }

    public static String buildClause(String propName, String qcp, Object filterValues) {
        return buildClause(propName, qcp, filterValues, false);
    }

    /**
     * Writes one placeholder per element. A null collection without skipNull gives " and p in ()".
     */
    public static String buildClause(String propName, Collection filterValues, boolean skipNull) {
        if (null == filterValues && skipNull) {
            return "";
        }

        return new StringBuilder(" and ").append(propName).append(" in ")
                .append(FahQFilterBuilder.buildSQLParamHolder(null == filterValues ? 0 : filterValues.size())).toString();
    }

    public static String buildClause(String propName, Collection filterValues) {
        return buildClause(propName, filterValues, false);
    }

    public static String qfilterToString(QFilter srcFilter) {
        return qfilterToString(srcFilter, true, FahQFilterUtilHelper::parametertoString);
    }

    /**
     * A join-SQL filter prints only its property. An expression value follows the operator with no
     * space, and in or not in values are wrapped in parentheses. When recursive, each nest is
     * appended as its op followed by the nest's own rendering, and resloveNests adds the grouping
     * parentheses.
     */
    public static String qfilterToString(QFilter srcFilter, boolean recursive, Function<Object, String> param2StringFnc) {
        StringBuilder s = new StringBuilder(128);
        if (srcFilter.isJoinSQLFilter()) {
            s.append(srcFilter.getProperty());
        } else {
            s.append(srcFilter.getProperty()).append(' ').append(srcFilter.getCP());
            if (srcFilter.isExpressValue()) {
                s.append((Object) srcFilter.getValue());
            } else {
                String lcp = srcFilter.getCP();
                if (!lcp.equalsIgnoreCase("in") && !lcp.equalsIgnoreCase("not in")) {
                    s.append(' ').append(param2StringFnc.apply(srcFilter.getValue()));
                } else {
                    s.append(" (").append(param2StringFnc.apply(srcFilter.getValue())).append(')');
                }
            }
        }

        List<QFilter.QFilterNest> nests = srcFilter.getNests(false);
        if (recursive && !nests.isEmpty()) {
            resloveNests(nests, s, nest -> {
                s.append(' ').append(nest.getOp()).append(' ').append(nest.getFilter().__toStringWithParamEncode(param2StringFnc));
                return null;
            });
        }

        return s.toString();
    }

    /**
     * If any nest is OR, the whole text is wrapped in parentheses. In a mixed list, each AND that
     * follows an OR first wraps everything so far, grouping from left to right. Example: root R
     * with [OR X, AND Y] becomes ((R OR X) AND Y). All OR gives (R OR X OR Y); all AND adds no
     * parentheses.
     */
    private static void resloveNests(List<QFilter.QFilterNest> nests, StringBuilder s, Function<QFilter.QFilterNest, Void> nestFun) {
        boolean withOr = false;
        boolean allOr = true;

        QFilter.QFilterNest nest;
        Iterator nestIter = nests.iterator();
        while (nestIter.hasNext()) {
            nest = (QFilter.QFilterNest)nestIter.next();
            if (nest.isAnd()) {
                allOr = false;
            } else {
                withOr = true;
            }
        }

        if (withOr) {
            s.insert(0, '(');
        }

        if (allOr) {
            nestIter = nests.iterator();
            while (nestIter.hasNext()) {
                nest = (QFilter.QFilterNest)nestIter.next();
                nestFun.apply(nest);
            }
        } else {
            boolean preIsAnd = true;
            Iterator subNestIter = nests.iterator();

            while(subNestIter.hasNext()) {
                QFilter.QFilterNest subNest = (QFilter.QFilterNest)subNestIter.next();
                boolean and = subNest.isAnd();
                if (!preIsAnd && and) {
                    s.insert(0, '(');
                    s.append(')');
                }

                nestFun.apply(subNest);
                preIsAnd = and;
            }
        }

        if (withOr) {
            s.append(')');
        }

    }

    /**
     * Non-zero only on builders returned by the modify helpers.
     */
    public int getModifyCnt() {
        return modifyCnt;
    }

    public int getDeleteCnt() {
        return deleteCnt;
    }

    /**
     * Returns null on an empty list instead of throwing as LinkedList.removeFirst would.
     */
    public QFilter removeFirst() {
        return filters.isEmpty() ? null : filters.removeFirst();
    }

    public QFilter removeLast() {
        return filters.isEmpty() ? null : filters.removeLast();
    }

    public boolean isValidFilter() {
        return isValidFilter;
    }

    public void setValidFilter(boolean validFilter) {
        isValidFilter = validFilter;
    }
}
