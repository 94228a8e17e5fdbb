/*
 * Groups data model fields into one collection that belongs to a DataModelCfg and can sit under
 * another group through parentId and groupLevel. It turns its fields into a JSON sample keyed by
 * apifield, lets callers visit fields in order and stop early, and finds its parent group by
 * searching the owning model's groups. When data is loaded for the NEW_APP version, it fills empty
 * apifields from field numbers. Equality and hashing use only group metadata, never the fields the
 * group holds.
 */
package kd.fi.v2.fah.models.modeling.impl;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.function.BiFunction;

import kd.fi.v2.fah.constant.enums.AppVersionEnum;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.migration.common.ICustomDataMigration;
import kd.fi.v2.fah.models.modeling.IHasParentHierarchy;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 数据源集合定义
 *
 */
public class DataModelFieldCollection extends BaseModelCollection<String, DataModelFieldCfg>
        implements IHasParentHierarchy<DataModelCfg>, ICustomDataMigration {

    /**
     * Transient link to the owning model, restored through setParent. getParentGroup dereferences
     * it directly.
     */
    protected transient DataModelCfg __parent;

    protected int groupSeq;

    @JSONField(name = "groupType")
    protected DefaultDataFieldGroupEnum groupType;

    protected String tableName;

    //父分组的id
    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    private long parentId;

    protected int groupLevel;

    public DataModelFieldCollection() {
    }

    public DataModelFieldCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    public int getGroupSeq() {
        return groupSeq;
    }

    public void setGroupSeq(int groupSeq) {
        this.groupSeq = groupSeq;
    }

    public DefaultDataFieldGroupEnum getGroupType() {
        return groupType;
    }

    public void setGroupType(DefaultDataFieldGroupEnum groupType) {
        this.groupType = groupType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns 0 when no parent was set, because the field is a primitive long.
     */
    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }


    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int groupLevel) {
        this.groupLevel = groupLevel;
    }

    /**
     * Writes one entry per field with a non-empty apifield, in collection order. The value comes
     * from dataGenFunc, given seq and the field, or from the field's formatted default when
     * dataGenFunc is null. Null values are skipped only when skipNullValue is set and are
     * otherwise kept. An empty collection returns a new empty object instead of the target that
     * was passed in.
     */
    protected JSONObject buildJson(JSONObject outputTargetJson, int seq, boolean skipNullValue, final BiFunction<Integer, DataModelFieldCfg, Object> dataGenFunc) {
        if (isEmpty()) {
            return new JSONObject();
        }

        Object fieldValue;
        boolean useDataGenFunc = dataGenFunc != null;
        if (collections != null && !collections.isEmpty()) {
            for (DataModelFieldCfg fieldCfg : collections) {
                fieldValue = useDataGenFunc
                        ? dataGenFunc.apply(seq, fieldCfg)
                        : fieldCfg.getFormattedDefaultValue();

                if (fieldValue == null && skipNullValue) {
                    continue;
                }
                String apifield = fieldCfg.getApifield();
                if (StringUtils.isNotEmpty(apifield)) {
                    // 当字段类型为文本和关联基础资料的时候需要在返回结构中包含一个人类可读数据和其系统参考码
                    // 格式为：【字段名称】--数值
                    if (fieldCfg.getDataType() == DataValueTypeEnum.String
                            || fieldCfg.getDataType() == DataValueTypeEnum.BaseProp
                            || fieldCfg.getDataType() == DataValueTypeEnum.AssistProp) {
                        // Text and reference types are wrapped with the field name, so name
                        // Customer and value C001 give 【Customer】--C001. A null value kept here
                        // becomes the text null.
                        outputTargetJson.put(apifield, String.format("【%s】--%s", fieldCfg.getName(), fieldValue));
                    } else {
                        outputTargetJson.put(apifield, fieldValue);
                    }
                }
            }
        }

        return outputTargetJson;
    }

    public JSONObject buildJson(int seq, boolean skipNullValue) {
        // A LinkedHashMap sized to the field count keeps output keys in field order. The lambda
        // ignores seq and always uses the formatted default.
        return buildJson(new JSONObject(new LinkedHashMap<String, Object>(size())), seq, skipNullValue, (idx, field) -> {
            return field.getFormattedDefaultValue();
        });
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void forEachField(BiFunction<Integer, DataModelFieldCfg, Boolean> fieldProcessFunc) {
        // Visits non-null fields with a running index and stops at the first false result. index++
        // runs only after the null check, so the index counts non-null fields only. A null Boolean
        // result throws NullPointerException when it is unboxed.
        if (collections != null && !collections.isEmpty() && fieldProcessFunc != null) {
            int index = 0;
            for (DataModelFieldCfg fieldCfg : collections) {
                if (fieldCfg != null && !fieldProcessFunc.apply(index++, fieldCfg)) {
                    break;
                }
            }
        }
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public DataModelCfg getParent() {
        return __parent;
    }

    @Override
    public void setParent(DataModelCfg parent) {
        __parent = parent;
    }

    /**
     * 获取父集合
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public DataModelFieldCollection getParentGroup(){
        // Searches the owning model's groups in order for one whose id equals parentId and returns
        // null if none matches. setParent must have been called first, because the parent is used
        // without a null check.
        DataModelCfg dataModelCfg = this.getParent();
        for (DataModelFieldCollection group : dataModelCfg.getCollections()) {
            if(this.getParentId() == group.getId()){
                return group;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataModelFieldCollection that = (DataModelFieldCollection) o;
        // Compares only the five group metadata values, so two groups with different ids, names or
        // fields can still be equal. hashCode uses the same five values to stay consistent with
        // this.
        return groupSeq == that.groupSeq
                && parentId == that.parentId
                && groupLevel == that.groupLevel
                && groupType == that.groupType
                && Objects.equals(tableName, that.tableName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupSeq, groupType, tableName, parentId, groupLevel);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void onAfterLoadMigrationDataModel(Object dataVersion) {
        // Handles each non-null field separately. For NEW_APP an empty apifield is set to the
        // field's number, so number amt with no apifield gets apifield amt. Other versions leave
        // fields unchanged. The version is parsed again for every field.
        if (collections == null) {
            return;
        }

        for (DataModelFieldCfg cfg : collections) {
            if (cfg == null) {
                continue;
            }

            switch (AppVersionEnum.parserAppVersionEnum(dataVersion)) {
                case NEW_APP:
                    // 处理数据模型字段的编码转变为apifield
                    if (StringUtils.isEmpty(cfg.getApifield())) {
                        cfg.setApifield(cfg.getNumber());
                    }
                    break;
                default:
                    // do nothing
            }
        }
    }
}
