/*
 * Tracks master-data values awaiting validation, grouped first by data type and then by data key,
 * with each entry held in a BasePropReferenceInfo that also lists the references to update.
 * Callers register each type and key, build query filters from those keys with getQueryFilter, and
 * feed each result row to the subclass's processValidateResult. That call finds the matching entry
 * through updateValidateValue and stores the validated value, optionally pushing it to the entry's
 * references. getRefPropReferenceInfoErrorMsgs then gathers the messages those references report.
 */
package kd.fi.v2.fah.validator.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.MasterDataGroupTypeEnum;
import kd.fi.v2.fah.constant.enums.NotNull;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.filters.MasterDataFilterHelper;
import kd.fi.v2.fah.validator.IUpdatableRef;

public abstract class AbstractMasterDataValidateContext<DATA_TYPE, DATA_KEY, DATA_VALUE,
        REF extends IUpdatableRef<DATA_VALUE>> implements Serializable {
    /**
     * 取值属性组类型
     */
    protected MasterDataGroupTypeEnum masterDataGrpType;
    /**
     * 组织ID
     */
    protected Long orgId;
    /**
     * 取值字段集合
     */

    protected Map<DATA_TYPE, Map<DATA_KEY, BasePropReferenceInfo<DATA_VALUE, REF>>> values;

    protected AbstractMasterDataValidateContext(MasterDataGroupTypeEnum masterDataGrpType, Long orgId) {
        this.masterDataGrpType = masterDataGrpType;
        this.orgId = orgId;
    }

    /**
     * Leaves orgId null.
     */
    public AbstractMasterDataValidateContext(MasterDataGroupTypeEnum masterDataGrpType) {
        this(masterDataGrpType, null);
    }

    public boolean isEmpty() {
        return this.values == null || this.values.isEmpty();
    }

    /**
     * Counts distinct data types, not keys: {A:{1,2}, B:{3}} gives 2.
     */
    public int size() {
        return this.values != null && !this.values.isEmpty() ? this.values.size() : 0;
    }

    public void clear() {
        if (this.values != null && !this.values.isEmpty()) {
            this.values.clear();
        }
    }

    /**
     * 注册某一个待校验对象信息
     */
    public BasePropReferenceInfo<DATA_VALUE, REF> registerValidateData(@NotNull DATA_TYPE dataType,
                                                                       @NotNull DATA_KEY dataKey,
                                                                       DATA_VALUE dataValue, REF reference) {
        // The outer map is created on first registration. Insertion-ordered maps keep registration
        // order, which the lists built by collectAllDataTypeAndKeys follow.
        if (this.values == null) {
            this.values = new LinkedHashMap<>(4);
        }

        // computeIfAbsent means dataValue is stored only when the type and key are first seen.
        // Registering (A, 1, "x", r1) and then (A, 1, "y", r2) keeps oldValue "x" and attaches
        // both r1 and r2 to the one entry.
        BasePropReferenceInfo<DATA_VALUE, REF> result = this.values.computeIfAbsent(dataType, tKey -> new LinkedHashMap<>(4))
                .computeIfAbsent(dataKey, dkey -> new BasePropReferenceInfo<>(dataValue, null));
        // A null reference is ignored, so an entry can exist with no references.
        result.addReference(reference);
        return result;
    }

    /**
     * 注册某一个待校验对象信息
     */
    public BasePropReferenceInfo<DATA_VALUE, REF> registerValidateData(DATA_TYPE dataType, DATA_KEY dataKey, REF reference) {
        return registerValidateData(dataType, dataKey, null, reference);
    }

    public BasePropReferenceInfo<DATA_VALUE, REF> registerValidateData(DATA_TYPE dataType, DATA_KEY dataKey) {
        return registerValidateData(dataType, dataKey, null, null);
    }

    /**
     * Returns null when either the data type or the key under it has not been registered.
     */
    public BasePropReferenceInfo<DATA_VALUE, REF> getValidateDataInfo(DATA_TYPE dataType, DATA_KEY dataKey) {
        return this.values.getOrDefault(dataType, Collections.emptyMap()).get(dataKey);
    }

    /**
     * 更新某一个待校验对象的值及其引用
     *
     * @param needUpdateRef 是否更新其引用
     * @return 是否有更新
     */
    public boolean updateValidateValue(@NotNull DATA_TYPE dataType, @NotNull DATA_KEY dataKey,
                                       @NotNull DATA_VALUE newValue, boolean needUpdateRef) {
        // An unregistered type or key returns false. Otherwise the result is true only when
        // references were notified, not merely when the value changed.
        BasePropReferenceInfo<DATA_VALUE, REF> ref = getValidateDataInfo(dataType, dataKey);
        if (ref != null) {
            return ref.updateValue(newValue, needUpdateRef);
        }
        return false;
    }

    /**
     * dataType is used only for Base_Prop; the other group types build their filter from every
     * registered type.
     */
    public QFilter[] getQueryFilter(Object dataType) {
        String filterKeyName = getDataKeyFieldName();
        switch (masterDataGrpType) {
            case Base_Prop:
                // Only the keys registered under the given data type go into the filter.
                return MasterDataFilterHelper.buildQueryBasePropByUniqueKeysFilter(
                        this.values.getOrDefault(dataType, Collections.emptyMap()).keySet(), filterKeyName, false).toArray(new QFilter[]{});
            case Assist_Prop:
            case GL_Account:
                // Data types and keys are gathered across all registered types and passed as two
                // separate lists. The types are converted to String first.
                PairTuple<List<DATA_TYPE>, List<DATA_KEY>> filterValueBuf = collectAllDataTypeAndKeys();
                List<String> dataTypeList = filterValueBuf.getKey().stream()
                        .map(l -> ObjectConverterFactory.convert(l, String.class)).collect(Collectors.toList());
                return MasterDataGroupTypeEnum.Assist_Prop == masterDataGrpType ?
                        MasterDataFilterHelper.buildQueryAssistantPropByUniqueKeysFilter(dataTypeList, filterValueBuf.getValue(), filterKeyName, false) :
                        MasterDataFilterHelper.buildQueryAccountViewByUniqueKeysFilter(dataTypeList, filterValueBuf.getValue(), filterKeyName, false);
            // Any other group type yields no filter.
            default:
                return null;

        }

    }

    protected abstract String getDataKeyFieldName();

    protected abstract String getValidateValueFieldName();

    /**
     * Implementations read the key and the validated value from rowData using the two field names
     * above, then call updateValidateValue.
     */
    public abstract boolean processValidateResult(@NotNull DATA_TYPE dataType, @NotNull Map<String, Object> rowData, boolean needUpdateRef);


    /**
     * Keys are merged across all types without duplicates, in first-seen order. {A:{1,2}, B:{2,3}}
     * gives types [A, B] and keys [1, 2, 3].
     */
    protected PairTuple<List<DATA_TYPE>, List<DATA_KEY>> collectAllDataTypeAndKeys() {
        Set<DATA_KEY> validatedKeys = new LinkedHashSet<>();
        this.values.values().forEach(map -> {
            if (map != null && !map.isEmpty()) {
                validatedKeys.addAll(map.keySet());
            }
        });
        return new PairTuple(new ArrayList<>(values.keySet()), new ArrayList<>(validatedKeys));
    }

    public Iterator<Map.Entry<DATA_TYPE, Map<DATA_KEY, BasePropReferenceInfo<DATA_VALUE, REF>>>> getValueIterator() {
        // Returns null rather than an empty iterator when nothing has been registered.
        return this.values == null ? null : this.values.entrySet().iterator();
    }

    public Map<DATA_TYPE, Map<DATA_KEY, BasePropReferenceInfo<DATA_VALUE, REF>>> getValues() {
        return values;
    }

    /**
     * Messages follow registration order by type and then by key. Entries without references add
     * nothing, and an empty context gives an empty list.
     */
    public Collection<String> getRefPropReferenceInfoErrorMsgs() {
        List<String> errorMsg = new LinkedList<>();
        if (this.values == null || this.values.isEmpty()) {
            return errorMsg;
        }
        for (Map<DATA_KEY, BasePropReferenceInfo<DATA_VALUE, REF>> map : this.values.values()) {
            if (map != null && !map.isEmpty()) {
                for (Map.Entry<DATA_KEY, BasePropReferenceInfo<DATA_VALUE, REF>> entry : map.entrySet()) {
                    errorMsg.addAll(entry.getValue().collectUpdateErrorMsg(this.masterDataGrpType, entry.getKey()));
                }
            }
        }
        return errorMsg;
    }

    public MasterDataGroupTypeEnum getMasterDataGrpType() {
        return masterDataGrpType;
    }

    public void setMasterDataGrpType(MasterDataGroupTypeEnum masterDataGrpType) {
        this.masterDataGrpType = masterDataGrpType;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }
}
