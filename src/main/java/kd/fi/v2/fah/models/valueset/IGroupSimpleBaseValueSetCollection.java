package kd.fi.v2.fah.models.valueset;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 带分组功能的缓存表值集合接口
 * 逐行读取
 */
public interface IGroupSimpleBaseValueSetCollection<T extends IBaseSimpleValueSet> extends IBaseSimpleValueSetCollection<T> {
    /**
     * 虽然该对象可以指定具体的数据分组，但是必须能区分出数据分组中有几个，并且支持回到上一次默认的数据分组中
     * @return
     */
    @JSONField(serialize = false)
    @JsonIgnore
    int getTotalDataGroupCnt();

    /**
     * 返回当前数据分组的索引
     * @return
     */
    int getCurrentUsedDataGroupIndex();

    /**
     * 指定使用的数据分组，逻辑动作，并不修改底层数据，只改变指向，这里需要指定下标，从0开始
     * 使用该数据分组若不存在则使用首个数据分组
     * @param dataGroupIndex
     */
    void setCurrentUsedDataGroupIndex(int dataGroupIndex);

    /**
     * 数据分组对象进行后移
     * 该方法执行后，会切换所有数据到新的数据分组上
     * @return
     */
    int moveToNextDataGroup();

}
