/*
 * Turns field get-value configurations into runtime processing-unit configuration models.
 * doCompileConvertor only gathers each branch's depended field configs as root nodes of a
 * hierarchy result. convert sends one config, by its extract value type, to a dedicated converter,
 * which builds field metas from the config's compile-time sequence number. It then stamps each
 * produced model with a key of compile level and sequence number. Bill-field configs are converted
 * separately as a batch into one data query, and an expression is split here into calculation
 * factors. Problems that do not abort a conversion are appended to the caller's message list.
 */
package kd.fi.v2.fah.engine.compiler.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.engine.calc.IMathExpressionCalcFactor;
import kd.fi.v2.fah.engine.calc.MathCalcOperEnum;
import kd.fi.v2.fah.engine.calc.SimpleCalcFactor;
import kd.fi.v2.fah.engine.compiler.IUnitCfgModelConvertor;
import kd.fi.v2.fah.engine.config.IProcessorConfigContext;
import kd.fi.v2.fah.engine.config.common.ProcessorCfgModelKey;
import kd.fi.v2.fah.engine.config.impl.ConstantValueUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.DataQueryUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.FunctionCalcUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.MappingConvertUnitCfgModel;
import kd.fi.v2.fah.engine.config.impl.MappingGrpCfgModel;
import kd.fi.v2.fah.engine.config.impl.MathCalcUnitCfgModel;
import kd.fi.v2.fah.models.dynvalfields.AbstractDynValFieldGetValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetBillFieldValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetExpressionValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetFixValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetFuncValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetMappingValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetValueCfgBranchGrp;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldMappingCfgGrp;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldPageFunctionCfg;
import kd.fi.v2.fah.models.dynvalfields.MultiBranchDynValFieldCfgCollection;
import kd.fi.v2.fah.models.modeling.base.AbstractBasePropModelCfg;
import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;

/**
 * 字段生成配置规则转换器
 */
public class DynValFieldToUnitCfgModelConvertor implements IUnitCfgModelConvertor<DynValFieldGetValueCfgBranchGrp> {

    /**
     * Returns null for a null or empty branch group. Otherwise every depended field config of
     * every branch becomes a root node of one result, added in iteration order.
     */
    @Override
    public HierarchyModelConvertResult doCompileConvertor(DynValFieldGetValueCfgBranchGrp srcModel, Object... outputSizeHints) {
        // 源模型为空，直接返回null
        if (srcModel == null || srcModel.isEmpty()) {
            return null;
        }
        // 每个分支的字段计值配置作为根节点加入依赖树, 依赖的配置随之加入
        HierarchyModelConvertResult result = new HierarchyModelConvertResult();
        for (MultiBranchDynValFieldCfgCollection branches : srcModel) {
            for (AbstractDynValFieldGetValueCfg<?> cfg : branches.getDependedFields()) {
                result.addRootNode(cfg);
            }
        }
        return result;
    }


    /**
     * 转换动态字段取值配置模型为运行时处理单元配置模型（无子模型）。
     *
     * @param srcModel  源模型
     * @param msgOutput 消息输出内容
     * @return 转换结果
     */
    public static <T extends IProcessorConfigContext> List<T> convert(AbstractDynValFieldGetValueCfg srcModel, List<String> msgOutput) {

        List<T> result;
        // Every supported type yields a single-element immutable list. An unknown type throws
        // IllegalArgumentException, naming both the type and the model.
        switch (srcModel.getExtractValueType()) {
            case CONSTANT_VALUE:
                result = Collections.singletonList((T) convertConstantValue((DynValFieldGetFixValueCfg) srcModel, msgOutput));
                break;
            // Bill-field configs are only converted as a batch through convertGetBillFieldValue,
            // so one query can cover several fields. A single one reaching here is an error for
            // the caller.
            case SOURCE_FIELD: // 本情况下应该从外部输入，所以抛出异常，告知调用方
                throw new UnsupportedOperationException("Use convertGetBillFieldValue method instead!");
            case MAPPING:
                // 映射组单独处理
                if (srcModel instanceof DynValFieldMappingCfgGrp) {
                    result = Collections.singletonList((T) convertMappingCfgGrp((DynValFieldMappingCfgGrp) srcModel, msgOutput));
                    break;
                }
                // 单个映射配置
                result = Collections.singletonList((T) convertGetMappingValue((DynValFieldGetMappingValueCfg) srcModel, msgOutput));
                break;
            case FUNCTION:
                result = Collections.singletonList((T) convertFunctionValue((DynValFieldGetFuncValueCfg) srcModel, msgOutput));
                break;
            case EXPRESSION:
                //  TODO 复杂运算 配置 转换成 MathCalcUnitCfgModel 可以处理多节点组合的数学运算
                result = Collections.singletonList((T) convertExpressionValue((DynValFieldGetExpressionValueCfg) srcModel, msgOutput));
                break;
            default:
                throw new IllegalArgumentException(String.format("Unknown ExtractValueType=%s, from Model=%s", srcModel.getExtractValueType(), srcModel));
        }


        // 处理 编号
        if (result != null) {
            // Each produced unit is keyed by its source config's compile-time level and sequence
            // number. For example, level 2 and seqNo 5 give the key (2, 5). The list itself is
            // immutable; only its elements are changed.
            int level = srcModel.getCompiler_temp_Level(), seqNo = srcModel.getCompiler_temp_SeqNo();
            result.forEach(v -> v.setCfgModelKey(new ProcessorCfgModelKey(level, seqNo)));
        }

        return result;
    }


