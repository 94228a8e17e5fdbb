/*
 * Reduces a set of ANDed QFilter conditions to a smaller equivalent set. Conditions are keyed by
 * property, then by the lowercased comparison operator, with the values seen for that operator.
 * Each addFilter or _addFilter call merges one condition into the maps at once and may rewrite it:
 * = becomes in, != becomes not in, like without wildcards becomes in, and empty values become is
 * null or is not null. Calls return Terminated when the conditions can no longer match a row, as
 * the code's own comments put it. pack then runs alias, null, wildcard, range and in passes over
 * each property, and getFilterBuilder turns the maps back into QFilters.
 */
package kd.fi.v2.fah.sqlbuilder.qfilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import kd.bos.orm.query.QEmptyValue;
import kd.bos.orm.query.QFilter;
import kd.bos.util.StringUtils;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.bd.util.filter.FilterMergedStatusCode;
import kd.fi.bd.util.filter.WildcardMatcher;
import kd.fi.bd.util.filter.WildcardPositionEnum;

/**
 * Collects QFilters per property and qcp, and merges them into a reduced filter set.
 * <p>
 * mergeFilters layout: property -> (qcp -> values)
 */
public class FahFilterValueMergeContainer
{
    /**
     * Maps each property name to its operator map. The outer map is the LinkedHashMap from the
     * constructor, so properties keep the order they were first added; each inner map is a HashMap
     * created in _addFilter. Operator keys are lowercase. is null and is not null map to a null
     * value set; every other operator maps to a set holding its values.
     */
    private Map<String, Map<String, Set<Object>>> mergeFilters;

    private boolean isValidFilterGroup;

    @Override
    public String toString()
    {
        return "FilterValueMergeContainer{" +
                "mergeFilters=" + mergeFilters +
                ", isValidFilterGroup=" + isValidFilterGroup +
                '}';
    }

    /**
     * str matrix
     * eg. [['a','b','c','d'],['a','b','c','e'],['a','b','e','d'],['a','b','d']]
     * will be match "ab" with forward mode
     *
     * @param srcStrArray
     * @param forwardDirection true will checkout str array like "['a','b','c']" <br/>
     *                         false will checkout str array like "['d','c','b']"
     * @param mustMatchMaxString true returns null when the strings do not share the full longest value
     * @return the shared value, or null
     */
    public static String getMaxIntersectValue(char[][] srcStrArray, boolean forwardDirection,
                                              boolean mustMatchMaxString)
    {
        // Null or zero-length input has no shared value.
        if (null == srcStrArray || srcStrArray.length <= 0)
        {
            return null;
        }

        // Only the longest array decides how many positions are checked, and null entries are
        // skipped. Shorter arrays drop out once the position passes their end, so "ab" and "abc"
        // scanned forward yield "abc", not "ab".
        int maxLength = -1;
        for (char[] s : srcStrArray)
        {
            if (s != null && s.length > maxLength)
            {
                maxLength = s.length;
            }
        }

        // 0: string array includes none byte data
        if (maxLength <= 0)
        {
            return null;
        }

        // Characters are written in scan order. In backward mode they are read from the end of
        // each array and the result is reversed at the end.
        char[] resultVal = new char[maxLength];
        int itemCnt = srcStrArray.length;

        Character currentPosValue;
        String resultString = null;
        // Trace for abcd, abce, abed and abd forward: positions 0 and 1 hold a and b in every
        // array, but position 2 holds c, c, e and d. The loop stops there and, in non-strict mode,
        // returns "ab".
        for (int checkPos = 0; checkPos < maxLength; checkPos++)
        {
            if ((currentPosValue = getIntersectValue(srcStrArray, itemCnt, checkPos, forwardDirection)) != null)
            {
                resultVal[checkPos] = currentPosValue;
            } else
            {
                // In strict mode any mismatch rejects the whole set. A non-null strict result
                // therefore equals a longest input, and every other input is its prefix (forward)
                // or suffix (backward).
                if (mustMatchMaxString)
                {
                    return null;
                }
                // In non-strict mode a mismatch at position 0 yields an empty string, not null.
                resultString = new String(resultVal, 0, checkPos);
                break;
            }
        }

        // Reaching here without a break means every position matched, so the whole buffer is the
        // result.
        if (resultString == null)
        {
            resultString = new String(resultVal);
        }

        if (!forwardDirection)
        {
            // we must reverse the string
            resultString = new StringBuilder(resultString).reverse().toString();
        }
        return resultString;
    }

    /**
     * helper for {@link #getMaxIntersectValue(char[][], boolean, boolean)}
     *
     * @param srcStrArray
     * @param checkItemCnt  will checked count, not total char array
     * @param checkPos      current checked position
     * @param forwardDirection
     * @return the char shared by all items at the position, or null
     */
    private static Character getIntersectValue(char[][] srcStrArray, int checkItemCnt, int checkPos,
                                               boolean forwardDirection)
    {
        Character currentPosValue = null;
        char[] checkItemBuf;
        // checkIndex changes only in backward mode. There it is recomputed per array as length - 1
        // - checkPos, so position 0 is each array's last character. For "ab" and "xab" backward,
        // position 0 compares b with b, and position 2 reaches only x.
        int checkIndex = checkPos;
        for (int item_index = 0; item_index < checkItemCnt; item_index++)
        {
            // Null arrays and arrays too short for this position are ignored rather than counted
            // as a mismatch.
            if ((checkItemBuf = srcStrArray[item_index]) != null && checkItemBuf.length > checkPos)
            {
                if (!forwardDirection)
                {
                    checkIndex = checkItemBuf.length - 1 - checkPos;
                }

                // The first array that reaches this position sets the reference character. The
                // comparison below unboxes it, so char values are compared.
                if (currentPosValue == null)
                {
                    currentPosValue = checkItemBuf[checkIndex];
                } else if (currentPosValue != checkItemBuf[checkIndex])
                {
                    // One differing character ends the check for this position.
                    return null;
                }
            }
        }

        // This is null only when no array reached the position, which cannot happen below the
        // longest array's length.
        return currentPosValue;
    }

