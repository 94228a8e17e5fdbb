/*
 * Acts as a configuration node that owns child value configurations in a keyed array-map storage,
 * which is serialized under the name datas. It exposes that storage through the storage and
 * keyed-collection interfaces by delegating each call. Reads on absent storage return null, 0, -1,
 * false or an empty list. Writes, iteration, cache and getDependencies create the storage lazily
 * through __createStorage. Successful adds, updates and sets pass the child through
 * updateValueReference, which points children that implement IHasParentHierarchy back at this
 * node; removals leave parents as they are. The children drive the recursive walks in
 * getNestDependency and dumpCfgModel, and they count in equals and hashCode.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.collections.IKeyedCollectionBase;
import kd.bos.dataentity.entity.IDataStorage;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.modeling.IHasParentHierarchy;
import kd.fi.v2.fah.serializer.CustomJsonSerializer;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.storage.ICacheableOpenDataStorage;
import kd.fi.v2.fah.storage.IOpenDataStorage;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 带内部依赖字段的动态字段配置，支持上下级层级
 */
public abstract class DynValFieldCfgWithDependency<T, ITEM_KEY, V extends AbstractDynValFieldGetValueCfg>
        extends AbstractDynValFieldGetValueCfg<T> implements ICacheableOpenDataStorage<V>,
        IOpenDataStorage<V>, IKeyedCollectionBase<ITEM_KEY, V> {


    //内部依赖字段
    @JSONField(name = "datas", serializeUsing = CustomJsonSerializer.class,
            deserializeUsing = CustomJsonSerializer.class)
    protected BaseMutableArrayMapStorage<ITEM_KEY, V> dependencies;


    /**
     * Kept out of JSON output; children are printed through the storage's own toString.
     */
    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public String toString() {
        return "DynValFieldCfgWithDependency={" +
                "ExtractTypeEnum=" + extractValueType +
                ", cfgVal=" + cfgValue +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", collections=" + dependencies +
                '}';
    }

    public DynValFieldCfgWithDependency() {
    }

    protected DynValFieldCfgWithDependency(Long id, ExtractTypeEnum extractValueType,
                                           DataValueTypeEnum outputDataType, T cfgValue) {
        super(id, extractValueType, outputDataType, cfgValue);
    }

    /**
     * 创建依赖字段的存储
     */
    protected BaseMutableArrayMapStorage<ITEM_KEY, V> __createStorage() {
        BaseMutableArrayMapStorage<ITEM_KEY, V> result = new BaseMutableArrayMapStorage<>();
        // Tags the default storage with the base configuration class for its custom serialization
        // of the children.
        result.setCustomSerializeClass(AbstractDynValFieldGetValueCfg.class);
        return result;
    }

    protected BaseMutableArrayMapStorage<ITEM_KEY, V> __createStorage(int newSize, Class clazzType) {
        // Used only by reset when no storage exists yet, so the new storage takes the requested
        // size and element class.
        return new BaseMutableArrayMapStorage<>(newSize, clazzType, true);
    }

    /**
     * 获取自身及全部嵌套依赖字段，每项附带{层级, 顺序}
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public List<PairTuple<int[], AbstractDynValFieldGetValueCfg<?>>> getNestDependency() {
        List<PairTuple<int[], AbstractDynValFieldGetValueCfg<?>>> result = new LinkedList<>();
        // The node itself comes first, as level 0, sequence 0.
        result.add(new PairTuple<>(new int[]{0, 0}, this));
        this.getNestDependency(this, 0, 0, result);
        return result;
    }

    /**
     * 递归获取依赖字段的嵌套关系
     */
    protected void getNestDependency(AbstractDynValFieldGetValueCfg<?> root, int level,
                                     int startSeq, List<PairTuple<int[], AbstractDynValFieldGetValueCfg<?>>> output) {
        // Children at one level get rising sequence numbers, and a child's subtree starts from the
        // counter value after that child. For example, with children A and B, and C under A, the
        // output is A {1,0}, C {2,1}, B {1,1}.
        if (root.hasDependedFields()) {
            int i = startSeq;
            for (AbstractDynValFieldGetValueCfg<?> child : root.getDependedFields()) {
                output.add(new PairTuple<>(new int[]{level + 1, i++}, child));
                if (child.hasDependedFields()) {
                    getNestDependency(child, level + 1, i, output);
                }
            }
        }
    }

    @Override
    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        super.dumpCfgModel(output, levelPrefix, level);
        // The order is this node's own line, then the subclass hook, then each non-null child one
        // level deeper.
        __custom_dumpCfgModel(output, levelPrefix, level);
        if (hasDependedFields()) {
            for (AbstractDynValFieldGetValueCfg<?> childCfg : getDependedFields()) {
                if (childCfg == null) {
                    continue;
                }
                childCfg.dumpCfgModel(output, levelPrefix, level + 1);
            }
        }
    }

    protected void __custom_dumpCfgModel(StringBuilder output, String levelPrefix, int level) {

    }

    public int update(V value, boolean autoAdd) {
        // With no storage the result is -1 and nothing changes. The parent link is set only when
        // the storage reports a non-negative result.
        int result = this.dependencies == null ? -1 : this.dependencies.update(value, autoAdd);
        if (result >= 0) {
            updateValueReference(value, false);
        }
        return result;
    }

    public boolean containsKey(ITEM_KEY k) {
        return this.dependencies == null ? false : this.dependencies.containsKey(k);
    }

    @Override
    public V get(ITEM_KEY k) {
        return this.dependencies == null ? null : this.dependencies.get(k);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int getIndexSize() {
        return this.dependencies == null ? 0 : this.dependencies.getIndexSize();
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Iterator<Map.Entry<ITEM_KEY, V>> getMapEntryIterator() {
        return this.dependencies == null ? null : this.dependencies.getMapEntryIterator();
    }

    protected void rebuildIndex(int startPos) {
        if (this.dependencies != null) {
            this.dependencies.rebuildIndex(startPos);
        }
    }

    public int getIndex(ITEM_KEY key) {
        return this.dependencies == null ? -1 : this.dependencies.getIndex(key);
    }

    public V removeEx(ITEM_KEY key) {
        // The key is turned into an index first; a missing key gives -1 from getIndex.
        return (V) this.removeByIndex(this.getIndex(key));
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Iterator<V> iterator() {
        if (this.dependencies == null) {
            // Iterating creates the storage if it is absent, so the returned iterator is never
            // null.
            this.dependencies = __createStorage();
        }
        return this.dependencies.iterator();
    }

    /**
     * Overridden only to attach the Long deserializer to the id property on the getter as well.
     */
    @Override
    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    public Long getId() {
        return super.getId();
    }

    @Override
    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    public void setId(Long id) {
        super.setId(id);
    }

    @Override
    public int cache(V value) {
        if (this.dependencies == null) {
            // Caching creates the storage on demand, like the other write methods.
            this.dependencies = __createStorage();
        }
        return this.dependencies.cache(value);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int cachedSize() {
        return this.dependencies == null ? 0 : this.dependencies.cachedSize();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean flush() {
        if (this.dependencies != null) {
            // Returns false when no storage exists, because there is nothing to flush.
            return this.dependencies.flush();
        }
        return false;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean clearCache() {
        if (this.dependencies != null) {
            return this.dependencies.clearCache();
        }
        return false;
    }

    /**
     * 非删除时，将实现IHasParentHierarchy的依赖字段的父节点设为当前配置
     */
    protected V updateValueReference(V value, boolean asDelete) {
        // For deletes, or for values that do not implement IHasParentHierarchy, the value is
        // returned unchanged.
        if (!asDelete && value instanceof IHasParentHierarchy) {
            ((IHasParentHierarchy) value).setParent(this);
        }
        return value;
    }

    protected void batchUpdateValueReference(Iterator<V> value, boolean asDelete) {
        if (!asDelete && value != null) {
            // Walks the remaining elements of the iterator, so the caller's iterator is used up.
            value.forEachRemaining(v -> {
                if (v instanceof IHasParentHierarchy) {
                    ((IHasParentHierarchy) v).setParent(this);
                }
            });
        }
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public boolean isEmpty() {
        return this.dependencies == null || this.dependencies.isEmpty();
    }

    @Override
    public V get(int index) {
        return this.dependencies == null ? null : this.dependencies.get(index);
    }

    @Override
    public V set(int index, V value) {
        if (this.dependencies == null) {
            this.dependencies = __createStorage();
        }
        return updateValueReference(this.dependencies.set(index, value), false);
    }

    @Override
    public int addEx(V value) {
        // Null is rejected with -1 before any storage is created.
        if (value == null) {
            return -1;
        }
        if (this.dependencies == null) {
            this.dependencies = __createStorage();
        }
        int result = this.dependencies.addEx(value);
        if (result >= 0) {
            updateValueReference(value, false);
        }
        return result;
    }

    @Override
    public int batchAdd(Collection<V> newValues) {
        if (this.dependencies == null) {
            this.dependencies = __createStorage();
        }
        int result = this.dependencies.batchAdd(newValues);
        if (result >= 0) {
            // A fresh iterator over the input collection gives every supplied value this node as
            // parent.
            batchUpdateValueReference(newValues.iterator(), false);
        }
        return result;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int size() {
        return this.dependencies == null ? 0 : this.dependencies.size();
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public void clear() {
        if (this.dependencies != null) {
            this.dependencies.clear();
        }
    }

    @Override
    public void reset(int newSize, Class<V> clazzType) {
        if (this.dependencies == null) {
            // With no storage, one is built with the requested size and class; otherwise the
            // existing one is reset in place.
            this.dependencies = __createStorage(newSize, clazzType);
        } else {
            this.dependencies.reset(newSize, clazzType);
        }
    }

    @Override
    public List<V> batchRemoveByRange(int start, int end) {
        if (this.dependencies == null) {
            // Returns the shared immutable empty list when there is nothing to remove.
            return Collections.EMPTY_LIST;
        }
        List<V> result = this.dependencies.batchRemoveByRange(start, end);
        if (result != null && !result.isEmpty()) {
            // asDelete is true, so removed children keep their parent reference.
            batchUpdateValueReference(result.iterator(), true);
        }
        return result;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public V[] getValues() {
        return this.dependencies == null ? null : this.dependencies.getValues();
    }

    @Override
    public boolean sort(int fromIndex, int toIndex, Comparator<V> comparator) {
        return this.dependencies == null ? false : this.dependencies.sort(fromIndex, toIndex, comparator);
    }

    @Override
    public boolean sort(Comparator<V> comparator) {
        return this.dependencies == null ? false : this.dependencies.sort(comparator);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public IDataStorage memberClone() {
        return this.dependencies == null ? null : this.dependencies.memberClone();
    }

    public BaseMutableArrayMapStorage<ITEM_KEY, V> getDependencies() {
        // Creates the storage on first access and returns the live object, so changes made through
        // it act on this node's children.
        return this.dependencies == null ? (this.dependencies = __createStorage()) : this.dependencies;
    }

    @Override
    public boolean hasDependedFields() {
        return this.dependencies == null ? false : !this.dependencies.isEmpty();
    }

    public void setDependencies(BaseMutableArrayMapStorage<ITEM_KEY, V> dependencies) {
        // A null or empty argument clears the current children but keeps the storage object.
        // Otherwise the given values are added on top of any children already held, and each one
        // gets this node as parent.
        if (dependencies == null || dependencies.isEmpty()) {
            if (this.dependencies != null) {
                this.dependencies.clear();
            }
        } else {
            batchAdd(Arrays.asList(dependencies.getValues()));
        }
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public List<AbstractDynValFieldGetValueCfg> getDependedFields() {
        // Returns a fixed-size list view over the storage's values array.
        return this.dependencies == null || this.dependencies.isEmpty() ? Collections.EMPTY_LIST : Arrays.asList(this.dependencies.getValues());
    }

    //按路径分隔符截取父节点编码，默认分隔符为|
    protected String parseEntryParentNumber(String entryLongNumber, char pathSplitter) {
        // For A|B|C this returns A|B; for a value without the splitter it returns null.
        int lastIndex = entryLongNumber.lastIndexOf(pathSplitter);
        return lastIndex >= 0 ? entryLongNumber.substring(0, lastIndex) : null;
    }

    protected String parseEntryParentNumber(String entryLongNumber) {
        return parseEntryParentNumber(entryLongNumber, '|');
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, which is stricter than the instanceof check in the base
        // equals.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DynValFieldCfgWithDependency that = (DynValFieldCfgWithDependency) o;
        // The children are compared through the storage's own equals, after all base fields have
        // matched.
        return Objects.equals(dependencies, that.dependencies);
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public int hashCode() {
        // Includes the storage in the hash, in line with equals.
        return Objects.hash(super.hashCode(), dependencies);
    }
}