    /**
     * 解析计值模型依赖的参数
     *
     * @param srcCfgModel 源模型
     * @return 该模型依赖的参数
     */
    public static Collection<SimpleTableFieldMeta> parseCfgModelDependedParams(AbstractDynValFieldGetValueCfg<?> srcCfgModel) {

        // 如果源模型为空，或源模型没有依赖的字段，则返回空（需要提前集合结果是否为空）
        if (srcCfgModel == null || !srcCfgModel.hasDependedFields()) {
            // Returns null rather than an empty list when there is no dependency, so callers must
            // accept null.
            return null;
        }

        // 遍历所有依赖的 字段计值配置，并构建对应的Meta
        List<SimpleTableFieldMeta> dependedParams = new ArrayList<>(srcCfgModel.getDependedFields().size());
        for (AbstractDynValFieldGetValueCfg<?> dependedCfg : srcCfgModel.getDependedFields()) {
            // Each dependency becomes a field named by the string form of its item key. Its
            // compile-time sequence number serves as seq, read position and write position alike,
            // so a dependency with seqNo 3 uses slot 3 for all three.
            SimpleTableFieldMeta fieldMeta = new SimpleTableFieldMeta(String.valueOf(dependedCfg.getItemKey()), dependedCfg.getOutputDataType());
            fieldMeta.setSeq(dependedCfg.getCompiler_temp_SeqNo());
            fieldMeta.setReadPos(dependedCfg.getCompiler_temp_SeqNo());
            fieldMeta.setWritePos(dependedCfg.getCompiler_temp_SeqNo());
            dependedParams.add(fieldMeta);
        }

        // 返回结果集
        return dependedParams;
    }


    /**
     * 转换【固定值】配置模型为运行时处理单元配置模型
     *
     * @param srcModel  源模型
     * @param msgOutput 消息输出到该参数 （无需提前集合结果是否为空）
     * @return 该【固定值】配置模型对应的运行时处理单元配置模型
     */
    public static ConstantValueUnitCfgModel convertConstantValue(DynValFieldGetFixValueCfg srcModel, List<String> msgOutput) {
        if (srcModel == null) {
            return null;
        }

        // 如果固定值中包含页面占位赋值函数，取其中的 源字段作为 本节点产出的字段 ID
        DynValFieldPageFunctionCfg fieldPageFunctionCfg = srcModel.getDynFieldPageCfg();
        String fieldNum;

        // When a page function config is attached, its source field names the output field.
        // Otherwise the config's own number does.
        fieldNum = (fieldPageFunctionCfg != null ? fieldPageFunctionCfg.getSourceField() : srcModel.getNumber());

        SimpleTableFieldMeta fieldMeta = new SimpleTableFieldMeta(fieldNum, srcModel.getOutputDataType());
        // Both entries of the access pair are the config's sequence number. In the bill-field
        // conversion, by contrast, the first entry is the field's position in the query.
        fieldMeta.setAccessPosIdx(new int[]{srcModel.getCompiler_temp_SeqNo(), srcModel.getCompiler_temp_SeqNo()});

        // 封装结果
        ConstantValueUnitCfgModel result = new ConstantValueUnitCfgModel(srcModel.getOutputDataType(), srcModel.getFixValue(), fieldMeta);
        // 返回结果
        return result;
    }