    /**
     * Drops null strings and strings that are blank after trimming. It then passes the untrimmed
     * characters of the rest to the array form.
     */
    public static String getMaxIntersectValue(Collection<String> srcStrArray,
                                              boolean forwardDirection,
                                              boolean mustMatchMaxString)
    {

        if (null == srcStrArray || srcStrArray.isEmpty())
        {
            return null;
        }

        List<char[]> buf = new LinkedList<>();
        for (String k : srcStrArray)
        {
            if (k != null && !"".equals(k.trim()))
            {
                buf.add(k.toCharArray());
            }
        }

        // Every entry was dropped, so there is nothing to compare.
        if (buf.isEmpty())
        {
            return null;
        }
        return getMaxIntersectValue(buf.toArray(new char[buf.size()][0]), forwardDirection, mustMatchMaxString);
    }

    /**
     * initialSize only sizes the property map. Insertion order is kept for later output.
     */
    public FahFilterValueMergeContainer(int initialSize)
    {
        this.mergeFilters = new LinkedHashMap<>(initialSize);
    }

    /**
     * 按照bos sql格式进行组装
     *
     * @return
     */
    public FahQFilterBuilder getFilterBuilder()
    {
        // Builds filters from the maps as they stand, so calling pack first gives the reduced set.
        // Properties come out in insertion order.
        FahQFilterBuilder filterBuilder = new FahQFilterBuilder();
        for (Map.Entry<String, Map<String, Set<Object>>> en : mergeFilters.entrySet())
        {
            for (Map.Entry<String, Set<Object>> subEn : en.getValue().entrySet())
            {
                switch (subEn.getKey())
                {
                    // The null-check operators store a null value set, so only the property name
                    // is used.
                    case QCP_IS_NULL:
                        filterBuilder.add(QFilter.isNull(en.getKey()));
                        break;
                    case QCP_IS_NOT_NULL:
                        filterBuilder.add(QFilter.isNotNull(en.getKey()));
                        break;
                    default:
                        // Values pass through FahQFilterBuilder.parseContainerValues into an
                        // ordered set, which drops duplicates.
                        Set<Object> valueBufList = new LinkedHashSet<>(4);
                        FahQFilterBuilder.parseContainerValues(subEn.getValue(), t -> valueBufList.add(t));
                        // in and not in become one QFilter holding the whole set. Any other
                        // operator, such as like, = or a range, gets one QFilter per value, so
                        // like {'a%', '%b'} yields two like filters.
                        if (QCP_IN.equals(subEn.getKey()) || QCP_NOT_IN.equals(subEn.getKey()))
                        {
                            filterBuilder.add(new QFilter(en.getKey(), subEn.getKey(), valueBufList));
                        } else
                        {
                            // every filter should be added
                            for (Object v : valueBufList)
                            {
                                filterBuilder.add(new QFilter(en.getKey(), subEn.getKey(), v));
                            }
                        }
                }
            }
        }
        return filterBuilder;
    }

    protected FilterMergedStatusCode _addFilter(QFilter.QFilterNest srcNestFilter)
    {
        if (srcNestFilter == null)
        {
            return FilterMergedStatusCode.Failed;
        }

        // A nested filter is refused when its join is or, because the maps treat every condition
        // on a property as ANDed and cannot hold alternatives. Only the nest's own filter is
        // merged.
        if ("or".equalsIgnoreCase(srcNestFilter.getOp()))
        {
            throw new IllegalArgumentException("Not Support Or NestFilter: " + srcNestFilter);
        }

        // 构建多组合条件
        return _addFilter(srcNestFilter.getFilter(), this.mergeFilters);
    }

    /**
     * Records is null (addAsNull true) or is not null for one property. The two contradict each
     * other, so finding the opposite key returns Terminated and leaves the map unchanged. Adding
     * the same key twice is harmless.
     */
    protected static FilterMergedStatusCode addNotNullFilter(boolean addAsNull, Map<String, Set<Object>> qcpMap)
    {
        if (qcpMap.containsKey(addAsNull ? QCP_IS_NOT_NULL : QCP_IS_NULL))
        {
            return FilterMergedStatusCode.Terminated;
        }

        qcpMap.put(addAsNull ? QCP_IS_NULL : QCP_IS_NOT_NULL, null);
        return FilterMergedStatusCode.Success;
    }

    /**
     * 过滤不包含空条件的，到bufList中
     * @param srcFilter
     * @return true when the filter value contained empty values
     */
    protected static boolean filterQEmptyValue(QFilter srcFilter)
    {
        // Splits the filter's values into QEmptyValue markers and real values, and rewrites the
        // filter in place. An in list of 'a' plus an empty marker becomes ['a'] and returns true.
        // A list of only empty markers sets the value to null and returns true. With no marker,
        // the value is left untouched and false is returned.
        List<Object> bufList = new LinkedList<>();
        List<Object> emptyValue = new LinkedList<>();
        // enumerateObject is handed the raw value and calls back with an index and a value; the
        // index is not used here.
        IDataValueUtil.enumerateObject(srcFilter.getValue(), (i, v) -> {
            if (v instanceof QEmptyValue)
            {
                emptyValue.add(v);
            } else
            {
                bufList.add(v);
            }
        });

        if (!emptyValue.isEmpty())
        {
            // 包含空值条件
            if (bufList.isEmpty())
            {
                // only empty values
                srcFilter.__setValue(null);
            } else
            {
                // 过滤空值条件
                srcFilter.__setValue(new ArrayList<>(bufList));
            }
            return true;
        }
        return false;
    }

