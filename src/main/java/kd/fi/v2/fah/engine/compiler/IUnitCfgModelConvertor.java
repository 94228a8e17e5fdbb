package kd.fi.v2.fah.engine.compiler;

import kd.fi.v2.fah.engine.compiler.impl.HierarchyModelConvertResult;

/**
 * 该接口用于定义从【源模型】转换成【处理单元配置模型】的统一规范
 *
 * @param <SRC> 源模型类型
 */
public interface IUnitCfgModelConvertor<SRC> {

    /**
     * 【处理单元】执行编译，一般用于将【源模型】转换成【处理单元配置模型】。
     *
     * @param srcModel 源模型
     * @param outputSizeHints  编译结果规模提示
     * @return 该【处理单元配置模型】
     */
    HierarchyModelConvertResult doCompileConvertor(SRC srcModel, Object... outputSizeHints);

}