    /**
     * 给定字段取值配置（取自于源单）模型，转换为通用的运行时处理单元配置模型
     *
     * @param srcModels 源模型，可以是参与单元服务的所有源模型
     * @param msgOutput 消息输出到该参数 （无需提前集合结果是否为空）
     * @return 该处理单元配置对应的运行时处理单元配置
     */
    public static DataQueryUnitCfgModel convertGetBillFieldValue(Collection<DynValFieldGetBillFieldValueCfg> srcModels, List<String> msgOutput) {

        // 源模型为空，直接返回null
        if (srcModels == null) {
            // Null input gives null, but an empty collection gives an empty query model with no
            // target.
            return null;
        }

        // 初始化结果集
        DataQueryUnitCfgModel result = new DataQueryUnitCfgModel();
        // 如果结果集非空，则进行转换
        if (!srcModels.isEmpty()) {
            String queryBillType = null, srcBillType;
            List<SimpleTableFieldMeta> fields = new ArrayList<>(srcModels.size());
            SimpleTableFieldMeta fieldMetaBuf;
            int i = 0;
            for (DynValFieldGetBillFieldValueCfg cfg : srcModels) {
                // 如果源单类型为空，跳过并加入到异常列表
                if (cfg.getSrcBillType() == null) {
                    // A config with no source bill type is reported and skipped, and it does not
                    // use up a field index.
                    msgOutput.add("SrcBillType Cannot be null on cfg=" + cfg);
                    continue;
                }

                // 加入字段信息
                srcBillType = cfg.getSrcBillType().trim();
                // 如果（查询）源单类型为空，赋值为当前查询的源单
                if (queryBillType == null) {
                    // The first accepted config fixes the query target. Later ones are compared
                    // after trimming and without regard to case, so "ar_bill" then " AR_BILL" is
                    // accepted, while a different type is reported and skipped.
                    queryBillType = srcBillType;
                }
                // 否则，校验是否与已有的源单类型一致
                else if (!queryBillType.equalsIgnoreCase(srcBillType)) {
                    msgOutput.add(String.format("Found multiple source bill type:[%s] vs [%s]", queryBillType, srcBillType));
                    continue;
                }


                // 构建字段对象，并设置数据库字段 信息
                fieldMetaBuf = new SimpleTableFieldMeta(cfg.getSrcField(), cfg.getOutputDataType());
                fieldMetaBuf.setDbFieldNum(cfg.getSrcField());
                // i counts only accepted fields, so the pair is {position in the query, compile
                // slot}. With three configs where the second is skipped, the third gets i = 1 and
                // seq 1.
                fieldMetaBuf.setAccessPosIdx(new int[]{i, cfg.getCompiler_temp_SeqNo()});
                fieldMetaBuf.setSeq(i++);

                // 加入字段
                fields.add(fieldMetaBuf);
            }
            // If every config was skipped, the model gets no fields and a null query target.
            result.addAll(fields);
            result.setQueryTarget(queryBillType);
        }

        // 返回结果
        return result;
    }


    /**
     * 解析 单一数据字段取值模型的输出字段 配置
     *
     * @param srcCfgModel 字段计值配置模型
     * @return 字段取值的目标字段配置对象
     */
    protected static SimpleTableFieldMeta parseSingleOutputField(AbstractDynValFieldGetValueCfg<?> srcCfgModel) {
        // 构建 字段持久化配置
        SimpleTableFieldMeta outputField = new SimpleTableFieldMeta(srcCfgModel.getNumber(), srcCfgModel.getOutputDataType());
        // The persisted column name is the config's own number, and position and seq all come from
        // its compile-time sequence number.
        outputField.setDbFieldNum(srcCfgModel.getNumber());
        outputField.setAccessPosIdx(new int[]{srcCfgModel.getCompiler_temp_SeqNo(), srcCfgModel.getCompiler_temp_SeqNo()});
        outputField.setSeq(srcCfgModel.getCompiler_temp_SeqNo());

        // 复制 ID Number Name等公共属性
        copyCommonProps(srcCfgModel, outputField);
        return outputField;
    }


