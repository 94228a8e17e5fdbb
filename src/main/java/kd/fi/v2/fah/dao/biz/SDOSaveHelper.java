/*
 * Writes a tree of SimpleDynamicObject rows to the database as batched inserts, one batch per
 * table. A save first walks the objects with their type to fill missing primary keys from each
 * table's sequence. It then walks them again to gather, per table name, the column values of every
 * object of that type; entry rows carry their parent's key as an extra last value. The gathered
 * SdoDBInsertParams are sorted by level, and each non-empty batch runs with DB.executeBatch on its
 * own route. Keys must be set before values are gathered, because entry rows copy the parent key
 * at that point.
 */
package kd.fi.v2.fah.dao.biz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.models.dynamic.SdoDBInsertParams;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicCollectionProperty;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObject;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicObjectType;
import kd.fi.v2.fah.models.dynamic.SimpleDynamicProperty;
import kd.fi.v2.fah.models.dynamic.SimpleEntityPropertyCollection;
import kd.fi.v2.fah.utils.StringUtils;

public class SDOSaveHelper {
    /**
     * Same as save(sdo, false): the root table and every entry table are inserted.
     */
    public static void save(SimpleDynamicObject sdo) {
        save(sdo, false);
    }

    /**
     * A null sdo does nothing. With appendEntries true, each batch whose getRoot() is true is
     * skipped, so only entry tables get rows. The root object still goes through setPks, which
     * keeps a key it already has, and entry rows take that key as their parent value.
     */
    public static void save(SimpleDynamicObject sdo, boolean appendEntries) {
        if (null == sdo) {
            return;
        }
        setPks(sdo);
        // 根据DO内数据转换为待批量插入的数据
        Map<String, SdoDBInsertParams> sdoDBInsertParamsMap = transInsertParams(sdo);

        List<SdoDBInsertParams> dbInsertParamsList = new ArrayList<>(sdoDBInsertParamsMap.values());
        // TreeMap values come out in table-name order and List.sort is stable, so lower levels run
        // first and batches of equal level run in table-name order, as saveBatch spells out.
        dbInsertParamsList.sort(Comparator.comparing(SdoDBInsertParams::getLevel));

        // 遍历批量插入
        for (SdoDBInsertParams sdoDBInsertParams : dbInsertParamsList) {
            if(appendEntries && sdoDBInsertParams.getRoot()) {
                // 仅追加分录数据，跳过非分录表
                continue;
            }
            String dbRoute = sdoDBInsertParams.getDbRoute();
            String sql = sdoDBInsertParams.getSql();
            List<Object[]> paramsList = sdoDBInsertParams.getParamsList();
            executeBatch(dbRoute, sql, paramsList);
        }
    }

    /**
     * An empty list makes no database call, so tables whose objects had no rows are skipped.
     */
    private static void executeBatch(String dbRoute, String sql, List<Object[]> paramsList) {
        if (CollectionUtils.isEmpty(paramsList)) {
            return;
        }
        DB.executeBatch(new DBRoute(dbRoute), sql, paramsList);
    }

    /**
     * Every object in sdoList is treated as type dt. One sequence request covers the whole
     * top-level list, and the entries of all objects are merged into one batch per table.
     */
    public static void saveBatch(SimpleDynamicObjectType dt, List<SimpleDynamicObject> sdoList) {
        // 根据SDOType递归地为每一个SDO逐行设置PK，如果PK已经有值则跳过。
        setPks(dt, sdoList.toArray(new SimpleDynamicObject[0]));
        // 根据DO内数据转换为待批量插入的数据
        Map<String, SdoDBInsertParams> sdoDBInsertParamsMap = transInsertParams(dt, sdoList);

        List<SdoDBInsertParams> dbInsertParamsList = new ArrayList<>(sdoDBInsertParamsMap.values());
        dbInsertParamsList.sort(Comparator.comparing(SdoDBInsertParams::getLevel).thenComparing(SdoDBInsertParams::getTableName));

        // 遍历批量插入
        for (SdoDBInsertParams sdoDBInsertParams : dbInsertParamsList) {
            String dbRoute = sdoDBInsertParams.getDbRoute();
            String sql = sdoDBInsertParams.getSql();
            List<Object[]> paramsList = sdoDBInsertParams.getParamsList();
            if (CollectionUtils.isEmpty(paramsList)) {
                continue;
            }
            executeBatch(dbRoute, sql, paramsList);
        }
    }


    private static void setPks(SimpleDynamicObject sdo) {
        if (null == sdo) {
            return;
        }
        setPks(sdo.getDynamicObjectType(), sdo);
    }

