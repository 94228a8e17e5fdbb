/*
 * Read-only lookup over a set of flex field configurations, which can be found by table field
 * number, by flex field number or name, by sequence, or read as sorted lists.
 * AbstractBaseSqlBuilder.getFlexFieldAccessPos ranks flex columns using getAllSortedFlexFieldCfgs.
 */
package kd.fi.v2.fah.sqlbuilder;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;
import java.util.function.BiConsumer;

import kd.fi.v2.fah.models.flex.IFlexFieldMeta;

public interface IFlexFieldLookup<FIELD extends IFlexFieldMeta> {

    int totalFieldCnt();

    /**
     * 获取弹性域的结构编码, 主要用于动态弹性域、在有多个弹性域结果且结构不同的情况下， 可用于判断是否相同结构
     * @return
     */
    String getFlexStructNumber();
    /**
     * 根据表字段编码获取弹性域配置信息
     * @param tableFieldNum
     * @return
     */
    FIELD getFlexFieldCfgByTableFieldNum(String tableFieldNum, int fieldUsageType);

    /**
     * Uses field usage type 0.
     */
    default FIELD getFlexFieldCfgByTableFieldNum(String tableFieldNum){
        return getFlexFieldCfgByTableFieldNum(tableFieldNum, 0);
    }

    /**
     * 根据弹性域字段编码或名称获取弹性域配置信息
     * @param flexFieldNumber
     * @return
     */
    FIELD getFlexFieldCfgByFlexFieldNum(Object flexFieldNumber);

    /**
     * 对所有的弹性域字段进行轮询处理
     * @param actionFunc: 操作处理方法, 第1个参数是字段顺序号、第2个参数是字段配置信息
     */
    void forEach(BiConsumer<Integer, FIELD> actionFunc);

    /**
     * 根据弹性域字段编码或名称获取表字段编码
     * @param flexFieldNumber
     * @return
     */
    default String getMappingTableFieldNum(String flexFieldNumber) {
        // Yields null, not an exception, when no configuration matches.
        FIELD flexFieldCfg = getFlexFieldCfgByFlexFieldNum(flexFieldNumber);
        return (flexFieldCfg != null)? flexFieldCfg.getDbFieldNum(): null;
    }

    /**
     * 获取指定顺序号的字段配置
     * @param seq
     * @return
     */
    FIELD getColumnBySeq(int seq);

    List<FIELD> getSortedFlexFieldCfgs(int fieldUsageType);

    /**
     * Keeps this getter out of both fastjson and Jackson serialization.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    List<FIELD> getAllSortedFlexFieldCfgs();

}
