/*
 * Combines field lookup and value-set metadata for one flex field group, adding its enabled flag
 * and its owner entity and table.
 */
package kd.fi.v2.fah.models.flex;

import kd.fi.v2.fah.models.valueset.IValueSetMeta;
import kd.fi.v2.fah.sqlbuilder.IFlexFieldLookup;

/**
 * Description 辅助项字段组接口
 */
public interface IFlexGrpMeta<FIELD extends IFlexFieldMeta> extends IFlexFieldLookup<FIELD>, IValueSetMeta<FIELD> {

    boolean isEnabled();

    String getOwnerEntityNum();

    String getOwnerTableName();
}
