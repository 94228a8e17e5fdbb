/*
 * Groups the flex field configurations of one owner entity and table, keyed by field number in the
 * inherited collection storage. batchAdd stores new fields and also builds a transient map from
 * database column name to field, which getFlexFieldCfgByTableFieldNum uses; clear and reset empty
 * that map along with the storage. flush gives each cached field a back-reference to this group
 * before handing off to the storage's own flush. The other methods expose the fields as ordered
 * column metadata, sorted lists, name lists and a text dump.
 */
package kd.fi.v2.fah.models.flex;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.StringUtils;

public class FlexFieldGrpCfg extends BaseModelCollection<String, FlexFieldCfg> implements IFlexGrpMeta<FlexFieldCfg> {

    /**
     * fastjson writes these properties in ascending ordinal order, after any property with a lower
     * ordinal.
     */
    @JSONField(ordinal = 111)
    protected boolean enabled;

    @JSONField(ordinal = 112)
    protected String ownerEntityNum;

    @JSONField(ordinal = 113)
    protected String ownerTableName;

    /**
     * fastjson reads the type id with LongJsonDeserializer when it parses this group.
     */
    @JSONField(ordinal = 114, deserializeUsing = LongJsonDeserializer.class)
    protected Long typeId;

    /**
     * Transient, so Java serialization does not carry it. In this class only batchAdd fills it,
     * and until then lookups by table field return null.
     */
    protected transient Map<String, FlexFieldCfg> dbFieldNumLookupIndex;

    public FlexFieldGrpCfg() {
        super();
    }

    public FlexFieldGrpCfg(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FlexFieldGrpCfg{");
        sb.append("id=").append(id);
        sb.append(", number='").append(number).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", enabled=").append(enabled);
        sb.append(", ownerTableName='").append(ownerTableName).append('\'');
        sb.append(", ownerEntityNum='").append(ownerEntityNum).append('\'');
        sb.append(", typeId=").append(typeId);
        sb.append(", collections=").append(collections);
        sb.append(", dbFieldNumLookupIndex=").append(dbFieldNumLookupIndex);
        sb.append(", description='").append(description).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // A null builder makes the call do nothing.
        if (output == null) {
            return;
        }
        output.append(StringUtils.buildPrefix(levelPrefix, level));
        output.append(
            String.format("[id=%s, number=%s, name=%s, TableName=%s, EntityNum=%s, typeId=%s]", id, number, name, ownerTableName,
                ownerEntityNum, typeId));
        // Child lines use the next indent level, and each field's toString is appended after this
        // prefix.
        String childPrefix = StringUtils.buildPrefix(levelPrefix, level + 1) + "\n";
        if (collections != null && !collections.isEmpty()) {
            for (FlexFieldCfg field : collections) {
                output.append(childPrefix).append(field.toString());
            }
        }
    }

    public void dumpCfgModel(StringBuilder output, int level) {
        dumpCfgModel(output, "   ", level);
    }

    public void dumpCfgModel(StringBuilder output) {
        dumpCfgModel(output, "   ", 0);
    }

    /**
     * Yields one entry per field in storage iteration order, taking the property that the name
     * type selects. An entry is null wherever that getter returns null, and a null nameType throws
     * NullPointerException from the switch.
     */
    public List<String> getColumnNames(IValueSetMeta.ColumnNameType nameType) {
        List<String> result = new LinkedList<>();
        String buf;
        for (FlexFieldCfg field : collections) {
            switch (nameType) {
                case Defined_Number:
                    buf = field.getNumber();
                    break;
                case Alias_Name:
                    buf = field.getAlias();
                    break;
                case Display_Name:
                    buf = field.getName();
                    break;
                case DB_Column_Number:
                    buf = field.getDbFieldNum();
                    break;
                case Description:
                    buf = field.getDescription();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown Column Name Type:" + nameType);
            }
            result.add(buf);
        }
        return result;
    }

    /**
     * Looks up by the argument's toString form, so any key object whose text matches a stored
     * field number finds it. A null argument returns null without touching the storage.
     */
    @Override
    public FlexFieldCfg getFlexFieldCfgByFlexFieldNum(Object flexFieldNumber) {
        if (flexFieldNumber == null) {
            return null;
        }
        return collections.get(flexFieldNumber.toString());
    }

    /**
     * flexGrpCode is not consulted; only the database column map is searched, and an empty name or
     * an unbuilt map gives null.
     */
    @Override
    public FlexFieldCfg getFlexFieldCfgByTableFieldNum(String tableFieldNum, int flexGrpCode) {
        if (StringUtils.isNotEmpty(tableFieldNum) && dbFieldNumLookupIndex != null) {
            return dbFieldNumLookupIndex.get(tableFieldNum);
        }
        return null;
    }

