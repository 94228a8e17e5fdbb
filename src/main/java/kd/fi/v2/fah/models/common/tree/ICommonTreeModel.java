package kd.fi.v2.fah.models.common.tree;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * <h1>表示树形结构对象模型基类</h1>
 *
 * <br>
 *
 * <p>
 *  定义树形结构模型通用属性与行为接口: <br>
 *  <ul>
 *      <li> {@linkplain IDataItemKey 具有唯一性标识}；</li>
 *      <li>方便的判断是否存在上级或下级节点、最大层级数；</li>
 *      <li>查找指定节点</li>
 *  </ul>
 * </p>
 */
public interface ICommonTreeModel<NODE_KEY> extends IDataItemKey<NODE_KEY> {
    /**
     *
     * 获取节点名称，即树形结构模型对象唯一性标识 <br>
     *
     * @return 返回 节点名称，即树形结构唯一性KEY
     */
    NODE_KEY getKey();

    /**
     * 获取树形结构默认关联对象的遍历模式 <br>
     *
     * @see #getMaxLevel() 最大层级算法一定基于对象本身的某种遍历规则
     * @return <ul>
     *     <li> 0/大于0：树形结构 默认遍历规则，一般情况，默认使用 <b>{@link #getMaxLevel(boolean)} : false</b>；</li>
     *     <li> 小于0：逆序树形结构模型遍历规则，始终使用 <b>{@link #getMaxLevel(boolean)} : true</b>；</li>
     * </ul>
     */
    int getDefaultNodePathType();

    /**
     *
     * 是否存在下级节点； <br>
     * <ul>
     *     <li>对于常规的树形结构，指的是下级节点；按照级次汇总、抵消规则，指的是上级节点；</li>
     *     <li>对于非树形结构，且不存在下级节点，返回fasel</li>
     *     <li>对于树形结构中的末级节点，最大层级为 0</li>
     * </ul>
     *
     * @return <ul>
     *     <li> true：存在下级节点 </li>
     *     <li> false：不存在下级节点 </li>
     * </ul>
     */
    boolean hasChild();

    /**
     * 获取树形结构最大层级数，从0开始索引层级；<br>
     * 层级数为最大层级数+1；
     *
     * @param reverseMode <ul>
     *         <li> true: 逆序模式，适用于 <b>级次汇总</b> 抵消场景；</li>
     *         <li> false（默认）: 常规模式，适用于 <b>级次汇总</b> 报表场景；</li>
     *     </ul>
     * @return <ul>
     *     <li> 对象树形结构层级范围（层级数范围，等同于叠加层级范围） </li>
     *     <li> 若为非树形结构，也即不存在下级节点（不存在上级节点），返回 0</li>
     *     <li> 对于树形结构中的末级节点，最大层级为 0</li>
     * </ul>
     */
    int getMaxLevel(boolean reverseMode);

    /**
     * 获取树形结构最大层级数，从0开始索引层级；<br>
     *
     * @see #getMaxLevel(boolean reverseMode) 逆级次计算规则、树形模型的默认遍历算法
     */
    default int getMaxLevel() {
        // The no-argument form always uses the regular direction (false), even when
        // getDefaultNodePathType reports a negative, reverse type. Callers that should follow the
        // default type must pass the mode themselves.
        return getMaxLevel(false);
    }

    /**
     * 查询指定节点名称 是否存在对应的指定节点 <br>
     *
     * @param nodeKey 指定节点名称 <br>
     * @param childOrParent 树形结构的指定关联关系 <br>
     *      <ul>
     *         <li> true（默认）: 查询下级指定节点，如果当前节点为底层节点，默认为false； </li>
     *         <li> false: 查询上级指定节点，如果当前节点为顶层父节点，默认为false； </li>
     *      </ul>
     * @return 关联关系中 是否存在 指定节点
     */
    boolean containNodeKey(NODE_KEY nodeKey, boolean childOrParent);

    /**
     * 指定节点 为下级节点时候，查询 调用者 是否存在对应节点 <br>
     *
     * @param nodeKey 指定节点名称 <br>
     * @return 关联关系中 是否存在 指定节点
     */
    default boolean containChildNodeKey(NODE_KEY nodeKey) {
        // Passing true searches the lower-level relation. Which relation that means for a given
        // model is decided by the containNodeKey implementation.
        return containNodeKey(nodeKey, true);
    }

    /**
     * 指定节点 为上级节点时候，查询 调用者 是否存在对应节点 <br>
     *
     * @param nodeKey 指定节点名称 <br>
     * @return 关联关系中 Tree 是否存在 指定节点
     */
    default boolean containParentNodeKey(NODE_KEY nodeKey) {
        // Passing false searches the upper-level relation. Per the contract, a top-level node
        // answers false here.
        return containNodeKey(nodeKey, false);
    }

    /**
     * 树形结构 节点转换为 字符串 显示 <br>
     *
     * @param strBuilder 节点信息输出 字符串容器 <br>
     * @param levelPrefix 节点层级缩进前缀 <br>
     * @param reverseMode 节点关联方式 <br>
     *                    <ul>
     *                        <li> true: 逆序模式，适用于 <b>级次汇总</b> 抵消场景；</li>
     *                        <li> false（默认）: 常规模式，适用于 <b>级次汇总</b> 报表场景；</li>
     *                    </ul>
     *
     */
    void dumpNode(StringBuilder strBuilder, String levelPrefix, boolean reverseMode);
}