    /**
     * Draws one sequence value per object even when some already have a key, and hands them out in
     * order only to objects whose key is null. With three objects where the second has a key, the
     * first gets ids[0], the third ids[1], and ids[2] is not used. A type without a table name
     * ends the walk for its whole subtree. Entries are handled per parent, so each parent's entry
     * array gets its own sequence request.
     */
    private static void setPks(SimpleDynamicObjectType dt, SimpleDynamicObject... sdos) {
        // 处理自己
        if (null == sdos) {
            return;
        }
        if (StringUtils.isEmpty(dt.getTableName())) {
            return;
        }
        // 获取id
        Long[] ids = getIds(dt.getTableName(), dt.getDbRouteKey(), sdos.length);
        int i = 0;
        for (SimpleDynamicObject sdo : sdos) {
            // 主键
            SimpleDynamicProperty pk = dt.getPK();
            if (null == pk.getValueFast(sdo)) {
                pk.setValueFast(sdo, ids[i++]);
            }

            // 处理所有子单
            SimpleEntityPropertyCollection props = dt.getProps();
            List<SimpleDynamicCollectionProperty> collectionPropertyList = props.getCollectionProperties();
            for (SimpleDynamicCollectionProperty collectionProperty : collectionPropertyList) {
                SimpleDynamicObject[] entries = sdo.getEntries(collectionProperty);
                // A null entries array returns at once in the recursive call.
                setPks(collectionProperty.getCollectionItemPropertyType(), entries);
            }
        }
    }

    /**
     * Reads count values from the sequence named by tableName on the given route, into a new array
     * of that length.
     */
    public static Long[] getIds(String tableName, String routeKey, int count) {
        SequenceReader sReader = new SequenceReader(new DBRoute(routeKey));
        return sReader.getSequences(new Long[count], tableName, count);

    }


    private static Map<String, SdoDBInsertParams> transInsertParams(SimpleDynamicObject sdo) {

        return transInsertParams(sdo.getDynamicObjectType(), Collections.singletonList(sdo));

    }

    private static Map<String, SdoDBInsertParams> transInsertParams(SimpleDynamicObjectType dt, List<SimpleDynamicObject> sdoList) {

        // Keyed by table name, so all objects of one table, at any depth or under any parent, end
        // up in a single SdoDBInsertParams whose row list grows with each call.
        TreeMap<String, SdoDBInsertParams> sdoDBInsertParamsMap = new TreeMap<>();
        addInsertParamsMap(sdoDBInsertParamsMap, dt, sdoList);

        return sdoDBInsertParamsMap;

    }

    /**
     * Fills the batch for this type's table. Then, for each collection whose item type has a
     * table, it flattens the entries of all given objects and recurses; the recursive call sets
     * route, table, parent type and columns again from entryType itself.
     */
    private static void addInsertParamsMap(Map<String, SdoDBInsertParams> sdoDBInsertParamsMap, SimpleDynamicObjectType dynamicObjectType, List<SimpleDynamicObject> simpleDynamicObjectList) {
        // 获取表名
        String tableName = dynamicObjectType.getTableName();
        String dbRouteKey = dynamicObjectType.getDBRouteKey();
        // 获取与当前表名对应的sdoDBInsertParams
        SdoDBInsertParams sdoDBInsertParams = sdoDBInsertParamsMap.computeIfAbsent(tableName, k -> new SdoDBInsertParams());
        sdoDBInsertParams.setDbRoute(dbRouteKey);
        sdoDBInsertParams.setTableName(tableName);
        sdoDBInsertParams.setParentDT(dynamicObjectType.getParent());
        // 设置列名，只要非忽略的都算
        sdoDBInsertParams.setColnums(dynamicObjectType.getProps().getSimpleProperties().stream().filter(p -> !p.isDbIgnore()).collect(Collectors.toList()));
        // 获取数据
        getParamsList(sdoDBInsertParams, simpleDynamicObjectList);

        // 对成员递归
        List<SimpleDynamicCollectionProperty> collectionProperties = dynamicObjectType.getProps().getCollectionProperties();
        if (null == collectionProperties || collectionProperties.isEmpty()) {
            return;
        }
        for (SimpleDynamicCollectionProperty collectionProperty : collectionProperties) {
            SimpleDynamicObjectType entryType = collectionProperty.getCollectionItemPropertyType();
            // An item type without a table is skipped, together with everything nested under it.
            if (StringUtils.isEmpty(entryType.getTableName())) {
                continue;
            }

            // 获取与当前表名对应的sdoDBInsertParams
            SdoDBInsertParams entrySdoDBInsertParams = sdoDBInsertParamsMap.computeIfAbsent(entryType.getTableName(), k -> new SdoDBInsertParams());
            entrySdoDBInsertParams.setDbRoute(dbRouteKey);
            entrySdoDBInsertParams.setTableName(entryType.getTableName());
            entrySdoDBInsertParams.setParentDT(entryType.getParent());
            // 设置列名，只要非忽略的都算
            entrySdoDBInsertParams.setColnums(entryType.getProps().getSimpleProperties().stream().filter(p -> !p.isDbIgnore()).collect(Collectors.toList()));
            // 对成员递归
            List<SimpleDynamicObject> allEntries = getAllEntries(collectionProperty, simpleDynamicObjectList);
            addInsertParamsMap(sdoDBInsertParamsMap, entryType, allEntries);
        }

    }

