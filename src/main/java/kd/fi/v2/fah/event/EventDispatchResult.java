/*
 * Records the outcome of one event dispatch. It carries the dispatch and source scheme ids, the
 * target bill type, the generation rule ids, the source entry, and growing sets of bill ids and
 * bill entry ids. The two id sets are final LinkedHashSets, so they keep insertion order and drop
 * duplicates, and they are filled through their getters. The JSONField ordinals fix the fastjson
 * output order. billEntryIdMap is transient, excluded from both fastjson and Jackson output, and
 * created on first access. equals and hashCode cover every field except that map.
 */
package kd.fi.v2.fah.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;

import kd.fi.v2.fah.storage.IDataItemKey;

public class EventDispatchResult implements IDataItemKey<Long>, Serializable {
    /**
     * 事件分派编码Id
     */
    @JSONField(ordinal = 1)
    protected Long dispatchId;

    /**
     * 事件分派上次编码Id
     */
    @JSONField(ordinal = 2)
    protected Long srcEvtDispatchSchemeId;

    /**
     * 目标单据
     */
    @JSONField(ordinal = 3)
    protected String billType;

    /**
     * 生成规则
     */
    @JSONField(ordinal = 4)
    protected Collection<Long> genRuleIds;

    /**
     * 原始分录标识
     */
    @JSONField(ordinal = 5)
    protected String sourceEntry;

    /**
     * 单据id
     */
    @JSONField(ordinal = 6)
    protected final Collection<Long> billIds = new LinkedHashSet<>();

    /**
     * 分录id
     */
    @JSONField(ordinal = 7)
    protected final Collection<Long> billEntryIds = new LinkedHashSet<>();

    /**
     * 数据库批量存储相同的单据分录id需要分别存储
     */
    protected transient Map<Long, Collection<Long>> billEntryIdMap;


    /**
     * Leaves the scalar fields and genRuleIds null, and the two id sets empty.
     */
    public EventDispatchResult() {
    }

    public EventDispatchResult(Long dispatchId, Long srcEvtDispatchSchemeId, String billType, Collection<Long> genRuleIds, String sourceEntry) {
        this();
        this.dispatchId = dispatchId;
        this.srcEvtDispatchSchemeId = srcEvtDispatchSchemeId;
        this.billType = billType;
        // The passed collection object itself is held, not a copy.
        this.genRuleIds = genRuleIds;
        this.sourceEntry = sourceEntry;
    }

    /**
     * 判断比较
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EventDispatchResult)) {
            return false;
        }
        EventDispatchResult that = (EventDispatchResult) o;
        // Collection equality follows each collection's own equals. The two LinkedHashSets compare
        // as sets, ignoring insertion order. For genRuleIds the result depends on the collection
        // type the caller supplied.
        return Objects.equals(dispatchId, that.dispatchId) && Objects.equals(srcEvtDispatchSchemeId, that.srcEvtDispatchSchemeId) && Objects.equals(billType, that.billType) && Objects.equals(genRuleIds, that.genRuleIds) && Objects.equals(sourceEntry, that.sourceEntry) && Objects.equals(billIds, that.billIds) && Objects.equals(billEntryIds, that.billEntryIds);
    }

    /**
     * 哈希码
     */
    @Override
    public int hashCode() {
        // The two id sets are part of the hash, so adding ids changes the hash code. An instance
        // held in a hash-based set or map is found only while those sets are unchanged.
        return Objects.hash(dispatchId, srcEvtDispatchSchemeId, billType, genRuleIds, sourceEntry, billIds, billEntryIds);
    }

    /**
     * Always returns null, whatever the field values.
     */
    @Override
    public Long getItemKey() {
        return null;
    }

    /**
     * Getter and Setter method
     */
    public Long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public Long getSrcEvtDispatchSchemeId() {
        return srcEvtDispatchSchemeId;
    }

    public void setSrcEvtDispatchSchemeId(Long srcEvtDispatchSchemeId) {
        this.srcEvtDispatchSchemeId = srcEvtDispatchSchemeId;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Collection<Long> getGenRuleIds() {
        return genRuleIds;
    }

    public void setGenRuleIds(Collection<Long> genRuleIds) {
        this.genRuleIds = genRuleIds;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    /**
     * Returns the live set; with no setter, ids are added through this reference.
     */
    public Collection<Long> getBillIds() {
        return billIds;
    }

    public Collection<Long> getBillEntryIds() {
        return billEntryIds;
    }

    /**
     * Created with initial capacity 8 on the first call and reused afterwards. It is never
     * serialized, so it is null again after deserialization until this getter runs.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Map<Long, Collection<Long>> getBillEntryIdMap(){
        if (this.billEntryIdMap== null) {
            this.billEntryIdMap = new HashMap<>(8);
        }
        return billEntryIdMap;
    }
}
