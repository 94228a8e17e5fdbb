/*
 * Lets a cached configuration model validate itself. The implementation reports each message
 * through a callback. The default methods pass callbacks that collect the messages, either to
 * return them all, to return the first, or to turn them into a yes/no answer or an exception.
 */
package kd.fi.v2.fah.models.common;

import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import kd.fi.v2.fah.storage.IDataItemKey;

public interface IFahConfigurationCacheModel<K> extends IDataItemKey<K> {

    /**
     * 模型验证
     *
     * @param validateCallback 返回结果回调
     *                         1) String：message 校验消息
     *                         2) Object[]： param 调用方拓展字段，可黑盒调用来传递任意参数
     * @param validateParams   用于拓展校验传参，可黑盒调用来传递任意参数
     * @return validateCount 校验总个数
     */
    int doModelValidation(BiFunction<String, Object, Boolean> validateCallback, Object... validateParams);

    /**
     * 校验模型获得全部的输出结果
     *
     * @param validateParams
     * @return resultList：返回结果集合
     */
    default List<String> getModelValidationResult(Object... validateParams) {
        // Each message is appended as it is reported, so the list keeps the order of reporting.
        List<String> errorResult = new LinkedList<>();
        this.doModelValidation((msg, param) -> {
            errorResult.add(msg);
            // The callback answers true for every message, unlike the two methods below.
            return true;
        }, validateParams);
        return errorResult;
    }

    /**
     * 返回第一个校验结果
     *
     * @param validateParams
     * @return
     */
    default String getFirstValidationResult(Object... validateParams) {
        LinkedList<String> errorResult = new LinkedList<>();
        // The callback answers false; any messages the implementation still reports are collected,
        // but only the first is returned, or null when there are none.
        this.doModelValidation((msg, param) -> {
            errorResult.add(msg);
            return false;
        }, validateParams);

        return errorResult.isEmpty() ? null : errorResult.getFirst();
    }

    /**
     * 是否是合理的配置模型
     *
     * @param autoRethrow    true：中断输出异常;false: 不输出异常
     * @param validateParams
     * @return
     */
    default boolean isValidModel(boolean autoRethrow, Object... validateParams) {
        LinkedList<String> errorResult = new LinkedList<>();
        // Any reported message makes the model invalid, and an empty result means valid.
        this.doModelValidation((msg, param) -> {
            errorResult.add(msg);
            return false;
        }, validateParams);
        if (errorResult.isEmpty()) {
            return true;
        }
        // The exception carries only the first reported message.
        if (autoRethrow) {
            throw new IllegalArgumentException(errorResult.getFirst());
        }
        return false;
    }


}