    /**
     * Joins the entries of each parent in parent order. For example, parents with 2 and 3 entries
     * give a list of 5, with the first two from the first parent.
     */
    private static List<SimpleDynamicObject> getAllEntries(SimpleDynamicCollectionProperty collectionProperty, List<SimpleDynamicObject> parentList) {

        if (CollectionUtils.isEmpty(parentList)) {
            return Collections.emptyList();
        }

        List<SimpleDynamicObject> allEntries = new ArrayList<>(16);

        for (SimpleDynamicObject parent : parentList) {
            SimpleDynamicObject[] entries = parent.getEntries(collectionProperty);
            allEntries.addAll(Arrays.asList(entries));
        }
        return allEntries;
    }

    private static void getParamsList(SdoDBInsertParams sdoDBInsertParams, List<SimpleDynamicObject> simpleDynamicObjects) {
        List<SimpleDynamicProperty> colnums = sdoDBInsertParams.getColnums();
        // For example, 4 columns on a non-root table give arrays of length 5, with index 4 holding
        // the parent key; a root table gets arrays of length 4.
        int colnumSize = sdoDBInsertParams.getRoot() ? colnums.size() : colnums.size() + 1;
        // list的size为simpleDynamicObjects的size
        // 每个object的length，根据isRoot进行判断，如果是非root，则需要额外+1，存储parentpk
        List<Object[]> paramsList = new ArrayList<>(simpleDynamicObjects.size());
        for (int dataIndex = 0; dataIndex < simpleDynamicObjects.size(); dataIndex++) {
            paramsList.add(new Object[colnumSize]);
        }

        // 根据propSize遍历获取propValue
        for (int colnumIndex = 0; colnumIndex < colnums.size(); colnumIndex++) {
            SimpleDynamicProperty prop = colnums.get(colnumIndex);
            for (int dataIndex = 0; dataIndex < simpleDynamicObjects.size(); dataIndex++) {
                // The value comes from each object's own slot; null is replaced just below.
                Object value = prop.getValueFast(simpleDynamicObjects.get(dataIndex));
                // 对null值的设置默认值
                paramsList.get(dataIndex)[colnumIndex] = getDBDefaultValue(value, prop.getPropertyType(), prop.getDefaultValue());
            }
        }

        if (!sdoDBInsertParams.getRoot()) {
            // 对非主表的数据，设置父PK
            for (int dataIndex = 0; dataIndex < simpleDynamicObjects.size(); dataIndex++) {
                // The parent key goes in the last slot, so each entry's parent must already have
                // its key from setPks.
                paramsList.get(dataIndex)[colnumSize - 1] = simpleDynamicObjects.get(dataIndex).getParent().getPkValue();
            }
        }

        // Appends instead of replacing, so a table reached from several parents or several
        // recursion paths keeps every row.
        sdoDBInsertParams.getParamsList().addAll(paramsList);

    }

    /**
     * A non-null value passes through unchanged. A null String or ILocaleString becomes a single
     * space, and a null primitive boolean becomes false. Any other type, including boxed Boolean,
     * gets the property's default value, which may itself be null.
     */
    private static Object getDBDefaultValue(Object value, Class<?> propertyType, Object defaultValue) {
        if (null != value) {
            return value;
        }

        if (String.class.equals(propertyType) || ILocaleString.class.equals(propertyType)) {
            // 如果是字符串，需要返回一个空格符
            return " ";
        } else if (propertyType == boolean.class || (propertyType.isPrimitive() && propertyType == boolean.class)) {
            // 如果是布尔值
            return false;
        } else {
            return defaultValue;
        }

    }

}