    /**
     * 复制公共属性
     */
    private static void copyCommonProps(AbstractBasePropModelCfg src, AbstractBasePropModelCfg target) {
        // Only id, number and name are copied; no other property is transferred.
        target.setId(src.getId());
        target.setNumber(src.getNumber());
        target.setName(src.getName());
    }

    /**
     * 转换给定的SRC配置模型为统一的映射处理单元配置模型 {@link MappingConvertUnitCfgModel}。
     *
     * @param srcModel  源模型
     * @param msgOutput 消息输出到该参数 （无需提前集合结果是否为空）
     * @return 映射处理结果
     */
    public static MappingConvertUnitCfgModel convertGetMappingValue(DynValFieldGetMappingValueCfg srcModel, List<String> msgOutput) {
        if (srcModel == null) {
            return null;
        }
        final MappingConvertUnitCfgModel result = new MappingConvertUnitCfgModel();
        copyCommonProps(srcModel, result); // 复制公共属性
        result.setMappingType(srcModel.getMappingType());
        result.setMappingRuleId(srcModel.getMappingRuleId());
        // Input fields come from the config's dependencies and may be null when it has none. The
        // single output field describes the config itself.
        result.setInputFields(parseCfgModelDependedParams(srcModel));
        result.setOutputField(parseSingleOutputField(srcModel));
        return result;
    }


    /**
     * 转换给定的子映射组配置模型，为通用的映射组处理单元配置模型 {@link MappingGrpCfgModel}。
     * <p><b>【注意】</b> 在本转换方法中，为了统一处理，会同时转换给定映射组 {@code DynValFieldMappingCfgGrp} 中的
     * {@code DynValFieldGetMappingValueCfg} 子映射模型，形成
     * 运行时的 {@link MappingGrpCfgModel} 子映射处理组。
     *
     * @param srcModel  源模型，需要是包含 {@code DynValFieldGetMappingValueCfg} 子映射的组
     * @param msgOutput 消息输出到该参数 （无需提前集合结果是否为空）
     * @return 映射组处理单元
     */
    public static MappingGrpCfgModel convertMappingCfgGrp(DynValFieldMappingCfgGrp srcModel, List<String> msgOutput) {
        // 1. 如果源模型为空，直接返回null
        if (srcModel == null) {
            return null;
        }
        // 2. 初始化结果集
        final MappingGrpCfgModel result = new MappingGrpCfgModel();
        // 3. 复制公共属性
        copyCommonProps(srcModel, result);

        // 4. 映射组自身配置信息
        result.setMappingType(srcModel.getMappingType());
        // The group id is taken from the group config's cfgValue.
        result.setMappingGrpId(srcModel.getCfgValue());

        int cfgIndex; // 用于存储 子配置模型 所在的位置索引，变量本处提前复用
        // 5. 封装 子配置模型
        for (AbstractDynValFieldGetValueCfg<?> srcMapCfg : srcModel.getDependedFields()) {
            DynValFieldGetMappingValueCfg mapCfg;
            // Null children are skipped. A child that is not a DynValFieldGetMappingValueCfg fails
            // the cast with ClassCastException.
            if ((mapCfg = (DynValFieldGetMappingValueCfg) srcMapCfg) == null) {
                continue;
            }

            // Each child is converted and appended to the group. A negative index means addEx
            // refused it, and the whole group conversion aborts. A non-negative index is then
            // bound to the child's enabled organisation ids.
            if ((cfgIndex = result.addEx(convertGetMappingValue(mapCfg, msgOutput))) < 0) {
                throw new IllegalArgumentException("Error on Add Convert DynValFieldGetMappingValueCfg: " + srcMapCfg);
            }

            result.addMappingEnableOrgIndex(mapCfg.getEnabledOrgIds(), cfgIndex);
        }

        return result;
    }


