/*
 * Holds one data model's field groups (DataModelFieldCollection) keyed by string, plus model
 * metadata that fastjson writes in the order set by the ordinal values. When groups are added,
 * removed or flushed into storage, each group's '|'-separated number is recorded in
 * entryHierarchyIndex under its parent number, and the entry lookup methods read that map. JSON
 * generation first rebuilds two transient indexes: one maps each non-custom group id to its group
 * and child ids, the other lists group ids by level. It then writes level-1 head groups into one
 * object and turns level-1 entry groups into arrays whose rows recurse into child entries.
 */
package kd.fi.v2.fah.models.modeling.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.migration.common.ICustomDataMigration;
import kd.fi.v2.fah.models.modeling.IDataModel;
import kd.fi.v2.fah.models.modeling.IHasParentHierarchy;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.models.modeling.base.BaseModelFieldCfg;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.DataModelUtils;

/**
 * 数据模型配置数据，解析数据模型快照需要用到
 */
public class DataModelCfg extends BaseModelCollection<String, DataModelFieldCollection> implements IDataModel, IHasParentHierarchy<DataModelCollection>,
        ICustomDataMigration {
    /**
     * Owning collection, set through setParent; transient, so it is neither serialized nor
     * restored by deserialization.
     */
    protected transient DataModelCollection __parent;
    @JSONField(ordinal = 110)
    protected BaseModelFieldCfg[] primaryKey;
    @JSONField(ordinal = 111)
    protected Object version;
    @JSONField(ordinal = 112, deserializeUsing = LongJsonDeserializer.class)
    protected Long group;

    /**
     * Ordinal 117 puts this after creatorId (116) in serialized output, although it is declared
     * before templateno.
     */
    @JSONField(ordinal = 117)
    protected String groupNumber;

    @JSONField(ordinal = 113)
    protected String templateno;
    /**
     * Maps a parent number to the full numbers of its direct child groups; it is filled as groups
     * are added rather than read from the groups themselves.
     */
    @JSONField(ordinal = 114)
    protected Map<String, Set<String>> entryHierarchyIndex;
    @JSONField(ordinal = 115, deserializeUsing = LongJsonDeserializer.class)
    protected Long masterId;
    @JSONField(ordinal = 116, deserializeUsing = LongJsonDeserializer.class)
    protected Long creatorId;

    /* 仅做索引用，不需要序列化/反序列化 */
    private transient Map<Long, PairTuple<DataModelFieldCollection, List<Long>>> collectionIdIndex;
    /* 仅做索引用，不需要序列化/反序列化 */
    private transient ArrayList<List<Long>> collectionHierarchy;

    public DataModelCfg() {
        super();
    }

    public DataModelCfg(Long id, String number, String name) {
        super(id, number, name);
    }

    /**
     * The hierarchy index changes only when the base update returns non-null, and the given value
     * is returned either way; a delete never creates the map.
     */
    @Override
    protected DataModelFieldCollection updateValueReference(final DataModelFieldCollection value, final boolean asDelete) {
        if (super.updateValueReference(value, asDelete) != null) {
            if (entryHierarchyIndex == null && !asDelete) entryHierarchyIndex = new HashMap<>(4);
            __inner_UpdateValueReference(value.getNumber(), asDelete);
        }
        return value;
    }

    /**
     * Unlike the single-item version this touches only the hierarchy index and does not call the
     * base method; a null or empty iterator does nothing and creates no map.
     */
    @Override
    protected void batchUpdateValueReference(final Iterator<DataModelFieldCollection> values, final boolean asDelete) {
        if (values != null && values.hasNext()) {
            if (entryHierarchyIndex == null && !asDelete) entryHierarchyIndex = new HashMap<>(4);
            values.forEachRemaining(item -> __inner_UpdateValueReference(item.getNumber(), asDelete));
        }
    }

    /**
     * Splits at the last '|': for "head|entry|sub" the parent is "head|entry" and "head|entry|sub"
     * joins its set; a number without '|' is top level and is not indexed.
     */
    protected void __inner_UpdateValueReference(String longNumber, boolean asDelete) {
        int lastIndex = longNumber.lastIndexOf('|');
        if (lastIndex >= 0) {
            String parentNumber = longNumber.substring(0, lastIndex);
            if (asDelete) {
                // A missing parent falls back to an empty set, so the remove is a no-op; a set
                // emptied this way stays in the map.
                if (entryHierarchyIndex != null) entryHierarchyIndex.getOrDefault(parentNumber, Collections.emptySet()).remove(longNumber);
            } else entryHierarchyIndex.computeIfAbsent(parentNumber, v -> new LinkedHashSet<>(4)).add(longNumber);

        }
    }

    /**
     * 获取指定`entryName`的子分录引用列表
     */
    public Set<String> getEntryHierarchyIndexList(String entryName) {
        if (entryHierarchyIndex == null || entryHierarchyIndex.isEmpty()) {
            return Collections.emptySet();
        }
        // Returns the set held in the index itself, not a copy; an unknown name gives an empty
        // set.
        return entryHierarchyIndex.getOrDefault(entryName, Collections.emptySet());
    }

    /**
     * 检测指定`entryName`是否是多级分录
     */
    public boolean isEntryGroupEntry(String entryName){
        if (entryHierarchyIndex == null || entryHierarchyIndex.isEmpty()) {
            return false;
        }
        // True only when at least one child number is recorded, so a set left empty by deletions
        // gives false.
        return !entryHierarchyIndex.getOrDefault(entryName, Collections.emptySet()).isEmpty();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void clear() {
        super.clear();
        // Nulling the map lets the next non-delete update create a fresh one; the two transient
        // indexes are rebuilt the next time buildJson runs.
        this.entryHierarchyIndex = null;
        this.collectionIdIndex = null;
        this.collectionHierarchy = null;
    }

    /**
     * @return 获取手工维护的分录连接
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Map<String, Set<String>> getEntryHierarchyIndex() {
        if (this.entryHierarchyIndex == null) {
            return Collections.emptyMap();
        }
        // The view blocks changes to the map but not to the sets it holds.
        return Collections.unmodifiableMap(this.entryHierarchyIndex);
    }

    /**
     * 获取指定字段组列表内所有列总数
     * @param fieldGrps 需要查询的字段组名称，不传时代表获取所有字段组中的字段总数
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public int getFieldCount(final String... fieldGrps) {
        if (this.collections == null || this.collections.isEmpty()) return 0;
        Collection<String> fieldGrpKeys;
        // With no names, every key of the storage's index map is counted; otherwise only the named
        // groups, so a name that yields null or an empty group adds nothing and a repeated name
        // counts twice. Example: groups of 3 and 4 fields give 7.
        if (fieldGrps == null || fieldGrps.length <= 0) fieldGrpKeys = ((BaseMutableArrayMapStorage) this.collections).getIndexMap().keySet();
        else fieldGrpKeys = Arrays.asList(fieldGrps);
        int cnt = 0;
        DataModelFieldCollection fieldCollection;
        for (String key : fieldGrpKeys) {
            if ((fieldCollection = (DataModelFieldCollection) ((BaseMutableArrayMapStorage) this.collections).get(key)) != null && !fieldCollection.isEmpty()) {
                cnt += fieldCollection.size();
            }
        }
        return cnt;
    }

    /**
     * 以字典方式获取当前数据模型中所有的字段配置信息
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Map<String, DataModelFieldCfg> allFieldCfgMap() {
        int fieldCount = this.getFieldCount();
        if (fieldCount > 0) {
            Map<String, DataModelFieldCfg> fieldCfgMap = new HashMap<>(fieldCount);
            forEachField((grpKey, fieldCfg) -> {
                // Keys are lower-cased item keys, so two fields differing only in case leave just
                // the one visited last.
                fieldCfgMap.put(fieldCfg.getItemKey().toLowerCase(), fieldCfg);
                return true;
            });
            return fieldCfgMap;
        }
        return Collections.emptyMap();
    }

    /**
     * 遍历所有字段配置信息
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public void forEachField(BiFunction<String, DataModelFieldCfg, Boolean> fieldProcessFunc) {
        if (this.collections == null || this.collections.isEmpty() || fieldProcessFunc == null) return;

        // Groups are visited in storage order and empty ones are skipped; each field is passed
        // with its group's item key, and DataModelFieldCollection.forEachField decides what the
        // callback's Boolean means.
        for (DataModelFieldCollection fieldCollection : ((BaseMutableArrayMapStorage<?, DataModelFieldCollection>) this.collections)) {
            if (fieldCollection.isEmpty()) continue;
            String fieldGrpKey = fieldCollection.getItemKey();
            fieldCollection.forEachField((index, field) -> fieldProcessFunc.apply(fieldGrpKey, field));
        }
    }

    private void ensureCapacity(final List target, final int requiredSize) {
        // Pads with nulls until the list holds requiredSize elements, so index requiredSize - 1
        // can be set: size 1 and requiredSize 3 append two nulls. A smaller requiredSize leaves
        // the list as is.
        if (requiredSize >= target.size()) {
            for (int i = target.size(); i < requiredSize; i++) {
                target.add(null);
            }
        }
    }

    /**
     * Without forceUpdate an existing index is kept. Level 0 is always seeded with an empty list,
     * but other levels get a list only when a group of that level appears, so levels without
     * groups stay null.
     */
    private void updateCollectionHierarchyIndex(boolean forceUpdate) {
        if (this.collectionIdIndex != null && !forceUpdate) return;
        if (this.collectionIdIndex != null) {
            this.collectionIdIndex.clear();
            this.collectionHierarchy.clear();
            this.collectionHierarchy.add(new ArrayList(1));
        } else {
            this.collectionIdIndex = new HashMap<>(this.size());
            {
                this.collectionHierarchy = new ArrayList<>(3);
                this.collectionHierarchy.add(new ArrayList(1));
            }
        }
        PairTuple<DataModelFieldCollection, List<Long>> parentBuf;
        List<Long> childEntryIds, curLevelIds;
        int groupLevel;
        long collectionId;
        for (DataModelFieldCollection fieldCfgCollection : ((BaseMutableArrayMapStorage<?, DataModelFieldCollection>) this.collections)) {
            // CUSTOM groups are left out of both indexes and so never reach generated JSON.
            if (fieldCfgCollection.getGroupType() == DefaultDataFieldGroupEnum.CUSTOM) continue;
            this.collectionIdIndex.put(collectionId = fieldCfgCollection.getId(), new PairTuple<>(fieldCfgCollection, null));
            // A child is linked only if its parent id was indexed earlier, so parents must come
            // before children in storage order; a parent met later gets no link.
            if ((parentBuf = this.collectionIdIndex.get(fieldCfgCollection.getParentId())) != null) {
                if ((childEntryIds = parentBuf.getValue()) == null) parentBuf.setValue(childEntryIds = new LinkedList<>());
                childEntryIds.add(fieldCfgCollection.getId());
            }
            // Level n needs n + 1 slots: a level-2 group pads the list to three entries.
            ensureCapacity(this.collectionHierarchy, (groupLevel = fieldCfgCollection.getGroupLevel()) + 1);
            if ((curLevelIds = this.collectionHierarchy.get(groupLevel)) == null)
                this.collectionHierarchy.set(groupLevel, curLevelIds = new LinkedList<>());
            curLevelIds.add(collectionId);
        }
    }

    /**
     * 构建Json数据
     *
     * @param parentJson  已有的Json对象
     * @param dataCnt     数据条数
     * @param skipNullValue       是否需要跳过空值
     * @param entryDataCnt        子分录期望生成数据条数
     * @param dataGenFunc 序列化Json数据时的引入数据补充方法
     * @return Json对象
     */
    protected JSONObject buildJson(JSONObject parentJson, final int dataCnt, final boolean skipNullValue, final Function<String, Integer> entryDataCnt, final BiFunction<Integer, DataModelFieldCfg, Object> dataGenFunc) {
        // A non-positive dataCnt or an empty model returns a fresh empty object and leaves
        // parentJson untouched; apart from this check dataCnt is unused, because row counts come
        // from entryDataCnt.
        if (dataCnt <= 0 || this.isEmpty())
            return new JSONObject(new LinkedHashMap(1));
        // Forced, because no other method keeps the two transient indexes in step with added or
        // removed groups.
        this.updateCollectionHierarchyIndex(true);
        //0:[1] ... 1:[2] ... 2:[3,4,5]
        //获取高级到低级字段分组
        //累加每一级的字段分组中的字段总数
        //最外圈累计长度要多累加一个集合长度，对应循环处理后的字段容器
        int level = 0, sizCnt = this.collectionHierarchy.size() - 1;
        PairTuple<DataModelFieldCollection, List<Long>> entry;
        DataModelFieldCollection fieldCollectionBuf;
        // Capacity estimate for a new root: one slot per level beyond 0 plus the fields of every
        // level-0 group. Three levels and a 5-field head give 2 + 5 = 7.
        for (Long headId : this.collectionHierarchy.get(0)) {
            sizCnt += this.collectionIdIndex.get(headId).getKey().size();
        }

        JSONObject rootJson = parentJson != null ? parentJson : new JSONObject(new LinkedHashMap(sizCnt));
        for (List<Long> entryIds : this.collectionHierarchy) {
            for (Long id : entryIds) {
                fieldCollectionBuf = (entry = collectionIdIndex.get(id)).getKey();
//                    循环存储分录信息
                if (level == 1) {
                    // Only level-1 groups are written. HEAD groups add their fields to the root as
                    // row 0, and ENTRY groups become arrays sized by entryDataCnt for their
                    // number. Level-0 groups only feed the estimate, and deeper entries are
                    // reached through child ids.
                    if (fieldCollectionBuf.getGroupType() == DefaultDataFieldGroupEnum.HEAD) {
                        fieldCollectionBuf.buildJson(rootJson, 0, skipNullValue, dataGenFunc);
                    } else if (fieldCollectionBuf.getGroupType() == DefaultDataFieldGroupEnum.ENTRY) {
                        this._buildSubEntryJson(rootJson, entry, entryDataCnt.apply(entry.getKey().getNumber()), skipNullValue, entryDataCnt, dataGenFunc);
                    }
                }
            }
            //构建每个字段字段时只需要构建到二级分录即可，不需要处理更多层级
            if (++level > 1)
                break;
        }
        return rootJson;
    }

    protected JSONObject buildJson(final int dataCnt, final boolean skipNullValue, final Function<String, Integer> entryDataCnt, final BiFunction<Integer, DataModelFieldCfg, Object> dataGenFunc) {
        // Always starts from a new object, so no caller JSON is reused.
        return buildJson(new JSONObject(new LinkedHashMap(8)), dataCnt, skipNullValue, entryDataCnt, dataGenFunc);
    }

    /**
     * 构建Json数据
     *
     * @param dataCnt 数据条数
     * @return Json对象
     */
    public JSONObject buildJson(final int dataCnt) {
        // Every entry at every depth gets dataCnt rows of formatted default values. With dataCnt 2
        // and one child entry there are 2 rows, each holding 2 child rows, 4 child rows in all.
        return buildJson(dataCnt, false, (k) -> dataCnt, (idx, field) -> field.getFormattedDefaultValue());
    }

    protected void _buildSubEntryJson(JSONObject parentJson, final PairTuple<DataModelFieldCollection, List<Long>> collectionCfg, final int dataCnt, final boolean skipNullValue, final Function<String, Integer> entryDataCnt, final BiFunction<Integer, DataModelFieldCfg, Object> dataGenFunc) {

        // A negative dataCnt makes the ArrayList constructor throw IllegalArgumentException; zero
        // still stores an empty array.
        final JSONArray entryJsonArray = new JSONArray(new ArrayList(dataCnt));
        final DataModelFieldCollection collectionBuf = collectionCfg.getKey();
        final List<Long> childEntryIds = collectionCfg.getValue();
        // Row capacity covers the group's fields plus one array per child entry.
        final int entryFieldCnt = collectionBuf.size() + (childEntryIds == null ? 0 : childEntryIds.size());
        JSONObject currentEntryJsonBuf;
        // The array goes into the parent before any rows, under the key DataModelUtils.getNumber
        // derives from the group number; rows added later appear through the same reference.
        parentJson.put(DataModelUtils.getNumber(collectionBuf.getNumber()), entryJsonArray);
        for (int i = 0; i < dataCnt; i++) {
            // Child arrays are written into the row object passed in here, and each child gets its
            // own count from entryDataCnt, so collectionIdIndex must already be built.
            entryJsonArray.add(collectionBuf.buildJson(currentEntryJsonBuf = new JSONObject(new LinkedHashMap(entryFieldCnt)), i, skipNullValue, dataGenFunc));
            if (childEntryIds != null && !childEntryIds.isEmpty()) {
                for (Long childId : childEntryIds) {
                    final PairTuple<DataModelFieldCollection, List<Long>> entry = this.collectionIdIndex.get(childId);
                    this._buildSubEntryJson(currentEntryJsonBuf, entry, entryDataCnt.apply(entry.getKey().getNumber()), skipNullValue, entryDataCnt, dataGenFunc);
                }
            }
        }
    }

    public BaseModelFieldCfg[] getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(BaseModelFieldCfg[] primaryKey) {
        this.primaryKey = primaryKey;
    }

    public Object getVersion() {
        return version;
    }

    public void setVersion(Object version) {
        this.version = version;
    }

    public Long getGroup() {
        return group;
    }

    public void setGroup(Long group) {
        this.group = group;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getTemplateno() {
        return templateno;
    }

    public void setTemplateno(String templateno) {
        this.templateno = templateno;
    }

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    @Override
    public DataModelCollection getParent() {
        return this.__parent;
    }

    @Override
    public void setParent(DataModelCollection parent) {
        this.__parent = parent;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean flush() {
        // Returns false when nothing is pending or the storage flush fails; the index is updated
        // only after a successful flush.
        if (this.collections != null && this.collections.cachedSize() > 0) {
            // The pending items are copied first, so the index update afterwards works from this
            // copy whatever the flush does to the cache.
            final List<DataModelFieldCollection> cacheBackup = new ArrayList<>(((BaseMutableArrayMapStorage) this.collections).getCacheList());
            if (this.collections.flush()) {
                this.batchUpdateValueReference(cacheBackup.iterator(), false);
                return true;
            }
        }
        return false;
    }

    @Override
    public void setCollections(BaseMutableArrayMapStorage<String, DataModelFieldCollection> collections) {
        super.setCollections(collections);
        if (collections != null) {
            // Each non-null group gets this model as parent; a null storage links nothing.
            collections.forEach(c -> {
                if (c != null) c.setParent(this);
            });
        }
    }

    /**
     * @apiNote 当前值返回的是数据模型所映射到的关系型数据库中的主表名称
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public String getMainTableName() {
        // Example: number abc gives fah_e_abc; a null number gives fah_e_null through string
        // concatenation.
        return "fah_e_" + this.number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataModelCfg that = (DataModelCfg) o;
        // Ignores groupNumber, the field groups and all state kept by the base class, so models
        // differing only there are equal; hashCode uses the same fields.
        return Objects.equals(__parent, that.__parent)
                && Arrays.equals(primaryKey, that.primaryKey)
                && Objects.equals(version, that.version)
                && Objects.equals(group, that.group)
                && Objects.equals(templateno, that.templateno)
                && Objects.equals(entryHierarchyIndex, that.entryHierarchyIndex)
                && Objects.equals(masterId, that.masterId)
                && Objects.equals(creatorId, that.creatorId);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(__parent, version, group, templateno, entryHierarchyIndex, masterId, creatorId);
        result = 31 * result + Arrays.hashCode(primaryKey);
        return result;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void onAfterLoadMigrationDataModel(Object dataVersion) {
        // Without storage there is nothing to migrate; each non-null group gets the same
        // dataVersion.
        if (this.collections == null) return;
        for (DataModelFieldCollection fields : ((BaseMutableArrayMapStorage<?, DataModelFieldCollection>) this.collections)) {
            if (fields == null) continue;
            fields.onAfterLoadMigrationDataModel(dataVersion);
        }
    }
}