    /**
     * @param srcFilter
     * @param mergeFilters property -> (qcp -> values) to merge into
     * @return
     */
    protected static FilterMergedStatusCode _addFilter(QFilter srcFilter, Map<String, Map<String, Set<Object>>> mergeFilters)
    {
        // Core merge step shared by addFilter, the nested overload and mergeAliasName. It returns
        // Success or Terminated. It returns Failed for a null filter, or for a not in whose empty
        // markers clash with an existing is null.
        if (srcFilter == null)
        {
            return FilterMergedStatusCode.Failed;
        }

        FilterMergedStatusCode resultCode = FilterMergedStatusCode.Success;
        // The property entry is created before the operator is checked. A filter that ends in
        // Terminated, or a range filter that throws, still leaves an entry for the property.
        Map<String, Set<Object>> qcpMap = mergeFilters.computeIfAbsent(srcFilter.getProperty(), t -> new HashMap<>(4));
        // Lowercasing makes the operator case-insensitive, and every key stored later uses the
        // lowercase constants.
        String filterQcp = srcFilter.getCP().toLowerCase(Locale.ENGLISH);

        boolean srcFilterChanged = false;

        switch (filterQcp)
        {
            // Equality is stored as in, so repeated = and in conditions intersect: = 2 after in
            // (1, 2, 3) leaves in {2}.
            case QCP_EQUALS:
                // = empty value is transferred to is null
                if (srcFilter.getValue() instanceof QEmptyValue)
                {
                    return addNotNullFilter(true, qcpMap);
                }

                return addEqualAndInValue(QCP_IN, qcpMap, srcFilter);
            // A null in value ends the merge as an empty result. Empty markers are stripped first
            // and recorded as is null. If only markers were present, the value is now null and
            // nothing is added under in; control reaches the break and returns the is null result.
            case QCP_IN:
                // when in value is null, mean result is empty
                if (srcFilter.getValue() == null)
                {
                    return FilterMergedStatusCode.Terminated;
                }

                if (filterQEmptyValue(srcFilter))
                {
                    if ((resultCode = addNotNullFilter(true, qcpMap)) == FilterMergedStatusCode.Terminated)
                    {
                        return resultCode;
                    }
                }

                if (srcFilter.getValue() != null)
                {
                    return addEqualAndInValue(QCP_IN, qcpMap, srcFilter);
                }
                break;
            // != and <> share one path. An empty value becomes is not null; anything else is
            // stored as not in, whose values accumulate.
            case QCP_NOT_EQUALS:
            case QCP_NOT_EQUALS1:
                if (srcFilter.getValue() instanceof QEmptyValue)
                {
                    return addNotNullFilter(false, qcpMap);
                }

                return addEqualAndInValue(QCP_NOT_IN, qcpMap, srcFilter);
            // Mirrors the in branch using is not null. The difference is that a clash with an
            // existing is null returns Failed rather than Terminated.
            case QCP_NOT_IN:
                // when in value is null, mean result is empty
                if (srcFilter.getValue() == null)
                {
                    return FilterMergedStatusCode.Terminated;
                }

                if (filterQEmptyValue(srcFilter))
                {
                    if ((resultCode = addNotNullFilter(false, qcpMap)) == FilterMergedStatusCode.Terminated)
                    {
                        return FilterMergedStatusCode.Failed;
                    }
                }

                if (srcFilter.getValue() != null)
                {
                    return addEqualAndInValue(QCP_NOT_IN, qcpMap, srcFilter);
                }
                break;
            // Direct null checks go straight to the conflict check.
            case QCP_IS_NULL:
                return addNotNullFilter(true, qcpMap);
            case QCP_IS_NOT_NULL:
                return addNotNullFilter(false, qcpMap);
            // Each range operator keeps a single bound; addSingleRangeValue picks the tighter one.
            case QCP_GT:
            case QCP_LT:
            case QCP_LE:
            case QCP_GE:
                return addSingleRangeValue(qcpMap, srcFilter);
            case QCP_LIKE:
                return addLikeAndMatchValue(true, qcpMap, srcFilter);
            case QCP_NOT_LIKE:
                return addLikeAndMatchValue(false, qcpMap, srcFilter);
            // For ftlike, exists and not exists, a value with % at both ends is merged as a like.
            // Any other value falls through to the default branch.
            case QCP_FTLIKE:
            case QCP_NOT_EXISTS:
            case QCP_EXISTS:
                // a value wrapped in '%' on both sides is handled as like
                if (WildcardPositionEnum.Pre_Suffix == WildcardMatcher.getWildcardPos(String.valueOf(srcFilter.getValue()), new char[]{'%'}))
                {
                    return addLikeAndMatchValue(true, qcpMap, srcFilter);
                }
            case QCP_MATCH:
            case QCP_ILIKE_IGNORE:
            default:
                // other filter will not support merge, so will direct add to container
                qcpMap.computeIfAbsent(filterQcp, t -> new LinkedHashSet<>()).add(srcFilter.getValue());
        }
        return resultCode;
    }

    /**
     * Public entry point: merges one filter into this container's maps.
     */
    public FilterMergedStatusCode addFilter(QFilter srcFilter)
    {
        return _addFilter(srcFilter, this.mergeFilters);
    }

    /**
     * Merges values under in or not in. in keeps the intersection with earlier values: in (1, 2)
     * then in (2, 3) gives {2}, and a later in (4) empties the set and returns Terminated. not in
     * keeps the union: not in (1) then not in (2) gives {1, 2}, which never empties.
     */
    protected static FilterMergedStatusCode addEqualAndInValue(String qcp, Map<String, Set<Object>> qcpMap,
                                                               QFilter srcFilter)
    {
        qcp = qcp.toLowerCase(Locale.ENGLISH);
        // A set created here is still empty, and that is how a first condition is told apart from
        // a later one below.
        Set<Object> mergeFilterValues = qcpMap.computeIfAbsent(qcp, t -> new LinkedHashSet<>(4));
        Object filterValueBuf = srcFilter.getValue();
        // transfer to query container type
        Collection newFilterValues = FahQFilterBuilder.getContainerValues(filterValueBuf);
        if (newFilterValues.isEmpty())
        {
            // An empty not in removes nothing. Its set is dropped again only if this call created
            // it, so earlier not in values stay. An empty in goes to addNullAndNotNullValue(true)
            // and records is null.
            if (QCP_NOT_IN.equals(qcp))
            {
                // not in () does not limit the result
                if (mergeFilterValues.isEmpty())
                {
                    qcpMap.remove(qcp);
                }
                return FilterMergedStatusCode.Success;
            }
            // the in value is empty: mean like ()
            return addNullAndNotNullValue(true, qcpMap);
        }

        // when merge statement is empty, direct set new filter value
        if (mergeFilterValues.isEmpty())
        {
            mergeFilterValues.addAll(newFilterValues);
        } else
        {
            // if qcp = 'in',
            // 1. reduce intersect values
            // 2. if all values has deleted, this mean the query has no result,
            //    close query for stop produce invalid sql

            switch (qcp)
            {
                case QCP_IN:
                    mergeFilterValues.retainAll(newFilterValues);
                    break;
                case QCP_NOT_IN:
                    // not in will supply batch values
                    mergeFilterValues.addAll(newFilterValues);
                    break;
                default: // will not reach this block
            }

            // Only the in branch can empty the set here.
            if (mergeFilterValues.isEmpty())
            {
                // break query condition or the node remove from result filter
                return FilterMergedStatusCode.Terminated;
            }
        }
        return FilterMergedStatusCode.Success;
    }

