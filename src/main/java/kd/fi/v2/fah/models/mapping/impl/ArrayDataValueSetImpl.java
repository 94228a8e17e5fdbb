/*
 * Generic value set that keeps a row's column values in a CacheableMutableArrayStorage and wraps
 * it with identity, organization, validity and flag fields. Reads, writes and the cache operations
 * cache, cachedSize, flush and clearCache pass straight to that storage. The item key is the id.
 * computeIfAbsent combines get and addValue to fill a column only when it is empty.
 */
package kd.fi.v2.fah.models.mapping.impl;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;
import java.util.function.Function;

import kd.fi.v2.fah.models.valueset.IDataValueSet;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;
import kd.fi.v2.fah.storage.impl.CacheableMutableArrayStorage;

/**
 * 数据值对象
 */
public class ArrayDataValueSetImpl<V> implements IDataValueSet<Long>, ICacheableOpenDataStorage<V>, Serializable {

    protected Long id;

    /**
     * A plain Long property written through setHashCode; it has nothing to do with
     * Object.hashCode.
     */
    protected Long hashCode;

    protected Long orgGroupId;

    protected Long ownOrgId;

    /**
     * Created with the object. size, cachedSize, flush and clearCache still guard against null,
     * but get, getValues, setValues, addValue and cache dereference it directly.
     */
    protected CacheableMutableArrayStorage<V> values = new CacheableMutableArrayStorage<V>();

    protected IValueSetMeta meta;

    protected Date effectDate;

    protected Date expireDate;

    protected boolean enabled;

    protected boolean hasMulValue;

    /**
     * 主数据序列号
     */
    private Integer serialNumber;

    /**
     * 主数据来源页面标记:
     */
    private String pageId;

    /**
     * 主数据变更标记:
     */
    private String changeType;

    @Override
    public int size() {
        // Returns 0 when the storage is null, instead of throwing.
        return values != null ? values.size() : 0;
    }

    @Override
    public Integer getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    @Override
    public V get(int index) {
        return values.get(index);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setHashCode(Long hashCode) {
        this.hashCode = hashCode;
    }

    public Long getOrgGroupId() {
        return orgGroupId;
    }

    public void setOrgGroupId(Long orgGroupId) {
        this.orgGroupId = orgGroupId;
    }

    public Long getOwnOrgId() {
        return ownOrgId;
    }

    public void setOwnOrgId(Long ownOrgId) {
        this.ownOrgId = ownOrgId;
    }

    @Override
    public Object[] getValues() {
        return values.getValues();
    }

    @Override
    public Date getEffectDate() {
        return effectDate;
    }

    @Override
    public Date getExpireDate() {
        return expireDate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public void setHasMulValue(boolean hasMulValue) {
        this.hasMulValue = hasMulValue;
    }

    @Override
    public boolean hasHasMulValue() {
        return hasMulValue;
    }

    /**
     * Hands the array to the existing storage rather than replacing the storage object, so its
     * cache state belongs to the same instance.
     */
    public void setValues(V[] values) {
        this.values.setValues(values);
    }

    @Override
    public IValueSetMeta getMeta() {
        return meta;
    }

    public void setMeta(IValueSetMeta meta) {
        this.meta = meta;
    }

    /**
     * The id doubles as the key this set is indexed by.
     */
    @Override
    public Long getItemKey() {
        return id;
    }

    @Override
    public int cache(V value) {
        return values.cache(value);
    }

    @Override
    public int cachedSize() {
        return values == null ? 0 : values.cachedSize();
    }

    /**
     * Returns false without a storage; otherwise the result is the storage's own flush result.
     */
    @Override
    public boolean flush() {
        if (values != null) {
            return values.flush();
        }
        return false;
    }

    @Override
    public boolean clearCache() {
        if (values != null) {
            return values.clearCache();
        }
        return false;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Writes by column position through the storage's set method.
     */
    public void addValue(int colIndex, V value) {
        values.set(colIndex, value);
    }

    /**
     * Works like Map.computeIfAbsent by column index. The function runs only when the column
     * currently holds null, and only a non-null result is stored. For example, if column 2 is
     * empty and the function returns "x", then "x" is stored and returned; if it returns null,
     * nothing is stored and null is returned. A null function throws at once, and a null colIndex
     * throws NullPointerException when it is unboxed for get(int).
     */
    public V computeIfAbsent(Integer colIndex, Function<Integer, ? extends V> mappingFunction) {
        Objects.requireNonNull(mappingFunction);
        V value;
        V newValue;
        // The assignments inside the condition make the function run only after get has returned
        // null.
        if ((value = get(colIndex)) == null &&
                (newValue = mappingFunction.apply(colIndex)) != null) {
            addValue(colIndex, newValue);
            return newValue;
        }

        return value;
    }


}
