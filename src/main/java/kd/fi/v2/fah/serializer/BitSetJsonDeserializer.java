/*
 * Lets fastjson read and write BitSet values, and arrays of them, as JSON numbers. Each BitSet
 * maps to a long array in BitSet.valueOf word order, and a bare number counts as one word. JSON
 * arrays nested deeper than one level are built into a multi-dimensional BitSet array through
 * ArrayUtils. On output, such arrays are turned into matching long arrays before fastjson writes
 * them.
 */
package kd.fi.v2.fah.serializer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.BitSet;

import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.utils.ArrayUtils;

public class BitSetJsonDeserializer implements ObjectDeserializer, ObjectSerializer {
  @Override
  public <T> T deserialze(DefaultJSONParser parser, Type type, Object fieldName) {
    // The whole value is parsed first, so a JSON null yields null and any input that is not an
    // array is rejected below.
    Object value = parser.parse();
    if (value == null) {
      return null;
    }

    if (!(value instanceof JSONArray)) {
      throw new IllegalArgumentException("Expect Input Json Value is JSONArray! Actual=" + value.getClass());
    }
    JSONArray jsonArray = (JSONArray) value;
    int totalLevelCnt = ArrayUtils.getJSonArrayLevelCnt(jsonArray);
    // At most one level means a flat list of words forming a single BitSet; for example, [5] gives
    // bits 0 and 2.
    if (totalLevelCnt <= 1) {
      return (T) convertToBitSet(jsonArray);
    }

    // 多维数组的构建
    int[] arrayDimCnts = ArrayUtils.getArrayDimensionMaxCnts(value, -1);
    Object results = Array.newInstance(BitSet.class, arrayDimCnts);
    ArrayUtils.convertArray(value,
        ArrayUtils.buildMulDimArrayLookupFunc(results),
        true,
        json -> convertToBitSet(json));

    return (T) results;
  }

  private BitSet convertToBitSet(Object srcValue) {
    if (srcValue instanceof JSONArray) {
      JSONArray jsonArray = (JSONArray) srcValue;
      long[] vals = new long[jsonArray.size()];
      int i = 0;
      for (Object src : jsonArray) {
        vals[i++] = ObjectConverterFactory.convert(src, long.class).longValue();
      }
      return BitSet.valueOf(vals);
    } else if (srcValue instanceof Number) {
      // A lone number is taken as the first 64-bit word, so 6 sets bits 1 and 2.
      return BitSet.valueOf(new long[] { ((Number) srcValue).longValue() });
    } else {
      throw new IllegalArgumentException("Unsupported Value:" + srcValue);
    }
  }

  @Override
  public int getFastMatchToken() {
    return 0;
  }

  @Override
  public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {

    if (object instanceof BitSet) {
      // toLongArray drops trailing zero words, so an empty BitSet is written as [] and bits {0,2}
      // are written as [5].
      serializer.write(((BitSet) object).toLongArray()); // 此处会自动转换成数字数组
    } else if (ArrayUtils.getArrayDimensions(object, BitSet.class) >= 0) {
      int[] arrayDimCnts = ArrayUtils.getArrayDimensionMaxCnts(object, 1);
      Object results = Array.newInstance(long.class, arrayDimCnts);
      ArrayUtils.convertArray(object,
          ArrayUtils.buildMulDimArrayLookupFunc(results),
          false,
          obj -> ((BitSet) obj).toLongArray());
      serializer.write(results);
    } else if (object == null) {
      serializer.writeNull();
    } else {
      serializer.write(object);
    }
  }
}