    /**
     * Index order matters: mergeRangeValue uses positions 0 to 3 as bits, with 0 and 1 the lower
     * bounds and 2 and 3 the upper bounds.
     */
    private static final String[] Range_QCPs = new String[]{">", ">=", "<", "<="};

    /**
     * The two list operators that mergeRangeWithInValue narrows against range bounds.
     */
    private static final String[] In_Group_QCPs = new String[]{"in", "not in"};

    /**
     * config begin value and end value
     * @param qcpMap
     * @param srcFilter
     * @return
     */
    protected static FilterMergedStatusCode addSingleRangeValue(Map<String, Set<Object>> qcpMap, QFilter srcFilter)
    {
        // Keeps at most one value per range operator: the tighter of the stored and new bound. > 5
        // then > 3 keeps 5, > 3 then > 5 replaces it with 5, and < 10 then < 8 keeps 8. Different
        // operators, such as > and >=, stay apart until mergeRangeValue.
        String filterQcp = srcFilter.getCP().toLowerCase(Locale.ENGLISH);
        Set<Object> mergeFilterValues = qcpMap.computeIfAbsent(filterQcp, t -> new LinkedHashSet<>(4));
        // Only Number and Date are accepted, because bounds are compared with compareTo. Values
        // stored under one operator must therefore be mutually comparable.
        Object newFilterValue = srcFilter.getValue();
        // range value, must set number or date value
        if (!(newFilterValue instanceof Number) && !(newFilterValue instanceof Date))
        {
            throw new IllegalArgumentException(String.format("Invalid Range Value: %s on Filter=%s",
                    newFilterValue, srcFilter));
        }

        // optimize conditions: name > '2000-01-01' and name > '2008-01-01' means name > '2008-01-01'
        // case 1: no value yet
        if (mergeFilterValues.isEmpty())
        {
            mergeFilterValues.add(newFilterValue);
        } else
        {
            Comparable oldValue = ((Comparable) mergeFilterValues.iterator().next());
            // The switch uses the operator as given, not lowercased. The range symbols have no
            // case, so they still match.
            switch (srcFilter.getCP())
            {
                case QCP_GT:
                case QCP_GE:
                    // keep the bigger lower bound
                    if (oldValue.compareTo(newFilterValue) >= 0)
                    {
                        // omit new value condition
                        newFilterValue = null;
                    }
                    break;
                case QCP_LT:
                case QCP_LE:
                    // keep the smaller upper bound
                    if (oldValue.compareTo(newFilterValue) <= 0)
                    {
                        // omit new value condition
                        newFilterValue = null;
                    }
                    break;
                default:
                    throw new IllegalArgumentException(String.format("Invalid Range Filter=%s", srcFilter));
            }
            // case 2: update new range value,
            if (newFilterValue != null)
            {
                // Clearing before adding keeps exactly one value in the set.
                mergeFilterValues.clear();
                mergeFilterValues.add(newFilterValue);
            }
        }

        return FilterMergedStatusCode.Success;
    }

    /**
     * qcp_map : {
     * is null : null
     * }
     *
     * @param isNull
     * @param qcpMap
     * @return
     */
    protected static FilterMergedStatusCode addNullAndNotNullValue(boolean isNull, Map<String, Set<Object>> qcpMap)
    {
        // Same contract as addNotNullFilter: is null and is not null cannot both hold, so the
        // opposite key yields Terminated. Otherwise the key is stored with a null value set.
        if (qcpMap.containsKey(isNull ? QCP_IS_NOT_NULL : QCP_IS_NULL))
        {
            return FilterMergedStatusCode.Terminated;
        }

        qcpMap.put(isNull ? QCP_IS_NULL : QCP_IS_NOT_NULL, null);
        return FilterMergedStatusCode.Success;
    }

    protected static FilterMergedStatusCode addLikeAndMatchValue(boolean likeMode, Map<String, Set<Object>> qcpMap,
                                                                 QFilter srcFilter)
    {
        // String.valueOf turns a null value into the text null. Only an empty string therefore
        // takes the is null or is not null path below.
        String newFilterValue = String.valueOf(srcFilter.getValue());
        // filter value is empty can add null filter
        if (StringUtils.isEmpty(newFilterValue))
        {
            // like '' records is null, and not like '' records is not null.
            return addNullAndNotNullValue(likeMode, qcpMap);
        }

        // The wildcard position picks the rewrite. With no wildcard, like becomes in and not like
        // becomes not in, using the original value. A value that is only a wildcard, such as %,
        // becomes is not null for like and is null for not like.
        switch (WildcardMatcher.getWildcardPos(newFilterValue))
        {
            case None:
                // no wildcard, so direct conversion to equal filter
                return addEqualAndInValue(likeMode ? QCP_IN : QCP_NOT_IN, qcpMap, srcFilter);
            case Global:
                // not like % -> is null
                // like % -> is not null
                return addNullAndNotNullValue(!likeMode, qcpMap);
            default:
                // like xxx%, xxxx_, _xxx% will add like filter value
                String qcpStr, checkKey;
                // The pattern is checked against the opposite operator's set, so like 'ab%' after
                // not like 'ab%' returns Terminated. Otherwise the pattern joins this operator's
                // set, which may already hold other patterns.
                if (likeMode)
                {
                    qcpStr = QCP_LIKE;
                    checkKey = QCP_NOT_LIKE;
                } else
                {
                    qcpStr = QCP_NOT_LIKE;
                    checkKey = QCP_LIKE;
                }

                if (qcpMap.getOrDefault(checkKey, Collections.EMPTY_SET).contains(newFilterValue))
                {
                    // like with not like value is equal, that means return query result is empty,
                    // so close the merge filter
                    return FilterMergedStatusCode.Terminated;
                }
                // add when check pass or no like value is setted
                qcpMap.computeIfAbsent(qcpStr.toLowerCase(Locale.ENGLISH), v -> new LinkedHashSet<>(1)).add(newFilterValue);
                return FilterMergedStatusCode.Success;
        }
    }

