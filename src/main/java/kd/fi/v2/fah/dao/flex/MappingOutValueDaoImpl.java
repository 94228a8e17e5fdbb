/*
 * Implements the output-value lookup by building a select over t_fah_flex_mapval for one mapping
 * type, restricted to rows of the OUTPUT value type.
 */
package kd.fi.v2.fah.dao.flex;

import java.util.Collection;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.util.CollectionUtils;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.MappingValueType;

public class MappingOutValueDaoImpl implements MappingOutValueDao {

    /**
     * 根据映射值的分组组织id和流水号，查找指定的输出值。
     * 流水号与分组组织都给出时才按其过滤。
     *
     * @param mappingType 映射值范本id
     * @param outFields   输出值字段编码
     * @param serialNumber 映射值流水号
     * @param orgIds       映射值的分组组织
     * @return            查询的数据集
     */
    @Override
    public DataSet queryMappingOutValues(Long mappingType, List<String> outFields, Integer serialNumber, Collection<Long> orgIds) {

        SqlBuilder sqlBuilder = new SqlBuilder();

        sqlBuilder.append("select fid,fgroupid,fownorgid,fserialnumber", new Object[0]);

        // Each entry in outFields is appended as raw column text after the fixed columns, so it
        // must be a column name of t_fah_flex_mapval; an empty list selects only the four fixed
        // columns.
        for (String outField : outFields) {
            sqlBuilder.append(",", new Object[0]).append(outField, new Object[0]);
        }

        sqlBuilder.append("from t_fah_flex_mapval", new Object[0]);
        sqlBuilder.append("where fmaptypeid = ?", new Object[]{mappingType});
        sqlBuilder.append("and fmapvaluetype = ?", new Object[]{MappingValueType.OUTPUT.getValue()});
        // If the serial number is null or orgIds is empty, neither filter is applied and every
        // output row of the type is returned; orgIds are matched against fgroupid, not fownorgid.
        if (null != serialNumber && CollectionUtils.isNotEmpty(orgIds)) {
            sqlBuilder.append("and fserialnumber = ? ", new Object[]{serialNumber});
            sqlBuilder.appendIn("and fgroupid", orgIds.toArray());
        }

        // The returned DataSet is left open, so closing it falls to the caller, as the
        // try-with-resources use of a DataSet elsewhere in this package does.
        return DB.queryDataSet("MappingOutValueDaoImpl.queryMappingOutValues", FAHCommonConstant.FI, sqlBuilder);
    }
}
