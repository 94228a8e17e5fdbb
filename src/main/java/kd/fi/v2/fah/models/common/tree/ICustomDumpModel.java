package kd.fi.v2.fah.models.common.tree;

/**
 * 此接口定义 通用调试模型(树形模型) 输出为字符串的方法 <br>
 * 自定义输出格式，也可以重写 {@linkplain java.lang.Object#toString() toString()} 方法（不建议）<br>
 */
public interface ICustomDumpModel {
    /**
     * 模型 输出树形结构信息(树形节点模型输出) <br>
     *
     * @param outputBuf 节点输出缓存容器 <br>
     * @param levelIndent 层级缩进
     * @param level 输出层级,只影响输出的初始缩进，如果输出全部树形结构信息，请设置值 0
     */
    void dumpCfgModel(StringBuilder outputBuf, String levelIndent, int level);

    /**
     * 模型 输出树形结构信息(树形节点模型输出)，输出全部树形结构，且以两个空格进行缩进的输出层级 <br>
     *
     * @param outputBuf 节点输出缓存容器 <br>
     * @see #dumpCfgModel(StringBuilder, String, int) 重载参数，可接口所有可控信息
     */
    default void dumpCfgModel(StringBuilder outputBuf) {
        // A null buffer is ignored here. The dumpCfgModelToString variants build their own buffer,
        // so they never pass null.
        if(outputBuf == null){
            return;
        }
        // Two spaces per level and a start level of 0 dump the whole tree from the left margin.
        dumpCfgModel(outputBuf, "  ", 0);
    }

    /**
     * 默认树形节点，以两个空格进行节点缩进 <br>
     *
     * @return 返回 树形节点全部信息的字符串输出形式, 或者重写 {@linkplain java.lang.Object#toString() toString()} 方法
     */
    default String dumpCfgModelToString() {
        StringBuilder treeNodes = new StringBuilder();
        dumpCfgModel(treeNodes, "  ", 0);
        return treeNodes.toString();
    }

    /**
     * 树形节点输出, 由指定输出层级开始控制树形节点缩进
     *
     * @param levelIndent 树形层级缩进
     * @param level 输出起始层级
     * @return 返回 树形节点全部信息的字符串输出形式, 或者重写 {@linkplain java.lang.Object#toString() toString()} 方法
     */
    default String dumpCfgModelToString(String levelIndent, int level) {
        StringBuilder treeNodes = new StringBuilder();
        dumpCfgModel(treeNodes, levelIndent, level);
        return treeNodes.toString();
    }

    /**
     * 树形节点输出 指定层级以下的信息，默认以两个空格展示层级缩进
     *
     * @param level 输出起始层级
     * @return 返回 树形节点全部信息的字符串输出形式, 或者重写 {@linkplain java.lang.Object#toString() toString()} 方法
     */
    default String dumpCfgModelToString(int level) {
        // Only the initial indent depends on level. For example, level 2 starts the output two
        // indents deep.
        StringBuilder treeNodes = new StringBuilder();
        dumpCfgModel(treeNodes, "  ", level);
        return treeNodes.toString();
    }
}