    /**
     * merge filter value, return Terminated if the filter is invalid, return Success when the filter merged success
     *
     * @return success or terminated
     */
    public FilterMergedStatusCode pack()
    {
        // Runs the per-property passes after all filters are added. An empty container is reported
        // as Terminated.
        if (mergeFilters == null || mergeFilters.isEmpty())
        {
            return FilterMergedStatusCode.Terminated;
        }

        // merge name filters into name.id filters
        if (FilterMergedStatusCode.Terminated == mergeAliasName(mergeFilters))
        {
            return FilterMergedStatusCode.Terminated;
        }

        // Alias merging has already folded name conditions into name.id, so the passes below see
        // one entry per target field.
        boolean invalidFilter = false;
        Map<String, Set<Object>> filterValueBufMap;
        for (Map.Entry<String, Map<String, Set<Object>>> filterProp : mergeFilters.entrySet())
        {
            if (filterProp == null || (filterValueBufMap = filterProp.getValue()) == null || filterValueBufMap.size() < 1)
            {
                continue;
            }

            // The passes run in this order for each property and stop at the first Terminated;
            // invalidFilter holds the result of the last pass evaluated. Range bounds are cut to
            // one per operator before being compared with in values. in is renamed to = only at
            // the end, after the passes that look up the in and not in keys.
            if (
                    (invalidFilter = mergeNullWithOtherValue(filterProp.getValue()) == FilterMergedStatusCode.Terminated)
                            || (invalidFilter = mergeSingleWildcardKeyValue(filterProp.getValue()) == FilterMergedStatusCode.Terminated)
                            || (invalidFilter = mergeRangeValue(filterProp.getValue()) == FilterMergedStatusCode.Terminated)
                            || (invalidFilter = mergeRangeWithInValue(filterProp.getValue()) == FilterMergedStatusCode.Terminated)
                            || (invalidFilter = convertSingleInToEqual(filterProp.getValue()) == FilterMergedStatusCode.Terminated)
                            || (invalidFilter = convertSingleInToEqual(filterProp.getValue()) == FilterMergedStatusCode.Terminated)
            )
            {
                break;
            }
        }

        return invalidFilter ? FilterMergedStatusCode.Terminated : FilterMergedStatusCode.Success;
    }

    /**
     * 将name字段的条件合并到对应的name.id字段
     *
     * @param mergeFilters
     * @return
     */
    public static FilterMergedStatusCode mergeAliasName(Map<String, Map<String, Set<Object>>> mergeFilters)
    {
        // When a field and its .id field are both present, as with org and org.id (matched
        // case-insensitively), the org entry is removed. Each of its conditions is then re-added
        // to org.id through _addFilter, so the usual merge rules apply.
        if (mergeFilters == null || mergeFilters.isEmpty())
        {
            return FilterMergedStatusCode.Success;
        }

        // change all field name to lower case and then get field name index
        Map<String, String> lookupNames = new HashMap<>(mergeFilters.size());
        // Maps lowercase names to original keys, so the .id field is found regardless of case
        // while the original key is kept.
        mergeFilters.keySet().forEach(n -> lookupNames.put(n.toLowerCase(Locale.ENGLISH), n));

        // name.id field -> name fields to merge into it
        Map<String, List<String>> mergeNames = new HashMap<>(mergeFilters.size());
        String key, nameBuf;
        for (String name : mergeFilters.keySet())
        {
            nameBuf = name.toLowerCase(Locale.ENGLISH);
            // Fields ending in .id are registered as targets even with nothing to merge. Those
            // empty lists are skipped below.
            if (nameBuf.endsWith(PROFIX + KEY_ID))
            {
                mergeNames.computeIfAbsent(name, v -> new LinkedList<>());
            } else if ((key = lookupNames.get(nameBuf + PROFIX + KEY_ID)) != null)
            {
                // get origin name key
                mergeNames.computeIfAbsent(key, v -> new LinkedList<>()).add(name);
            }
        }

        // handle name -> name.id
        boolean isValidFilter = true;
        Map<String, Set<Object>> filterValues;
        // Both lookup maps are built before anything is removed, so removing entries from
        // mergeFilters here does not disturb this loop.
        for (Map.Entry<String, List<String>> en : mergeNames.entrySet())
        {
            if (en.getValue().isEmpty())
            {
                continue;
            }

            for (String mergeFieldName : en.getValue())
            {
                if ((filterValues = mergeFilters.remove(mergeFieldName)) == null)
                {
                    continue;
                }

                for (Map.Entry<String, Set<Object>> subEn : filterValues.entrySet())
                {
                    switch (subEn.getKey())
                    {
                        case QCP_EQUALS:
                        case QCP_IN:
                        case QCP_NOT_EQUALS:
                        case QCP_NOT_EQUALS1:
                        case QCP_NOT_IN:
                            // The whole stored set becomes the new filter's value, so an in set
                            // from org is intersected with the in set of org.id in one step.
                            isValidFilter = (FilterMergedStatusCode.Success == _addFilter(new QFilter(en.getKey(), subEn.getKey(), subEn.getValue()), mergeFilters));
                            break;
                        case QCP_IS_NULL:
                            isValidFilter = (FilterMergedStatusCode.Success == _addFilter(QFilter.isNull(en.getKey()), mergeFilters));
                            break;
                        case QCP_IS_NOT_NULL:
                            isValidFilter = (FilterMergedStatusCode.Success == _addFilter(QFilter.isNotNull(en.getKey()), mergeFilters));
                            break;
                        case QCP_GT:
                        case QCP_LT:
                        case QCP_LE:
                        case QCP_GE:
                            // After addSingleRangeValue a range entry holds one bound, so only the
                            // first value is re-added.
                            if (subEn.getValue().isEmpty())
                            {
                                isValidFilter = (FilterMergedStatusCode.Success == _addFilter(new QFilter(en.getKey(), subEn.getKey(), null), mergeFilters));
                            } else
                            {
                                isValidFilter =
                                        (FilterMergedStatusCode.Success == _addFilter(new QFilter(en.getKey(), subEn.getKey(), subEn.getValue().iterator().next()),
                                                mergeFilters));
                            }
                            break;
                        case QCP_LIKE:
                        case QCP_MATCH:
                        case QCP_ILIKE_IGNORE:
                        case QCP_NOT_LIKE:
                        case QCP_FTLIKE:
                            // Pattern operators re-add each value separately and stop at the first
                            // non-Success result. An empty set is re-added as is null.
                            if (subEn.getValue().isEmpty())
                            {
                                isValidFilter = (FilterMergedStatusCode.Success == _addFilter(QFilter.isNull(en.getKey()), mergeFilters));
                            } else
                            {
                                for (Object fValue : subEn.getValue())
                                {
                                    if (!(isValidFilter = (FilterMergedStatusCode.Success == _addFilter(new QFilter(en.getKey(), subEn.getKey(), fValue), mergeFilters))))
                                    {
                                        break;
                                    }
                                }
                            }
                            break;
                        case QCP_NOT_EXISTS:
                        case QCP_EXISTS:
                        default:
                            // not merged
                    }

                    // Any non-Success result, including Failed, stops all three loops and is
                    // reported as Terminated.
                    if (!isValidFilter)
                    {
                        break;
                    }
                }

                if (!isValidFilter)
                {
                    break;
                }
            }

            if (!isValidFilter)
            {
                break;
            }
        }

        return isValidFilter ? FilterMergedStatusCode.Success : FilterMergedStatusCode.Terminated;
    }

