package kd.fi.v2.fah.validator.processor;

import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.validator.IUpdatableRef;
import kd.fi.v2.fah.validator.context.BasePropReferenceInfo;

/**
 * 主数据校验执行，同一表主键只能对应一个值（数字或名称）
 * <p>
 * 1、在Factory中根据主数据主键类型（名称或编码）创建实例
 * 2、注册校验数据、执行批量校验
 *
 * @param <DATA_KEY>   校验数据的Key类型（一般为 String: 主数据编码 或 Long：主数据ID）,底层具体校验时统一为String类型
 * @param <DATA_VALUE> 校验数据的Value类型（一般为 String: 主数据编码 或 Long：主数据ID）,底层具体校验时统一为String类型
 * @param <REF>        校验数据的引用类型，必须继承类 IUpdatableRef 的类, 在校验时使用此类型进行回写
 */
public interface IMasterDataBatchValidateProcessor<DATA_KEY, DATA_VALUE, REF extends IUpdatableRef<DATA_VALUE>> {

    /**
     * 清空已注册数据
     */
    void clear();

    /**
     * 注册待校验数据
     *
     * @param dataGrpType  数据类型
     * @param dataType     具体数据类型，如科目表ID
     * @param dataKey      待校验数据Key
     * @param dataValue    待校验数据Value
     * @param reference    引用值
     * @return <result>     校验错误时reference为null，返回校验结果
     */
    BasePropReferenceInfo<DATA_VALUE, REF> registerValidateData(@NotNull MasterDataGroupTypeEnum dataGrpType, @NotNull Object dataType,
                                                    @NotNull DATA_KEY dataKey, DATA_VALUE dataValue, REF reference);

    /**
     * 根据指定的业务组织批量执行校验
     *
     * @param orgId          业务组织编码，为空强制校验为全局数据
     * @param taskContext    任务上下文，用于传入错误日志
     * @return   查询校验是否正常结束
     */
    boolean doQueryAndValidate(Long orgId, BaseBackgroundTaskContext<Object> taskContext);

    /**
     * 根据指定业务组织批量执行校验
     *
     * @param taskContext    任务上下文，用于传入错误日志
     * @return   查询校验是否正常结束
     */
    default boolean doQueryAndValidate(BaseBackgroundTaskContext<Object> taskContext) {
        // Uses the org held by the processor. A null org makes the check run against global data,
        // as the two-argument overload describes.
        return doQueryAndValidate(getOrgId(), taskContext);
    }

    /**
     *  是否开启SQL执行多线程
     * @return true: 开启多线程查询 false: 关闭多线程查询
     */
    boolean isEnableParallel();

    /**
     *  设置是否开启SQL执行多线程
     *
     * @param enableParallel  true: 开启多线程查询 false: 关闭多线程查询
     */
    void setEnableParallel(boolean enableParallel);

    /**
     *  获取当前校验的组织编码
     * @return  当前校验的组织编码
     */
    Long getOrgId();

    /**
     *  设置业务组织编码
     * @param orgId  要校验的组织编码
     */
    void setOrgId(Long orgId);

    // ========================================== 不同类型的校验数据注册接口 ==================================
    /**
     * 注册基础资料主数据校验数据
     * @param dataType    具体数据类型，如科目表ID
     * @param dataKey     待校验数据Key
     * @param dataValue   待校验数据Value
     * @param reference   引用值
     * @return            校验错误时reference为null，会返回校验结果
     */
    default BasePropReferenceInfo<DATA_VALUE, REF> registerBasePropData(@NotNull Object dataType, @NotNull DATA_KEY dataKey, DATA_VALUE dataValue,
                                                                        REF reference) {
        // These wrappers only fix the group type. The group decides which model is built and which
        // query runs later, so dataType must suit that group. For the default processor that means
        // a String or a Long.
        return registerValidateData(MasterDataGroupTypeEnum.Base_Prop, dataType, dataKey, dataValue, reference);
    }

    /**
     * 注册辅助资料主数据校验数据
     * @param dataType    具体数据类型，如辅助资料类型编码
     * @param dataKey     待校验数据Key
     * @param dataValue   待校验数据Value
     * @param reference   引用值
     * @return            校验错误时reference为null，会抛出异常
     */
    default BasePropReferenceInfo<DATA_VALUE, REF> registerAssistPropData(@NotNull Object dataType, @NotNull DATA_KEY dataKey, DATA_VALUE dataValue,
                                                                          REF reference) {
        // Assist rows are later matched by the group number read from each row, converted to
        // String. The registered dataType should therefore be that String group number so the two
        // line up.
        return registerValidateData(MasterDataGroupTypeEnum.Assist_Prop, dataType, dataKey, dataValue, reference);
    }

    /**
     * 注册会计科目主数据校验数据
     *
     * @param dataType    具体数据类型，如会计科目表ID
     * @param dataKey     待校验数据Key
     * @param dataValue   待校验数据Value
     * @param reference   引用值
     * @return            校验错误时reference为null，会抛出异常
     */
    default BasePropReferenceInfo<DATA_VALUE, REF> registerGLAccountData(@NotNull Object dataType, @NotNull DATA_KEY dataKey, DATA_VALUE dataValue,
                                                                         REF reference) {
        // The GL query is built with the org passed to doQueryAndValidate, so these entries are
        // checked per org.
        return registerValidateData(MasterDataGroupTypeEnum.GL_Account, dataType, dataKey, dataValue, reference);
    }
    // end of 注册特殊类型的主数据 校验接口
}
