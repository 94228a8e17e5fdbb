package kd.fi.v2.fah.sqlbuilder;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSet;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;

/**
 * 参数缓存类(供SQL处理使用)
 */
public interface ISqlParamBuffer extends IBaseSimpleValueSet {

    /**
     * 设置指定字段值
     *
     * @param pos
     * @param columnValue
     */
    void set(int pos, Object columnValue);

    /**
     * 直接设置参数值(即不进行类型检查)
     * @param pos
     * @param columnValue
     */
    void directSetValue(int pos, Object columnValue);

    /**
     * 直接获取对应位置的值
     * @param pos
     * @return
     */
    Object directGetValue(int pos);

    void updateParamBuffer(int columnCnt, Object[] columnValues);

    /**
     * 移到下一标准行编码位置(即逻辑行)
     *
     * @return
     */
    int moveToNextParamRow();

    /**
     * 获取当前转换行编码位置
     * @return
     */
    int getCurrentRowIndex();

    /**
     * 当前写入行是否不存缓存数据(不包括写入的情况下)
     * @return
     */
    boolean hasUnchangedCacheRow();

    /**
     * 清除缓存数据
     */
    void clear();

    /**
     * 重置写内部列数据
     */
    void resetRowData();

    /**
     * 由于整行的数据写入，如果单独为其中个别列存缓存数据
     * @param oriDataResult
     * @param colConsumesVerifyIndex: 如果存在列已经消耗对应的oriDataResult, 则需要移除
     */
    void fetchStorageDataRow(Object[] oriDataResult, Object[] existsUpdateParams, int[] colConsumesVerifyIndex);

    void clearDataChangeFlag();

    /**
     * 检查指定字段是否有对应的缓存数据
     *
     * @param columnIndex
     * @return
     */
    boolean isColumnBufferHashData(int columnIndex);

    /**
     * 获取参数写入位置
     *
     * @return
     */
    int getParamWritePos();

    /**
     * The default always throws, so callers must not ask a parameter buffer for its meta unless
     * the implementation overrides this.
     */
    default IValueSetMeta getMeta() {
        throw new RuntimeException("Not Support on ISqlParamBuffer!");
    }

    /**
     * 获取相关列的写入位置(主要对多行的集合)
     *
     * @param colIndex
     * @return
     */
    int getColumnWritePos(int colIndex);

    int getWriteableColumnCnt();

    /**
     * False when the count is zero or negative.
     */
    default boolean hasWriteableColumn() {
        return getWriteableColumnCnt() > 0;
    }

    /**
     * Returns whatever getValues returns; kept out of fastjson and Jackson output.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    default Object[] getCurrentRow(){
        return getValues();
    }
}