    /**
     * 转换给定的字段计值配置模型，为通用的函数计算处理单元配置模型 {@link FunctionCalcUnitCfgModel}
     *
     * @param srcModel  源模型
     * @param msgOutput 消息输出到该参数 （无需提前集合结果是否为空）
     * @return 该源字段计值配置模型的函数计算结果
     */
    public static FunctionCalcUnitCfgModel convertFunctionValue(DynValFieldGetFuncValueCfg srcModel, List<String> msgOutput) {
        if (srcModel == null) {
            return null;
        }
        final FunctionCalcUnitCfgModel result = new FunctionCalcUnitCfgModel();

        // 函数配置获取 配置信息
        result.setFunctionName(srcModel.getCfgValue());
        result.setResultDataType(srcModel.getOutputDataType());

        // 参数、结果字段 配置获取信息
        result.setOutputFields(parseSingleOutputField(srcModel));
        // Every dependency is added as a function parameter, in the order getDependedFields
        // returns them.
        result.batchAdd(parseCfgModelDependedParams(srcModel));

        return result;
    }


    /**
     * 转换给定的字段计值配置模型，为通用的（数学）表达式计算处理单元配置模型 {@link MathCalcUnitCfgModel}
     *
     * @param srcModel  源模型
     * @param msgOutput 消息输出到该参数 （无需提前集合结果是否为空）
     * @return 该源字段计值配置模型的表达式计算配置
     */
    public static MathCalcUnitCfgModel convertExpressionValue(DynValFieldGetExpressionValueCfg srcModel, List<String> msgOutput) {
        final MathCalcUnitCfgModel result = new MathCalcUnitCfgModel();
        copyCommonProps(srcModel, result);

        // 表达式按从左到右的顺序拆分为计算因子: {单据.字段} 为变量, 数字为常量, 前一个运算符为该因子的操作符
        List<IMathExpressionCalcFactor> factors = new ArrayList<>();
        MathCalcOperEnum oper = MathCalcOperEnum.ADD;
        // Each token is optional whitespace followed by one of three things: a brace reference
        // such as {a}, an unsigned number such as 12 or 0.5, or a single operator. A null
        // expression becomes the text "null", which matches nothing and is reported below.
        Matcher matcher = Pattern.compile("\\s*(\\{[^}]*\\}|\\d+(?:\\.\\d+)?|[-+*/])").matcher(String.valueOf(srcModel.getExpressionValue()));
        int end = 0;
        // lookingAt is anchored at the start of the region, and the region is moved past every
        // token. Tokens must therefore follow one another with only whitespace between them, and
        // scanning stops at the first character no token covers.
        while (matcher.lookingAt()) {
            String token = matcher.group(1);
            end = matcher.end();
            matcher.region(end, matcher.regionEnd());
            // An operator only sets the operator for the next operand. Of consecutive operators
            // the last one wins, so "2*-3" makes 3 a SUBSTRACT factor, and an operand with no
            // operator before it reuses the previous one.
            if (token.length() == 1 && "+-*/".contains(token)) {
                oper = MathCalcOperEnum.values()["+-*/".indexOf(token)];
                continue;
            }
            // The seqNo is the operand's position among operands only. "{a} * 2 - 0.5" gives (0,
            // ADD, "a", variable), (1, MULTIPLY, 2), and (2, SUBSTRACT, 0.5). Every factor is
            // typed Decimal.
            SimpleCalcFactor factor = new SimpleCalcFactor(factors.size(), oper, DataValueTypeEnum.Decimal,
                    token.startsWith("{") ? token.substring(1, token.length() - 1) : new BigDecimal(token));
            factor.setVariable(token.startsWith("{"));
            factors.add(factor);
        }
        // Non-blank leftover text means scanning stopped early, for example at "%" in "{a} % 2".
        // The expression is then reported and no factors are set, though the result and its output
        // field are still built.
        if (!String.valueOf(srcModel.getExpressionValue()).substring(end).trim().isEmpty()) {
            msgOutput.add(String.format("Invalid Expression [%s] on cfg=%s", srcModel.getExpressionValue(), srcModel.getNumber()));
        } else {
            result.setCalcFactors(new CacheableMutableArrayStorage<>(factors.toArray(new IMathExpressionCalcFactor[0]), IMathExpressionCalcFactor.class));
        }

        // (同其他) 字段计值配置模型一样，最终的模型只产出一个字段，所以沿用 parseSingleOutputField 的逻辑
        result.setResultDataType(srcModel.getOutputDataType());
        // As with the other single-output configs, the model yields one field that describes the
        // expression config itself.
        result.setOutputFields(parseSingleOutputField(srcModel));


        return result;
    }


}
