/*
 * Computes how many rows a value set, or a collection of value sets, expands into when every
 * collection-valued column is combined with every other one. It also builds an
 * IntArraySequenceIterator that walks those combinations. The row counts multiply the sizes of
 * collection values. The iterator builder takes collection values as array items and every other
 * value as a fixed column value.
 */
package kd.fi.v2.fah.utils;

import java.util.Collection;
import java.util.Iterator;

import kd.fi.v2.fah.iterator.IntArraySequenceIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIteratorBuilder;
import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSet;
import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSetCollection;

public class ValueSetUtilHelper {

  /**
   * description: 计算 {@link IBaseSimpleValueSetCollection} 所有源数据行的展开后总行数。
   *
   * @param srcValueSetCollection 源 {@link IBaseSimpleValueSetCollection}。
   * @return 展开后总行数。
   */
  public static int calculateTotalRowCnt(IBaseSimpleValueSetCollection<? extends IBaseSimpleValueSet> srcValueSetCollection){
    // A null or empty collection yields 0, and null entries are skipped, so they add no rows.
    if(srcValueSetCollection == null || srcValueSetCollection.isEmpty()){
      return 0;
    }
    int totalRowCnt = 0;
    for(IBaseSimpleValueSet valueSet : srcValueSetCollection){
      if(valueSet == null){
        continue;
      }
      // Rows of separate value sets add up, so sets that expand to 2 and 6 rows give 8.
      totalRowCnt += calculateTotalRowCnt(valueSet);
    }
    return totalRowCnt;
  }


  /**
   * description: 计算 {@link IBaseSimpleValueSet} 展开后总行数。
   *
   * @param srcValueSet 源 {@link IBaseSimpleValueSet}。
   * @return 展开后总行数。
   */
  public static int calculateTotalRowCnt(IBaseSimpleValueSet srcValueSet){
    // A null set counts as 0 rows, and a set without multiple values counts as a single row.
    if(srcValueSet == null || !srcValueSet.isHasMulValue()){
      return srcValueSet == null ? 0 : 1;
    }

    Object valBuf;
    // The count starts at 1, so scalar values and empty collections leave the product unchanged.
    int totalRowCnt = 1;
    Iterator<Object> it = srcValueSet.getValueIterator();
    while(it.hasNext()){
      valBuf = it.next();
      // Each non-empty collection multiplies the count: values A, {1,2} and {x,y,z} give 1 × 2 × 3
      // = 6 rows.
      if(valBuf instanceof Collection && !((Collection<?>)valBuf).isEmpty()){
        totalRowCnt *= ((Collection<?>)valBuf).size();
      }
    }

    return totalRowCnt;
  }


  /**
   * description: 构建 {@link IBaseSimpleValueSet} 的组合项迭代器；集合值作为数组项，其余作为固定值。
   *
   * @param srcValueSet 源 {@link IBaseSimpleValueSet}。
   * @return 组合项迭代器，源为 null 时返回 null。
   */
  public static IntArraySequenceIterator buildComboItemIterator(IBaseSimpleValueSet srcValueSet){
    if(srcValueSet == null){
      return null;
    }

    IntArraySequenceIteratorBuilder builder = new IntArraySequenceIteratorBuilder();
    // A single-valued set puts every column in as a fixed value at its column index.
    if(!srcValueSet.isHasMulValue()){
      srcValueSet.forEach((colIdx, v)->{
        builder.addFixedValue((Integer) colIdx, v);
        return true;
      });
    }
    else{
      srcValueSet.forEach((colIdx, v)->{
        // Collections become array items without their column index, while every other value stays
        // fixed at its column.
        if(v instanceof Collection){
          builder.addArrayValue(((Collection<?>)v).toArray());
        }
        else{
          builder.addFixedValue((Integer) colIdx, v);
        }
        return true;
      });
    }

    return builder.build();
  }
}
