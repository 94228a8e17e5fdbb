package kd.fi.v2.fah.dao.filters;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.constant.enums.NotNull;

/**
 * 根据条件组合查询子对象实体的对应过滤器
 *
 */
public class MasterDataFilterHelper {

    /**
     * 启用标识
     */
    public static final String MasterData_Enable_Field = "enable";

    /**
     * 主键编码
     */
    public static final String MasterData_Number_Key = "number";

    /**
     * ID主键
     */
    public static final String MasterData_ID_Key = "id";


    /**
     * 基础资料(属性)的辅助资料组别
     */
    public static final String AssistantProp_Group_Key = "group.number";


    /**
     * 基础资料(账表)的辅助资料组别
     */
    public static final String AccountView_Group_Key = "accounttable.id";


    /**
     * 根据 唯一键值条件 构建查询条件过滤器
     * @param uniqueKeys 唯一键值条件
     * @param keyName 唯一键名称
     * @param skipEnable 是否跳过启用过滤
     * @return 查询条件的过滤器
     */
    public static List<QFilter> buildQueryBasePropByUniqueKeysFilter(@NotNull Collection<?> uniqueKeys,String keyName, boolean skipEnable){
        // The list stays mutable so the helpers below can append their group filter.
        List<QFilter> filters = new LinkedList<>();
        filters.add(new QFilter(keyName, QCP.in, uniqueKeys));
        // Unless skipped, only records whose enable is "1" match.
        if(!skipEnable){
            filters.add(new QFilter(MasterData_Enable_Field, QCP.equals, "1"));
        }
        return filters;
    }


    /**
     * 根据 辅助资料属性 的唯一键值条件 构建查询条件过滤器
     * @param assistantTypeIds 辅助资料的类型
     * @param uniqueKeys 唯一键值条件
     * @param keyName 唯一键名称
     * @param skipEnable 是否跳过启用过滤
     * @return 查询条件的过滤器
     */
    public static QFilter[] buildQueryAssistantPropByUniqueKeysFilter(@NotNull Collection<String> assistantTypeIds,@NotNull Collection<?> uniqueKeys, String keyName, boolean skipEnable){
        // The key filter, the optional enable filter and the group number filter are returned as
        // one array, to be applied together.
        List<QFilter> filters = buildQueryBasePropByUniqueKeysFilter(uniqueKeys, keyName, skipEnable);
        filters.add(new QFilter(AssistantProp_Group_Key, QCP.in, assistantTypeIds));
        return filters.toArray(new QFilter[0]);
    }


    /**
     * 根据 账表辅助属性 的唯一键值条件 构建查询条件过滤器
     * @param accountTableIds 账簿表的id
     * @param uniqueKeys 唯一键值条件
     * @param keyName 唯一键名称
     * @param skipEnable 是否跳过启用过滤
     * @return 查询条件的过滤器
     */
    public static QFilter[] buildQueryAccountViewByUniqueKeysFilter( @NotNull Collection<String> accountTableIds,@NotNull Collection<?> uniqueKeys, String keyName, boolean skipEnable){
        // Same as the method above, but the group filter is on the account table id.
        List<QFilter> filters = buildQueryBasePropByUniqueKeysFilter(uniqueKeys, keyName, skipEnable);
        filters.add(new QFilter(AccountView_Group_Key, QCP.in, accountTableIds));
        return filters.toArray(new QFilter[0]);
    }

}
