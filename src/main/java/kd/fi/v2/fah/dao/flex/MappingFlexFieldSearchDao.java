/*
 * Builds the in-memory description of a value-mapping structure, starting from either a mapping
 * type ID or a structure ID. queryValueMapStructure first resolves the structure ID, going through
 * the type record when given a type, and loads the structure header. It then reads the structure's
 * field rows from t_fah_flex_struc in fseq order and splits them by usage type. Input fields go
 * into the returned MappingStructureMeta, and output fields go into a separate FlexFieldGrpCfg
 * that is attached as its output parameter metadata. When started from a type ID, it also attaches
 * the type's org ID and the orgs enabled for that type.
 */
package kd.fi.v2.fah.dao.flex;

import java.util.LinkedList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

/**
 * 映射字段查询dao
 *
 */
public class MappingFlexFieldSearchDao {

    /**
     * 查询值映射结构信息
     * @param isTypeId true表示传入的是范本ID  fah_valmap_typenew
     *                 false表示传入的是结构ID  fah_valmap_struc
     */
    public static MappingStructureMeta queryValueMapStructure(Long pk, Boolean isTypeId) {

        // Resolved structure ID. orgId stays null unless a type ID is passed, so the org fields
        // below are only set in type mode. isTypeId is unboxed here and in the later check, so it
        // must not be null.
        Long mapStructId;
        Long orgId = null;
        if (isTypeId) {
            DynamicObject typeObj = BusinessDataServiceHelper.loadSingle(pk, "fah_valmap_typenew");
            mapStructId = typeObj.getLong("struc_id");
            orgId = typeObj.getLong("org_id");
        } else {
            mapStructId = pk;
        }

        // 查询值映射结构信息
        DynamicObject strucObj = BusinessDataServiceHelper.loadSingle(mapStructId, "fah_valmap_struc");

        // 封装值映射结构信息
        MappingStructureMeta mappingStructureMeta = new MappingStructureMeta(strucObj.getLong("id"),
                strucObj.getString("number"), strucObj.getString("name"));

        //输出字段信息类型为0
        FlexFieldGrpCfg outputParamMeta = new FlexFieldGrpCfg(strucObj.getLong("id"),
                        strucObj.getString("number"), strucObj.getString("name"));

        // Header fields are copied onto both objects, so the input and output groups report the
        // same description, enabled flag, ID and type ID.
        mappingStructureMeta.setDescription(strucObj.getString("description"));
        outputParamMeta.setDescription(strucObj.getString("description"));

        mappingStructureMeta.setEnabled(strucObj.getBoolean("enable"));
        outputParamMeta.setEnabled(strucObj.getBoolean("enable"));

        mappingStructureMeta.setId(mapStructId);
        outputParamMeta.setId(mapStructId);

        if (isTypeId) {
            mappingStructureMeta.setTypeId(pk);
            outputParamMeta.setTypeId(pk);

            mappingStructureMeta.setOrgId(orgId);
            // The enabled org list is looked up by the type ID pk, which is matched against
            // fmaptypeid, not by the structure ID.
            List<Long> enabledOrgIdList = queryEnabledOrgIdList(pk);
            mappingStructureMeta.setEnabledOrgIdList(enabledOrgIdList);
        }

        String sql = "select fentryid,fseq,fattnum,fattname,fflexfieldnum,fattdatatype,"
                + "fownernum,ffieldusagetype,frefentity,freftypeid,freffieldnum,fdescription from "
                + "t_fah_flex_struc where fid = ? order by fseq";

        try (DataSet dataSet = DB.queryDataSet("kd.fi.v2.fah.dao.flex."
                + "MappingFlexFieldSearchDao.queryValueMapStructure", FAHCommonConstant.AI, sql,
                new Object[] {mapStructId})) {

            // Rows arrive ordered by fseq, so each group caches its fields in sequence order; rows
            // whose usage type is neither 1 nor 0 are skipped.
            for (Row row : dataSet) {

                // 封装输入字段信息类型为1
                if (row.getInteger("ffieldusagetype") == 1) {
                    FlexFieldCfg inputCfg = new FlexFieldCfg(row.getLong("fentryid"),
                            row.getString("fattnum"), row.getString("fattname"));
                    inputCfg.setSeq(row.getInteger("fseq"));
                    inputCfg.setDbFieldNum(row.getString("fflexfieldnum"));
                    inputCfg.setDataType(DataValueTypeEnum.getEnum(row.getString("fattdatatype")));
                    inputCfg.setRefBaseProp(row.getString("frefentity"));
                    inputCfg.setRefTypeId(row.getLong("freftypeid"));
                    inputCfg.setRefFieldNum(row.getString("freffieldnum"));
                    inputCfg.setFieldUsageType(1);

                    // 添加到输入字段信息
                    mappingStructureMeta.cache(inputCfg);

                } else if (row.getInteger("ffieldusagetype") == 0) {
                    //输出字段信息类型为0
                    FlexFieldCfg outputCfg = new FlexFieldCfg(row.getLong("fentryid"),
                            row.getString("fattnum"), row.getString("fattname"));
                    outputCfg.setSeq(row.getInteger("fseq"));
                    outputCfg.setDbFieldNum(row.getString("fflexfieldnum"));
                    outputCfg.setDataType(DataValueTypeEnum.getEnum(row.getString("fattdatatype")));
                    outputCfg.setRefBaseProp(row.getString("frefentity"));
                    outputCfg.setRefTypeId(row.getLong("freftypeid"));
                    outputCfg.setRefFieldNum(row.getString("freffieldnum"));
                    outputCfg.setFieldUsageType(0);
                    outputParamMeta.cache(outputCfg);
                }
            }
        }
        // Both flushes run only after every row has been cached, and the output group is attached
        // last, after its own flush.
        mappingStructureMeta.flush();

        outputParamMeta.flush();

        mappingStructureMeta.setOutputParamMeta(outputParamMeta);

        return mappingStructureMeta;
    }

    /**
     * Returns every fownorgid row for the given type ID in query order, duplicates included, and
     * an empty list when the type has no org rows.
     */
    private static List<Long> queryEnabledOrgIdList(Long mapTypeId) {
        SqlBuilder sqlBuilder = new SqlBuilder();
        sqlBuilder.append("select fownorgid from t_fah_valmap_type_org where fmaptypeid = ? ", new Object[]{mapTypeId});
        return DB.query(FAHCommonConstant.FI, sqlBuilder, resultSet -> {
            List<Long> orgList = new LinkedList<>();
            while (resultSet.next()) {
                orgList.add(resultSet.getLong("fownorgid"));
            }
            return orgList;
        });
    }
}
