/*
 * Formats dynamic-value configuration nodes as indented one-line strings for debug output. It also
 * checks level-grouped dependency results against expected node identifiers, and clamps start
 * indexes for reverse path parsing. An instance holds an optional log consumer. Logging only
 * happens when that consumer was supplied. The dump methods return strings and never log by
 * themselves.
 */
package kd.fi.v2.fah.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.function.Consumer;

import kd.fi.v2.fah.models.common.tree.impl.SimpleTreeNode;
import kd.fi.v2.fah.models.dynvalfields.AbstractDynValFieldGetValueCfg;

public class TreeModelUtils {

    //-- 内置参数.
    private final Consumer<String> logOutputFunc;
    /**
     * This is fixed at construction as logOutputFunc != null, so printLog never calls a null
     * consumer.
     */
    private final boolean enableLogOutput;

    private TreeModelUtils(Consumer<String> logOutputFunc) {
        this.logOutputFunc = logOutputFunc;
        this.enableLogOutput = logOutputFunc !=null;
    }

    /**
     * Returns a new instance on every call, and no instance is cached or shared.
     */
    public static TreeModelUtils getOrBuildInstance(Consumer<String> logOutputFunc) {
        return new TreeModelUtils(logOutputFunc);
    }

    private void printLog(String outputLogMsg) {
        if (enableLogOutput){
            this.logOutputFunc.accept(outputLogMsg);
        }
    }

    /**
     * 取得节点的字符串值.
     * @param idx          入口参数: 数字编号.
     * @param srcNode      入口参数: 源节点数据.
     * @param reverseMode  入口参数: 是否反向(即入度)模式, 因为在原始数据中计算过一次入度最大层数, 所以此处为了可读性需要指定模式.
     * @param level        入口参数: 所在层次, 用于下一级数据打印的缩进.
     * @param outputPathKey 入口参数: 是否打印(查询)辅助键值.
     */
    public String dumpTreeNode(int idx, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> srcNode
            , boolean reverseMode, int level, boolean outputPathKey) {
        // A tree node without a configuration value still produces a line with its key and
        // dependency level, and every configuration column shows null.
        AbstractDynValFieldGetValueCfg<?> cfgBuf = srcNode.getNodeValues();
        if (cfgBuf == null){
            return String.format("%s%d).(Level.Seq=null.null)[Num=%s, DataType=null, Val=null, Type=null, Name=null, Id=null] -> (MaxLevel=null, dep_Level=%d): PathKey=null"
                    , StringUtils.buildPrefix("   ", level)
                    , idx, srcNode.getKey()
                    , srcNode.getDependencyLevel(reverseMode)
            );
        }else{
            // reverseMode is passed to both getMaxLevel and getDependencyLevel, so the two numbers
            // on the line always refer to the same direction.
            return String.format("%s%d).(Level.Seq=%s.%s)[Num=%s, DataType=%s, Val=%s, Type=%s, Name=%s, Id=%s] -> (MaxLevel=%d, depLevel=%d): PathKey=%s"
                    , StringUtils.buildPrefix("   ", level)
                    , idx
                    , cfgBuf.getCompiler_temp_Level(), cfgBuf.getCompiler_temp_SeqNo()
                    , cfgBuf.getNumber(), cfgBuf.getOutputDataType(), cfgBuf.getCfgValue(), cfgBuf.getExtractValueType()
                    , cfgBuf.getName(), cfgBuf.getId()
                    , cfgBuf.getMaxLevel(reverseMode)
                    , srcNode.getDependencyLevel(reverseMode)
                    , (outputPathKey?cfgBuf.getCfgModelPathKey() : "(Skip_Output)")
            );
        }
    }

