/*
 * Turns loosely written filter text into SimpleQFilter conditions and renders filter structures as
 * parameterized SQL through the platform SqlBuilder. parseSimpleFilterCondition splits text on a
 * delimiter and reads each segment's leading operator; comma lists go to
 * parseInFilterValueSegment, which converts each value with the data type's converter.
 * toSqlBuilder3 and its helpers render mapping-value filters as an OR of AND groups over mapvalin
 * or mapvalout columns. getSqlBuilder renders each SimpleQFilterGroup as its own and-prefixed
 * clause. Values are bound as parameters, but operators and property names are concatenated into
 * the SQL text as given.
 */
package kd.fi.v2.fah.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.enums.MappingValueType;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilter;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilterGroup;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilterGroupCollection;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilterInfo;
import kd.fi.v2.fah.sqlbuilder.filter.SimpleQFilterInfo1;

public class FilterUtils {
    public static List<SimpleQFilter> parseSimpleFilterCondition(Object source, char delimiter, ObjectConverterFactory.CommonDataTypeEnums dataValueType){
        // Never returns null. The early returns give an immutable empty list, so callers must not
        // add to the result.
        SimpleQFilter filterBuf = null;
        List<SimpleQFilter> resultList = new LinkedList<>();
        // Codes 1 to 4 wrap the whole source in one filter. Any code outside -1 to 4 yields an
        // empty list, because filterBuf stays null.
        switch (ICommonDataValueUtil.getObjectEnumerateType(source)){
            case -1:{
                return Collections.emptyList();
            }
            case 0:{
                // 先全部调成小写， 排除大小写输入的问题。
                String srcText = (source instanceof String ? (String)source : String.valueOf(source)).trim();
                if("".equals(srcText)){
                    return Collections.emptyList();
                }
                List<String> splitList = StringUtils.fastSplit(srcText, delimiter);
                for(String segment : splitList){
                    // The previous segment's filter is flushed here and the last one after the
                    // switch; a null from parseInFilterValueSegment is never added.
                    if(filterBuf != null){ resultList.add(filterBuf); filterBuf = null; }
                    // Lowercasing applies to values as well as operators, so "IN (A,B)" yields the
                    // values "a" and "b".
                    if(segment == null || "".equals(segment = segment.trim().toLowerCase(Locale.ENGLISH))){
                        continue;
                    }
                    // Two-character operators are tested before one-character ones; otherwise
                    // ">=5" would parse as ">" with value "=5".
                    if(segment.startsWith(">=") || segment.startsWith("<=")){
                        filterBuf = new SimpleQFilter(segment.substring(0, 2), segment.substring(2).trim(), dataValueType);
                    } else if(segment.startsWith(">") || segment.startsWith("<")){
                        filterBuf = new SimpleQFilter(segment.substring(0, 1), segment.substring(1).trim(), dataValueType);
                    } else if(startsWithKeyword(segment, "not in")){
                        // The keyword length is the prefix to strip: "not in (1,2)" becomes
                        // operator "not in" with the values 1 and 2.
                        filterBuf = parseInFilterValueSegment(segment, 6, dataValueType);
                    } else if(startsWithKeyword(segment, "in")){
                        filterBuf = parseInFilterValueSegment(segment, 2, dataValueType);
                    }else if(startsWithKeyword(segment, "not like")){
                        filterBuf = parseInFilterValueSegment(segment, 8, dataValueType);
                    } else if(startsWithKeyword(segment, "like")){
                        filterBuf = parseInFilterValueSegment(segment, 4, dataValueType);
                    } else if(segment.contains(",")){
                        // 这边的分隔号 和 外面的可能不是同一个分隔号
                        filterBuf = parseInFilterValueSegment(segment, 0, dataValueType);
                    } else {
                        // Plain text means equality: segment "abc" gives operator "=" with the
                        // text "abc" passed along with the data type.
                        filterBuf = new SimpleQFilter("=", segment.trim(), dataValueType);
                    }
                }
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4:{
                filterBuf = new SimpleQFilter(source, dataValueType);
                break;
            }
        }
        if(filterBuf != null){
            resultList.add(filterBuf);
        }
        return resultList;
    }

    private static boolean startsWithKeyword(String segment, String keyWord){
        // The keyword must be followed by a space or an opening parenthesis, so "in(1)" and "in
        // (1)" match but "inner" does not.
        return segment.length() > keyWord.length() && segment.startsWith(keyWord)
                && (segment.charAt(keyWord.length()) == ' ' || segment.charAt(keyWord.length()) == '(');
    }

    private static SimpleQFilter parseInFilterValueSegment(String segment, int keyWordLength, ObjectConverterFactory.CommonDataTypeEnums dataValueType){
        if(segment == null){
            return null;
        }
        // An offset of 0 means the whole segment is the value list.
        String valueStringBuf = keyWordLength > 0 ? segment.substring(keyWordLength).trim() : segment.trim();
        // One leading "(" and one trailing ")" are removed independently, so "(1,2" and "1,2)"
        // both yield "1,2".
        if(valueStringBuf.startsWith("(")){
            valueStringBuf = valueStringBuf.substring(1);
        }
        if(valueStringBuf.endsWith(")")){
            valueStringBuf = valueStringBuf.substring(0, valueStringBuf.length() - 1);
        }
        if("".equals(valueStringBuf.trim())){
            return null;
        }
        List<String> valueSegmentList = StringUtils.fastSplit(valueStringBuf, ',');
        List<Object>valueBufList = new LinkedList<>();
        Object dataBuf = null;
        for(String v : valueSegmentList){
            // Blank items, as in "1,,2", are skipped; each remaining item is converted by the data
            // type's converter.
            if("".equals(v = v.trim())){
                continue;
            }
            valueBufList.add((dataBuf = dataValueType.getConverter().convert(v)));
        }
        if(valueBufList.isEmpty()){
            return null;
        }
        // A single value is stored unwrapped rather than as a one-item list, so "in (5)" carries
        // the converted 5 itself.
        return new SimpleQFilter(segment.substring(0, keyWordLength), valueBufList.size() == 1 ? dataBuf : valueBufList, dataValueType);
    }

    public static List<SimpleQFilter> parseSimpleFilterCondition(String source, ObjectConverterFactory.CommonDataTypeEnums dataValueType){
        return parseSimpleFilterCondition(source, ';', dataValueType);
    }

    /**
     * 构建查询条件Sql，各组之间用 or 连接
     * @param filterGroupCollection
     * @return
     */
    public static SqlBuilder toSqlBuilder3(List<List<SimpleQFilterInfo1>> filterGroupCollection){
        // A null or empty collection returns an empty builder. Otherwise two input-side groups [[a
        // = 1], [b = 2]] take the shape and ( ( mapvalin.a = ? ) or ( mapvalin.b = ? ) ), with 1
        // and 2 bound as parameters.
        SqlBuilder sqlBuilder = new SqlBuilder();
        if(filterGroupCollection != null && filterGroupCollection.size() > 0){
            sqlBuilder.append("and ( ");
            boolean first = true;
            for(List<SimpleQFilterInfo1> simpleQFilterInfos : filterGroupCollection){
                if(first){
                    first = false;
                }else{
                    sqlBuilder.append(" or ");
                }
                sqlBuilder.appendSqlBuilder(toSqlBuilder4(simpleQFilterInfos));
            }
            sqlBuilder.append(" )");
        }
        return sqlBuilder;
    }

    private static SqlBuilder toSqlBuilder4(List<SimpleQFilterInfo1> simpleQFilterInfos){
        SqlBuilder sqlBuilder = new SqlBuilder();
        // Conditions inside one group are joined with and; an empty group contributes an empty
        // builder.
        if(simpleQFilterInfos != null && simpleQFilterInfos.size() > 0){
            sqlBuilder.append("( ");
            boolean first = true;
            for(SimpleQFilterInfo1 simpleQFilterInfo : simpleQFilterInfos){
                if(first){
                    first = false;
                }else{
                    sqlBuilder.append(" and ");
                }
                sqlBuilder.appendSqlBuilder(toSqlBuilder5(simpleQFilterInfo));
            }
            sqlBuilder.append(" )");
        }
        return sqlBuilder;
    }

    private static SqlBuilder toSqlBuilder5(SimpleQFilterInfo1 simpleQFilterInfo){
        if(simpleQFilterInfo == null){
            return null;
        }
        SqlBuilder sqlBuilder = new SqlBuilder();
        String fieldNum;
        // Input-side mapping values use the mapvalin alias and every other type uses mapvalout;
        // the flex field number is appended as the column name.
        if(simpleQFilterInfo.getMapValueType() == MappingValueType.INPUT.getCode()){
            fieldNum = "mapvalin."+ simpleQFilterInfo.getFlexFieldNum();
        }else{
            fieldNum = "mapvalout."+ simpleQFilterInfo.getFlexFieldNum();
        }
        //TODO 看这里看看需要不需要做in处理
        if(simpleQFilterInfo.getCp().equals("in")){
            List<Object>list;
            // String and dropdown columns read comma-separated text from getValue. Id columns
            // parse getIds into Longs, and Number columns split getNumbers as strings. Any other
            // column type gives an empty list.
            if(simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_String)
                    || simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_Downlist)){
                // 流水号按整数参数查询
                if("serialnumber".equals(simpleQFilterInfo.getControlNumber())) {
                    // Serial numbers are bound as integers with empty pieces dropped, so "3,,5"
                    // becomes [3, 5]; a non-numeric piece throws NumberFormatException.
                    list = Arrays.stream(simpleQFilterInfo.getValue().split(",")).filter(kd.bos.util.StringUtils::isNotEmpty).map(Integer::parseInt).collect(Collectors.toList());
                }else {
                    list = Arrays.asList((Object[]) simpleQFilterInfo.getValue().split(","));
                }
            }else if (simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_Id)){
                list = Arrays.stream(simpleQFilterInfo.getIds().split(",")).map(Long::parseLong).collect(Collectors.toList());
            }else if(simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_Number)){
                list = Arrays.asList((Object[]) simpleQFilterInfo.getNumbers().split(","));
            }else{
                list = new LinkedList<>();
            }
            sqlBuilder.appendIn(fieldNum, list);
        } else{
            Object value;
            // This path picks one scalar by column type: an Id column must hold a single parseable
            // long here, and an unmatched type binds null.
            if(simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_String)
                    || simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_Downlist)){
                value = simpleQFilterInfo.getValue();
            }else if(simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_Date)){
                value = simpleQFilterInfo.getDate();
            }else if(simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_Id)){
                value = Long.parseLong(simpleQFilterInfo.getIds());
            }else if(simpleQFilterInfo.getMapColumnType().equals(SimpleQFilterInfo.mapColumnType_Number)){
                value = simpleQFilterInfo.getNumbers();
            } else{
                value = null;
            }
            //TODO 这边还要注意下 用表达式的方式来 还是使用占位符的方式来拼接条件
            sqlBuilder.append(fieldNum)
                    .append(" " + simpleQFilterInfo.getCp() + " ")
                    .append("?", new Object[]{value});
        }
        return sqlBuilder;
    }

    public static SqlBuilder getSqlBuilder(SimpleQFilterGroupCollection simpleQFilterGroups) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        if (simpleQFilterGroups == null) {
            return sqlBuilder;
        }
        // Each group becomes its own "and (...)" clause, appended in iteration order, so separate
        // groups are always combined with and.
        for (SimpleQFilterGroup<SimpleQFilter> group : simpleQFilterGroups) {
            SqlBuilder groupSql = new SqlBuilder();
            groupSql.append("and (");
            int size = group.getCollections().size();
            int index = 0;
            for (SimpleQFilter simpleQFilter : group.getCollections()) {
                if("in".equals(simpleQFilter.getCp())){
                    // In-filters accept either a List or a single value; a single value is wrapped
                    // as a one-element list.
                    groupSql.appendIn(simpleQFilter.getProperty(), simpleQFilter.getFilterValue() instanceof List ? (List) simpleQFilter.getFilterValue() : Collections.singletonList(simpleQFilter.getFilterValue()));
                } else {
                    groupSql.append(simpleQFilter.getProperty())
                            .append(" " + simpleQFilter.getCp() + " ");
                    if (simpleQFilter.getFilterValue() instanceof List) {
                        // 多值以参数列表方式传入
                        List<?> values = (List<?>) simpleQFilter.getFilterValue();
                        // A list value for any other operator expands to one placeholder per
                        // element: a two-item list gives "(?,?)" with both items as parameters.
                        groupSql.append("(" + String.join(",", Collections.nCopies(values.size(), "?")) + ")", values.toArray());
                    } else if (simpleQFilter.getFilterValue() != null) {
                        // 字符串值以参数方式传入
                        groupSql.append("?", new Object[]{simpleQFilter.getFilterValue()});
                    } else {
                        groupSql.append((String) simpleQFilter.getFilterValue());
                    }
                }
                // The joiner goes after every filter but the last. It is or when the group is
                // flagged for or-joining and and otherwise.
                if (size > 1 && index < size - 1) {
                    groupSql.append(group.isUseOrJoin() ? " or " : " and ");
                }
                index++;
            }
            groupSql.append(")");
            sqlBuilder.appendSqlBuilder(groupSql);
        }
        return sqlBuilder;
    }
}