    /**
     * With more than one operator on a property, is null contradicts the others and ends the
     * merge; otherwise is not null is dropped as implied by the other conditions. A lone is null
     * or is not null is left alone.
     */
    public static FilterMergedStatusCode mergeNullWithOtherValue(Map<String, Set<Object>> qcpMap)
    {
        if (qcpMap == null || qcpMap.isEmpty())
        {
            return FilterMergedStatusCode.Success;
        }

        if (qcpMap.size() > 1)
        {
            // is null together with other conditions will return empty result
            if (qcpMap.containsKey(QCP_IS_NULL))
            {
                return FilterMergedStatusCode.Terminated;
            }

            // other conditions already imply is not null
            qcpMap.remove(QCP_IS_NOT_NULL);
        }

        return FilterMergedStatusCode.Success;
    }

    /**
     * The operator order scanned by mergeSingleWildcardKeyValue; not like is listed but skipped
     * there.
     */
    static final String[] CheckSingleWildCardKeyQcp = new String[]{"like", "not like"};

    /**
     * like qcps: like or not like qcp string handle
     *
     * @param qcpMap
     * @return
     */
    @SuppressWarnings("unchecked")
    public static FilterMergedStatusCode mergeSingleWildcardKeyValue(Map<String, Set<Object>> qcpMap)
    {
        // 0: suffix wildcard, 1: prefix wildcard

        List<String>[] checkStrList = new ArrayList[2];
        // Group 0 holds like patterns with a trailing wildcard, such as abc%, and group 1 those
        // with a leading wildcard, such as %abc. Each is stored with its wildcard trimmed.
        checkStrList[0] = new ArrayList<>(8);
        checkStrList[1] = new ArrayList<>(8);
        // Maps the group and the trimmed text back to the original pattern. If two patterns trim
        // to the same text in one group, the later one is kept.
        Map<PairTuple<Integer, String>, String> compareToOriginalap = new HashMap<>(8);

        Set<Object> filterValues;
        Set<Object> newFilterValues;
        for (String qcp : CheckSingleWildCardKeyQcp)
        {
            // Only like sets are reduced; not like patterns and empty sets are kept.
            if ((filterValues = qcpMap.get(qcp)) == null || filterValues.isEmpty() || QCP_NOT_LIKE.equals(qcp))
            {
                // empty value that will ignore in the following sql filter, not like values are kept as they are
                continue;
            }

            newFilterValues = new LinkedHashSet<>(filterValues.size());
            // group buffers only hold values of the current qcp
            checkStrList[0].clear();
            checkStrList[1].clear();
            compareToOriginalap.clear();

            String originalValStr, filterValStr;
            int groupKey;
            for (Object f_val : filterValues)
            {
                // Patterns with wildcards elsewhere, or at both ends, are copied unchanged.
                switch (WildcardMatcher.getWildcardPos(originalValStr = String.valueOf(f_val)))
                {
                    case Suffix:
                        groupKey = 0;
                        break;
                    case Prefix:
                        groupKey = 1;
                        break;
                    default:
                        // may be value is %fsdfsdf%fdsf%sdf%sdf%sdf or fdsf_dfdf%fdsf%_fdsf_sdfds
                        newFilterValues.add(f_val);
                        continue;
                }

                // wildcard keys removed
                filterValStr = WildcardMatcher.trimWildcardKeys(WildcardPositionEnum.Pre_Suffix, originalValStr);

                checkStrList[groupKey].add(filterValStr);
                compareToOriginalap.put(new PairTuple<>(groupKey, filterValStr), originalValStr);
            }

            // Within a group all patterns must nest. The result is the longest trimmed text of
            // which every other is a prefix (group 0) or suffix (group 1), and only that pattern
            // is kept. like 'ab%' with like 'abc%' keeps 'abc%', and '%bc' with '%abc' keeps
            // '%abc'. 'abc%' with 'abd%' share no such text and return Terminated.
            for (int i = 0; i < checkStrList.length; i++)
            {
                if (!checkStrList[i].isEmpty())
                {
                    // the i == 0 mean forward mode, i == 1 mean backward mode
                    if ((filterValStr = getMaxIntersectValue(checkStrList[i], i == 0, true)) == null)
                    {
                        // values have no common value, so the query has no result
                        return FilterMergedStatusCode.Terminated;
                    }
                    newFilterValues.add(compareToOriginalap.get(new PairTuple<>(i, filterValStr)));
                }
            }
            // The set is replaced in order: unchanged patterns first, then the kept group 0
            // pattern, then the kept group 1 pattern.
            qcpMap.put(qcp, newFilterValues);
        }

        return FilterMergedStatusCode.Success;
    }