    /** 取得节点的字符串值.【简易模式】. */
    protected String dumpTreeNode(int idx, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> srcNode
            , boolean reverseMode, int level) {
        // Indents by level, and the path key is always omitted.
        return this.dumpTreeNode(idx, srcNode, reverseMode, level, false);
    }
    /** 取得节点的字符串值.【简易模式】. */
    public String dumpTreeNode(int idx, SimpleTreeNode<Object, AbstractDynValFieldGetValueCfg<?>> srcNode
            , boolean reverseMode) {
        // Level 0 means no indentation.
        return this.dumpTreeNode(idx, srcNode, reverseMode, 0, false);
    }

    /**
     * 取得配置的字符串值.
     * @param idx           入口参数: 数字编号.
     * @param srcCfg        入口参数: 源配置数据.
     * @param reverseMode   入口参数: 是否反向(即入度)模式, 因为在原始数据中计算过一次入度最大层数, 所以此处为了可读性需要指定模式.
     * @param level         入口参数: 所在层次, 用于下一级数据打印的缩进.
     * @param outputPathKey 入口参数: 是否打印(查询)辅助键值.
     */
    public String dumpCfgNode(int idx, AbstractDynValFieldGetValueCfg<?> srcCfg, boolean reverseMode, int level, boolean outputPathKey) {
        // Takes the same layout as dumpTreeNode without the dependency-level column, because a
        // bare configuration carries no tree node.
        return String.format("%s%d).(Level.Seq=%s.%s)[Num=%s, DataType=%s, Val=%s, Type=%s, Name=%s, Id=%s] -> (MaxLevel=%d): PathKey=%s"
                , StringUtils.buildPrefix("   ", level)
                , idx
                , srcCfg.getCompiler_temp_Level(), srcCfg.getCompiler_temp_SeqNo()
                , srcCfg.getNumber(), srcCfg.getOutputDataType(), srcCfg.getCfgValue(), srcCfg.getExtractValueType()
                , srcCfg.getName(), srcCfg.getId()
                , srcCfg.getMaxLevel(reverseMode)
                , (outputPathKey? srcCfg.getCfgModelPathKey() : "(Skip_Output)")
        );
    }

    /** 取得配置的字符串值.【简易模式】. */
    public String dumpCfgNode(int idx, AbstractDynValFieldGetValueCfg<?> srcCfg, boolean reverseMode, int level) {
        return this.dumpCfgNode(idx, srcCfg, reverseMode, level, false);
    }
    /** 取得配置的字符串值.【简易模式】. */
    public String dumpCfgNode(int idx, AbstractDynValFieldGetValueCfg<?> srcCfg, boolean reverseMode) {
        return this.dumpCfgNode(idx, srcCfg, reverseMode, 0, false);
    }


