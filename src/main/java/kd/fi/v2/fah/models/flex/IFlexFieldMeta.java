/*
 * Adds flex-specific properties to the table column metadata: database column index, reference
 * type id, referenced field number and usage type.
 */
package kd.fi.v2.fah.models.flex;

import kd.fi.v2.fah.models.table.meta.ISimpleTableColumnMeta;
import kd.fi.v2.fah.models.valueset.IBaseFieldMeta;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;

/**
 * Description 辅助字段元数据接口
 */
public interface IFlexFieldMeta extends ISimpleTableColumnMeta {

    int getDbFieldIndex();

    Long getRefTypeId();

    String getRefFieldNum();

    /**
     * 辅助字段的用途类型
     */
    int getFieldUsageType();

    /**
     * Two metas match only if the target is also a flex field meta, the inherited column check
     * passes, and the reference type ids are equal under ICommonDataValueUtil.isEquals.
     */
    @Override
    default <T extends IBaseFieldMeta> boolean isSameMeta(T cmpTarget) {
        if (!(cmpTarget instanceof IFlexFieldMeta)) {
            return false;
        }
        return ISimpleTableColumnMeta.super.isSameMeta(cmpTarget)
            && ICommonDataValueUtil.isEquals(getRefTypeId(), ((IFlexFieldMeta)cmpTarget).getRefTypeId());
    }
}