    /**
     * qcps:
     * >, >=, <, <=
     *
     * @param qcpMap limit left and right
     * @return
     */
    @SuppressWarnings("unchecked")
    public static FilterMergedStatusCode mergeRangeValue(Map<String, Set<Object>> qcpMap)
    {
        // 合并范围查询参数
        List<String> rangeQcps = new ArrayList<>(Arrays.asList(Range_QCPs));
        // Only operators present in the map matter; with none, nothing changes.
        rangeQcps.retainAll(qcpMap.keySet());
        if (rangeQcps.isEmpty())
        {
            return FilterMergedStatusCode.Success;
        }

        Comparable[] rangeValues = new Comparable[Range_QCPs.length];
        // bit i is set when Range_QCPs[i] has a value
        byte checkStatus = 0;

        Set<Object> valBufList;
        // Takes the single value of each present range operator, clears its set and sets bit i.
        // For example, > 3, >= 5 and < 10 give bits 0111 with values 3, 5 and 10.
        for (int i = 0; i < Range_QCPs.length; i++)
        {
            if ((valBufList = qcpMap.get(Range_QCPs[i])) != null && !valBufList.isEmpty())
            {
                rangeValues[i] = (Comparable) valBufList.iterator().next();
                valBufList.clear();
                checkStatus |= (1 << i);
            }
        }

        Comparable[] check_cross_range = new Comparable[2];
        // both > and >=: keep the tighter lower bound
        if ((checkStatus & 0x03) == 0x03)
        {
            // Only compareTo results of exactly -1, 0 and 1 are matched. For > a with >= b: if a <
            // b, then >= b is tighter and > is dropped; otherwise >= is dropped. With 3 and 5, > 3
            // goes and >= 5 stays.
            switch (rangeValues[0].compareTo(rangeValues[1]))
            {
                case -1:
                    rangeValues[0] = null;
                    break;
                case 0:
                    // > a and >= a is > a
                case 1:
                    rangeValues[1] = null;
                    break;
                default:
            }
        }

        // lower bound
        check_cross_range[0] = rangeValues[0] != null ? rangeValues[0] : rangeValues[1];
        // both < and <=: keep the tighter upper bound
        if ((checkStatus & 0x0C) == 0x0C)
        {
            // For < a with <= b: if a > b, < is dropped; otherwise <= is dropped. So < 10 with <=
            // 8 keeps <= 8, and < 8 with <= 8 keeps < 8.
            switch (rangeValues[2].compareTo(rangeValues[3]))
            {
                case 1:
                    rangeValues[2] = null;
                    break;
                case 0:
                    // < a and <= a is < a
                case -1:
                    rangeValues[3] = null;
                    break;
            }
        }

        // upper bound
        check_cross_range[1] = rangeValues[2] != null ? rangeValues[2] : rangeValues[3];

        // Compares the surviving lower and upper bounds. A lower bound above the upper one
        // terminates. Equal bounds terminate only when both are strict, as in > 5 and < 5, while
        // >= 5 and <= 5 pass. The example above keeps >= 5 and < 10.
        if (check_cross_range[0] != null && check_cross_range[1] != null)
        {
            switch (check_cross_range[0].compareTo(check_cross_range[1]))
            {
                case 1:
                    // lower bound above upper bound, no return query value
                    return FilterMergedStatusCode.Terminated;
                case 0:
                    if (rangeValues[1] != null || rangeValues[3] != null)
                    {
                        break;
                    }
                    // > a and < a
                    return FilterMergedStatusCode.Terminated;
                case -1:
            }
        }

        // update range value to condition value map
        for (int i = 0; i < Range_QCPs.length; i++)
        {
            // Surviving bounds go back into their cleared sets, and dropped ones lose their key.
            // The map then holds at most one value per range operator.
            if (rangeValues[i] != null)
            {
                qcpMap.get(Range_QCPs[i]).add(rangeValues[i]);
            } else
            {
                // remove old value
                qcpMap.remove(Range_QCPs[i]);
            }
        }
        return FilterMergedStatusCode.Success;
    }

    /**
     * qcps
     * {@link #Range_QCPs}
     * {@link #In_Group_QCPs}
     *
     * @param qcpMap range_vals and in_vals;
     * @return
     */
    public static FilterMergedStatusCode mergeRangeWithInValue(Map<String, Set<Object>> qcpMap)
    {
        // 合并查询模式下，同时存在range和in的二次合并
        List<String> rangeQcps = new ArrayList<>(Arrays.asList(Range_QCPs));
        // Skipped when no range operator is present.
        rangeQcps.retainAll(qcpMap.keySet());
        if (rangeQcps.isEmpty())
        {
            // all in value will not change
            return FilterMergedStatusCode.Success;
        }

        // Results are collected in a separate map and written back only after every pair has
        // merged. A Terminated result therefore leaves qcpMap as it was.
        Map<String, Set<Object>> newResultMap = new HashMap<>(qcpMap.size());
        BiFunction<String, Set<Object>, FilterMergedStatusCode> outputFunc = (newQcp, newVals) -> {
            newResultMap.put(newQcp, newVals);
            return FilterMergedStatusCode.Success;
        };

        Set<Object> inFilterValues;
        FilterMergedStatusCode statusCode;
        for (String in_qcp : In_Group_QCPs)
        {
            if ((inFilterValues = qcpMap.get(in_qcp)) == null || inFilterValues.isEmpty())
            {
                // do not merge empty value
                continue;
            }

            for (String range_qcp : rangeQcps)
            {
                // Each in or not in set is paired with every present range operator, using that
                // operator's single stored bound.
                statusCode = mergeRangeWithInValue(
                        range_qcp, (Comparable) qcpMap.get(range_qcp).iterator().next(),
                        in_qcp, inFilterValues, outputFunc);
                if (FilterMergedStatusCode.Terminated == statusCode)
                {
                    return statusCode;
                }
            }
        }
        // put last result
        if(!newResultMap.isEmpty())
        {
            // Output keys replace existing entries. Keys not written, such as a not in with no
            // value inside the range, keep their old sets.
            qcpMap.putAll(newResultMap);
        }
        return FilterMergedStatusCode.Success;
    }

    /**
     * Each pair is a list operator and the single-value operator it is renamed to.
     */
    private static final String[][] SingleInToEqual_Check_QCPS = {
            {"in", "="},
            {"not in", "!="}
    };

    public static FilterMergedStatusCode convertSingleInToEqual(Map<String, Set<Object>> qcpMap)
    {
        if (qcpMap != null && !qcpMap.isEmpty())
        {
            Set<Object> value;
            for (String[] qcp : SingleInToEqual_Check_QCPS)
            {
                // Renames in to = and not in to != when the set holds at most one value, keeping
                // the set. in {7} becomes = {7}, and getFilterBuilder emits one = filter. An empty
                // set is renamed too and then emits no filter.
                if ((value = qcpMap.get(qcp[0])) != null && value.size() <= 1)
                {
                    qcpMap.put(qcp[1], qcpMap.remove(qcp[0]));
                }
            }
        }
        return FilterMergedStatusCode.Success;
    }