    /**
     * 判断依赖检测的字符源.
     * @param levelGrps    入口参数: 层次分组后的依赖关系.
     * @param printLog       入口参数: 是否打印字符源.
     * @param dumpOrPrintNode 入口参数: 打印调试信息类型 【false=输出简单数据, true=输出详细数据(带层次信息)】.
     * @param expect_result   入口参数: 期望结果.
     * @param validateResult  入口参数: 是否验证结果.
     */
    public void checkDependencyFields(Collection<SimpleTreeNode<?, ?>>[] levelGrps
            , String[][] expect_result
            , boolean printLog, boolean validateResult, boolean dumpOrPrintNode) {
        // Walks the level groups in order. Each node is reduced to one identifier: "num=…, path=…"
        // when its value is a configuration, otherwise the string form of its key. When
        // validating, expect_result needs a row for every level. Each level's identifiers are
        // compared with that row after both lists are sorted. Order within a level therefore does
        // not matter, but duplicates and counts do. For example, actual [b, a] against expected
        // [a, b] passes, and actual [a] against expected [a, a] fails.
        Assert.assertNotNull(levelGrps);
        ArrayList<String> sorted_check_list = null;
        for (int level = 0; level < levelGrps.length; level++) {
            if (printLog){
                this.printLog(String.format("Level(%s): Cnt=%s",level , levelGrps[level].size()));
            }
            int j = 0;
            if (validateResult){
                int length = expect_result[level].length;
                sorted_check_list = new ArrayList<>(length);
            }
            for (SimpleTreeNode f: levelGrps[level]) {
                Object nodeNumber;
                if (f.getNodeValues() instanceof AbstractDynValFieldGetValueCfg) {
                    AbstractDynValFieldGetValueCfg<?> nodeValueBuf = (AbstractDynValFieldGetValueCfg<?>)f.getNodeValues();
                    nodeNumber = String.format("num=%s, path=%s", nodeValueBuf.getNumber(), nodeValueBuf.getCfgModelPathKey());
                }else {
                    nodeNumber = String.valueOf(f.getKey());
                }
                if (printLog){
                    // The detailed dump is only used when the node value is null or a
                    // configuration, because dumpTreeNode accepts only that value type. Any other
                    // node falls back to the short form even when dumpOrPrintNode is true.
                    if (dumpOrPrintNode && (f.getNodeValues() == null || f.getNodeValues() instanceof AbstractDynValFieldGetValueCfg)){
                        // Detail lines use forward mode and an indentation of 1 under the level
                        // header.
                        this.printLog(this.dumpTreeNode(j, f, false, 1));
                    }else {
                        this.printLog(String.format("\t%d). %s", j, nodeNumber));
                    }
                }
                if (validateResult){
                    if (sorted_check_list != null) {
                        sorted_check_list.add(String.valueOf(nodeNumber));
                    }
                }
                j++;
            }
            if (validateResult){
                ArrayList<String> sorted_expect_list = new ArrayList<>(Arrays.asList(expect_result[level]));
                // Sorting makes the comparison independent of the iteration order of each level's
                // collection.
                Collections.sort(sorted_expect_list);
                Collections.sort(sorted_check_list);
                Assert.assertTrue(String.format("Expect=%s but Actual=%s", sorted_expect_list, sorted_check_list)
                        , Objects.equals(sorted_expect_list, sorted_check_list));
            }
        }
    }
    /** 判断依赖检测的字符源.【简单模式】. */
    public void checkDependencyFields(Collection<SimpleTreeNode<?, ?>>[] levelGrps
            , String[][] expect_result
            , boolean printLog, boolean dumpOrPrintNode) {
        // Always validates against expect_result.
        this.checkDependencyFields(levelGrps, expect_result, printLog, true, dumpOrPrintNode);
    }
    /** 判断依赖检测的字符源.【简单模式】. */
    public void checkDependencyFields(Collection<SimpleTreeNode<?, ?>>[] levelGrps
            , String[][] expect_result
            , boolean printLog) {
        // Always validates and prints detailed dumps whenever printLog is true.
        this.checkDependencyFields(levelGrps, expect_result, printLog, true, true);
    }


    /** Path反向解析用的位置检测器. */
    public static int validatePathIndex(Object[] nodePath, int pathStartIndex) {
        // A null path returns -1, so callers can treat a missing path like an out-of-range start.
        // For example, with a length of 3, a start of 5 returns -1, a start of -2 returns 0, and a
        // start of 1 returns 1.
        if (nodePath == null) {return -1;}
        int length = nodePath.length;
        //-- 情况1: 空路径或起始位置超出长度.
        if (length == 0 || pathStartIndex >= length) {return -1;}
        //-- 情况2: 越界纠正到0.
        return Math.max(pathStartIndex, 0);
    }

    /** Path反向解析用的位置检测器. */
    public static int validatePathIndex(Collection nodePath, int pathStartIndex) {
        // Applies the same rules as the array overload, using the collection's size.
        if (nodePath == null) {return -1;}
        int length = nodePath.size();
        //-- 情况1: 空路径或起始位置超出长度.
        if (length == 0 || pathStartIndex >= length) {return -1;}
        //-- 情况2: 越界纠正到0.
        return Math.max(pathStartIndex, 0);
    }
}