    /**
     * Sets this group as the parent of each non-null field. It returns false only for a null or
     * empty collection, and true otherwise, even when every element was null.
     */
    protected boolean updateFlexFieldParent(Collection<FlexFieldCfg> newValues) {
        if (newValues == null || newValues.isEmpty()) {
            return false;
        }
        for (FlexFieldCfg cfg : newValues) {
            if (cfg != null) {
                cfg.set__parent(this);
            }
        }
        return true;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void clear() {
        super.clear();
        if (dbFieldNumLookupIndex != null) {
            dbFieldNumLookupIndex.clear();
        }
    }

    /**
     * Clears the column map first so it cannot point at fields from before the reset. The storage
     * is created when absent and reset in place otherwise.
     */
    @Override
    public void reset(int newSize, Class<FlexFieldCfg> clazzType) {
        if (dbFieldNumLookupIndex != null) {
            dbFieldNumLookupIndex.clear();
        }
        if (collections == null) {
            collections = __createStorage(newSize, clazzType);
        } else {
            collections.reset(newSize, clazzType);
        }
    }

    /**
     * Returns true unconditionally here, so batchAdd always goes on unless an override returns
     * false.
     */
    protected boolean updateFlexFieldSeqNo(Collection<FlexFieldCfg> newValues) {
        return true;
    }

    @Override
    public int batchAdd(Collection<FlexFieldCfg> newValues) {
        if (updateFlexFieldSeqNo(newValues)) {
            // The column map is updated only when the inherited add reports a non-negative result.
            // Its initial capacity comes from the first batch, and a later field with the same
            // database column name replaces the earlier entry.
            int result = super.batchAdd(newValues);
            if (result >= 0) {
                if (dbFieldNumLookupIndex == null) {
                    dbFieldNumLookupIndex = new HashMap<>(newValues.size());
                }
                for (FlexFieldCfg fieldCfg : newValues) {
                    dbFieldNumLookupIndex.put(fieldCfg.getDbFieldNum(), fieldCfg);
                }
            }
            return result;
        }
        return -1;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean flush() {
        if (collections != null) {
            // Parents are assigned from the cache list only while the storage has no values array
            // yet, and always before the storage flush runs.
            if (collections.getValues() == null) {
                updateFlexFieldParent(collections.getCacheList());
            }
            return collections.flush();
        }
        return false;
    }

    @Override
    public List<FlexFieldCfg> getAllSortedFlexFieldCfgs() {
        return getSortedFlexFieldCfgs(-1);
    }

    @Override
    public List<FlexFieldCfg> getSortedFlexFieldCfgs(int flexGrpCode) {
        // Arrays.asList wraps the array from getValues without copying it, so the sort below also
        // reorders that array; flexGrpCode plays no part.
        List<FlexFieldCfg> result = Arrays.asList(collections.getValues());
        // This instance serves only to supply its compare method as the sort order.
        FlexFieldCfg cfg = new FlexFieldCfg();
        result.sort((o, n) -> cfg.compare(o, n));
        return result;
    }

    @Override
    public void forEach(BiConsumer<Integer, FlexFieldCfg> consumer) {
        if (consumer == null || collections == null || collections.isEmpty()) {
            return;
        }
        // Indexes start at 0 and follow storage iteration order. A null consumer, or an empty or
        // missing storage, means the consumer is never called.
        int i = 0;
        for (FlexFieldCfg fieldCfg : collections) {
            consumer.accept(i++, fieldCfg);
        }
    }

    /**
     * 获取辅助项总共的字段数量(含所有辅助项组里面的所有字段)
     */
    @Override
    public int totalFieldCnt() {
        // Gives the same value as columnCnt, since both return the collection size.
        return size();
    }

    /**
     * 获取辅助项结构类型的编码
     *
     * @return 返回辅助项结构的类型编码。
     */
    @Override
    public String getFlexStructNumber() {
        // Returns the owner entity number, the same value that getOwnerEntityNum gives.
        return ownerEntityNum;
    }

    @Override
    public DataValueTypeEnum getColumnDataType(int index) {
        return collections.get(index).getDataType();
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getOwnerEntityNum() {
        return ownerEntityNum;
    }

    public void setOwnerEntityNum(String ownerEntityNum) {
        this.ownerEntityNum = ownerEntityNum;
    }

    @Override
    public String getOwnerTableName() {
        return ownerTableName;
    }

    public void setOwnerTableName(String ownerTableName) {
        this.ownerTableName = ownerTableName;
    }

    /**
     * Excluded from fastjson and Jackson output, so the count is not written as a property.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public int columnCnt() {
        return size();
    }

    @Override
    public FlexFieldCfg getColumnBySeq(int index) {
        // Returns null when the storage has not been created, and otherwise the element at that
        // position.
        return collections != null ? collections.get(index) : null;
    }

    @Override
    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

}
