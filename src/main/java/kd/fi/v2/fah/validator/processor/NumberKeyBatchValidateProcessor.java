/*
 * Fixes the key type to String numbers and the value type to Long IDs for number-keyed lookups of
 * base and assist data. The three-argument constructor turns the parallel flag off.
 */
package kd.fi.v2.fah.validator.processor;

import kd.fi.v2.fah.log.ILogHandler;
import kd.fi.v2.fah.task.context.BaseBackgroundTaskContext;
import kd.fi.v2.fah.validator.IUpdatableRef;

/**
 * 用于基础资料、辅助资料等Number为数据key的查询验证
 *
 * @param <REF> 引用的类型
 */
public class NumberKeyBatchValidateProcessor<REF extends IUpdatableRef<Long>, LOG extends ILogHandler>
        extends MasterDataBatchValidateProcessor<String, Long, REF, LOG> {

    public NumberKeyBatchValidateProcessor(Long orgId, LOG logHandler, boolean enableParallel, BaseBackgroundTaskContext<Object> taskContext) {
        super(orgId, logHandler, enableParallel, taskContext);
    }


    /**
     * Same as the four-argument constructor with enableParallel set to false.
     */
    public NumberKeyBatchValidateProcessor(Long orgId, LOG logHandler,  BaseBackgroundTaskContext<Object> taskContext) {
        super(orgId, logHandler, false, taskContext);
    }
}
