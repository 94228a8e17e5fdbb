package kd.fi.v2.fah.dao.flex;

import java.util.Collection;
import java.util.List;

import kd.bos.algo.DataSet;

/**
 * Looks up output values of a value-mapping template, optionally narrowed by serial number and
 * group orgs.
 */
public interface MappingOutValueDao {


    /**
     * 根据映射值的分组组织id和流水号，查找指定的输出值。
     *
     * @param mappingType 映射值范本id
     * @param outFields   输出值字段编码
     * @param serialNumber 映射值流水号
     * @param orgIds       映射值的分组组织
     * @return            查询的数据集
     */
    DataSet queryMappingOutValues(Long mappingType, List<String> outFields, Integer serialNumber, Collection<Long> orgIds);

}
