/*
 * Defines a positional data storage that also acts as a collection. Implementations supply reset,
 * range removal, range sorting and raw value access. The default methods build single-item
 * removal, whole-range sorting, iteration, containment and bulk add on top of those.
 * Property-based access uses a data-entity property's ordinal as the position. Set-style bulk
 * removal, typed array copying and member cloning throw UnsupportedOperationException.
 */
package kd.fi.v2.fah.storage;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.IDataStorage;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.fi.v2.fah.models.valueset.IReadMultiValue;
import kd.fi.v2.fah.models.valueset.IWritableMulValue;

import org.jetbrains.annotations.NotNull;

public interface IOpenDataStorage<V>
    extends IDataStorage, Serializable, Iterable<V>, IWritableMulValue<V>, IReadMultiValue<V> {

  void reset(int size, Class<V> clazzType);

  /**
   * Asks batchRemoveByRange for the range that starts and ends at index, and returns the first
   * removed value, or null when nothing came back.
   */
  default V removeByIndex(int index) {
    List<V> resultList = batchRemoveByRange(index, index);
    return resultList.isEmpty() ? null : resultList.get(0);
  }

  List<V> batchRemoveByRange(int start, int end);

  default Collection<V> toCollection() {
    V[] resultArray = getValues();
    // A null backing array yields an empty immutable list; otherwise the result is a fixed-size
    // Arrays.asList view of what getValues returns.
    return resultArray == null ? Collections.EMPTY_LIST : Arrays.asList(resultArray);
  }

  boolean sort(int fromIndex, int toIndex, Comparator<V> comparator);

  default boolean sort(Comparator<V> comparator) {
    return sort(0, size(), comparator);
  }

  default Object getLocalValue(IDataEntityProperty property) {
      // A null property reads as null here and is ignored by setLocalValue.
      return property != null ? get(property.getOrdinal()) : null;
  }

  default void setLocalValue(IDataEntityProperty property, Object value) {
      if (property != null) {
          set(property.getOrdinal(), (V) value);
      }
  }
  @Override
  @JSONField(serialize = false)
  @JsonIgnore
  @NotNull
  default Iterator<V> iterator() {
    return Arrays.asList(getValues()).iterator();
  }

  default boolean addAll(@NotNull Collection<? extends V> c) {
    // Copies the input into an ArrayList and treats any non-negative batchAdd result as success.
    return batchAdd(new ArrayList<>(c)) >= 0;
  }

    default boolean contains(Object targetValue) {
        if (targetValue == null || isEmpty()) {
            return false;
        }
        for (Object v : getValues()) {
            if (targetValue.equals(v)) {
                return true;
            }
        }
        return false;
    }

  @JSONField(serialize = false)
  @JsonIgnore
  @NotNull
  default Object[] toArray() {
    return getValues();
  }

  @NotNull
  default <T> T[] toArray(@NotNull T[] array) {
    throw new UnsupportedOperationException();
  }

  default boolean containsAll(@NotNull Collection<?> collection) {
    // An empty argument yields false; otherwise the stored values are hashed once, so each lookup
    // is constant time.
    if (collection.isEmpty()) {
      return false;
    }

    HashSet<V> set = new HashSet(collection.size());
    set.addAll(Arrays.asList(this.getValues()));

    for (Object e : collection) {
      if (!set.contains(e)) {
        return false;
      }
    }
    return true;
  }

  default boolean removeAll(@NotNull Collection<?> c) {
    throw new UnsupportedOperationException();
  }

  default boolean retainAll(@NotNull Collection<?> c) {
    throw new UnsupportedOperationException();
  }

  @JSONField(serialize = false)
  @JsonIgnore
  default IDataStorage memberClone() {
    throw new UnsupportedOperationException();
  }
}
