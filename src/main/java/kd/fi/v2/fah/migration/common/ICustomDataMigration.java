/*
 * Callback that receives a loaded migration data model typed only as Object; the method is
 * excluded from fastjson and Jackson serialization.
 */
package kd.fi.v2.fah.migration.common;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

public interface ICustomDataMigration {

    @JSONField(serialize = false)
    @JsonIgnore
    void onAfterLoadMigrationDataModel(Object migrateDataModel);
}