    /**
     * merge one range filter with one in / not in filter,
     * the merged filters are passed to outputFunc
     *
     * @param rangeFilterQcp
     * @param rangeFilterValue
     * @param inFilterQcp
     * @param inFilterValue
     * @param outputFunc
     * @return
     */
    public static FilterMergedStatusCode mergeRangeWithInValue(String rangeFilterQcp, Comparable rangeFilterValue,
                                                               String inFilterQcp, Set<Object> inFilterValue,
                                                               BiFunction<String, Set<Object>, FilterMergedStatusCode> outputFunc)
    {
        // With a null bound, the in filter is passed on unchanged.
        if (rangeFilterValue == null)
        {
            // return inFilter
            return outputFunc.apply(inFilterQcp, inFilterValue);
        }

        // With a null list, only the range filter is passed on, as a one-value set.
        if (inFilterValue == null)
        {
            return outputFunc.apply(rangeFilterQcp, new HashSet<>(Collections.singleton(rangeFilterValue)));
        }

        LinkedList<Comparable> mergeValueBufList = new LinkedList<>();
        boolean useEqualRange = false;
        // Keeps the list values that satisfy the bound; in (1, 5, 9) with > 4 keeps 5 and 9.
        for (Object newVal : inFilterValue)
        {
            // One value that is neither Number nor Date stops the merge for this pair without
            // output, so the stored sets stay as they were.
            if (!(newVal instanceof Number) && !(newVal instanceof Date))
            {
                // cannot compare two values, so skip the merge
                return FilterMergedStatusCode.Success;
            }

            Comparable compNewValue = ((Comparable) newVal);

            // keep the in values inside the range
            switch (rangeFilterQcp)
            {
                case QCP_GT:
                    if (compNewValue.compareTo(rangeFilterValue) > 0)
                    {
                        mergeValueBufList.add(((Comparable) newVal));
                    }
                    break;
                case QCP_GE:
                    if (compNewValue.compareTo(rangeFilterValue) >= 0)
                    {
                        mergeValueBufList.add(((Comparable) newVal));
                    }
                    break;
                case QCP_LT:
                    if (compNewValue.compareTo(rangeFilterValue) < 0)
                    {
                        mergeValueBufList.add(((Comparable) newVal));
                    }
                    break;
                case QCP_LE:
                    if (compNewValue.compareTo(rangeFilterValue) <= 0)
                    {
                        mergeValueBufList.add(((Comparable) newVal));
                    }
                    break;
                default:
                    throw new IllegalArgumentException(String.format("Invalid Range Filter QCP=%s", rangeFilterQcp));
            }
        }

        switch (inFilterQcp)
        {
            // For in, no value inside the range means no row can match: in (1, 5, 9) with > 10 is
            // Terminated. Otherwise the sorted survivors replace the in set.
            case QCP_IN:
                if (mergeValueBufList.isEmpty())
                {
                    // no in value inside the range, the query has no result
                    return FilterMergedStatusCode.Terminated;
                }

                // Sorting requires the surviving values to be mutually comparable.
                Collections.sort(mergeValueBufList);
                return outputFunc.apply(inFilterQcp, new LinkedHashSet<>(mergeValueBufList));
            // For not in, values outside the range are already excluded by the bound, so only
            // values inside it are written back. When none lie inside, nothing is output for not
            // in. The range filter is output in every case: not in (1, 6) with > 4 writes not in
            // {6} and > {4}.
            case QCP_NOT_IN:
                if (!mergeValueBufList.isEmpty())
                {
                    // only not in values inside the range are needed
                    Collections.sort(mergeValueBufList);
                    outputFunc.apply(QCP_NOT_IN, new LinkedHashSet<>(mergeValueBufList));
                }

                // keep the range filter itself
                return outputFunc.apply(rangeFilterQcp, new HashSet<>(Collections.singleton(rangeFilterValue)));
            default:
                throw new IllegalArgumentException(String.format("Invalid In Filter QCP=%s", inFilterQcp));
        }
    }

    /**
     * PROFIX and KEY_ID form the .id suffix that mergeAliasName looks for.
     */
    private static final String PROFIX = ".";
    private static final String KEY_ID = "id";
    /**
     * These constants are lowercase because _addFilter lowercases every operator before using it
     * as a key. The switch statements compare against these same strings.
     */
    private static final String QCP_EQUALS = "=";
    private static final String QCP_IN = "in";
    private static final String QCP_NOT_EQUALS = "!=";
    private static final String QCP_NOT_EQUALS1 = "<>";
    private static final String QCP_NOT_IN = "not in";
    private static final String QCP_LIKE = "like";
    private static final String QCP_IS_NULL = "is null";
    private static final String QCP_IS_NOT_NULL = "is not null";
    private static final String QCP_NOT_LIKE = "not like";
    private static final String QCP_GT = ">";
    private static final String QCP_LT = "<";
    private static final String QCP_LE = "<=";
    private static final String QCP_GE = ">=";
    private static final String QCP_EXISTS = "exists";
    private static final String QCP_NOT_EXISTS = "not exists";
    private static final String QCP_FTLIKE = "ftlike";
    private static final String QCP_MATCH = "match";
    private static final String QCP_ILIKE_IGNORE = "ilike";// 忽略大小写的like

    public boolean isEmpty()
    {
        return this.mergeFilters.isEmpty();
    }

    /**
     * Counts properties. _addFilter creates the property entry before any check, so a filter that
     * ended in Terminated still counts.
     */
    public int size()
    {
        return this.mergeFilters.size();
    }

    public void clear()
    {
        // Drops every property; the isValidFilterGroup flag is left as it is.
        this.mergeFilters.clear();
    }

    /**
     * A flag stored for callers; the merge methods in this class neither read nor set it.
     */
    public boolean isValidFilterGroup()
    {
        return this.isValidFilterGroup;
    }

    public void setValidFilterGroup(boolean validFilterGroup)
    {
        this.isValidFilterGroup = validFilterGroup;
    }

}
