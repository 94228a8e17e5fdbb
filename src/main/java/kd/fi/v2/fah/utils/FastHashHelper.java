/*
 * Computes long hash keys for rows of values and packs value arrays into bytes. javaHashCode folds
 * elements with the multiplier 31 in long arithmetic. The buildLongType family folds with the
 * large Hash_Mod multiplier and first maps Strings, Dates and Numbers to long codes, so equal
 * values of those kinds hash by value rather than by object hashCode. Both families accept an
 * optional position array that picks and orders the columns used, and all arithmetic wraps
 * silently on long overflow. toByteArray uses Java object serialization, while toByteArrayFast
 * writes each element into a fixed buffer of eight bytes per element.
 */
package kd.fi.v2.fah.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BiConsumer;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.bd.util.DebugTrace;

public class FastHashHelper {
    /**
     * Used only as a multiplier in the long folds; results are never reduced modulo this value,
     * they just wrap at 64 bits.
     */
    private static final long Hash_Mod = 909090909090909091L;
    // 这个跟JAVA同义
    private static final long JAVA_Hash_Mod = 31;
    private static final Log logger = LogFactory.getLog(FastHashHelper.class);

    public static long getHashCode(Object[] src) {
        long hashCode = javaHashCode(src);
        // The row is logged only when the debug trace switch reports enabled.
        if (DebugTrace.enable()) {
            logger.info("FastHashHelper_getHashCode, hashCode: {}, src: {}", hashCode, Arrays.asList(src));
        }
        return hashCode;
    }

    public static void closeCloseable(Closeable target){
        // A null target is ignored; a failing close is rethrown unchecked, so callers need no try
        // block.
        if(target != null){
            try{
                target.close();
            }catch (IOException e){
                throw new RuntimeException(e);
            }
        }
    }

    public static long javaHashCode(Object[] src){
        return javaHashCode(src, null);
    }

    @Deprecated
    public static long javaHashCode(Object[] src, int[] useColumnPos){
        if(src == null){
            return 0;
        }
        // Unlike Arrays.hashCode the fold starts at 0, so {1, 2} gives 31*1+2 = 33 rather than
        // 994; a null element contributes 0.
        long result = 0;
        if(useColumnPos != null){
            // Each position indexes src directly and may repeat or reorder columns; a position
            // outside src throws ArrayIndexOutOfBoundsException.
            for (int pos : useColumnPos) {
                Object element = src[pos];
                result = JAVA_Hash_Mod * result +
                        (element == null ? 0 : element.hashCode());
            }
        }else{
            for(Object element : src){
                result = JAVA_Hash_Mod * result +
                        (element == null ? 0 : element.hashCode());
            }
        }
        return result;
    }

    public static long buildLongTypeHashCode(Object[] src){
        return buildLongTypeHashCode(src, null);
    }

    /**
     * 这个结果 只保证对相同的结果集会生产相同的hash值，不同的值会重复的概率非常很小。
     * @param src
     * @param useColumnPos
     * @return
     */
    public static long buildLongTypeHashCode(Object[] src, int[] useColumnPos){
        if(src == null){
            return 0;
        }
        // Starting from 1 keeps leading zero-coded elements from vanishing: the empty array gives
        // 1, while {0} gives Hash_Mod*1+0.
        long result = 1;
        if(useColumnPos != null){
            for (int pos : useColumnPos) {
                result = __calc_long_hash_code(result, Hash_Mod, src[pos]);
            }
        }else{
            for(Object element : src){
                result = __calc_long_hash_code(result, Hash_Mod, element);
            }
        }
        return result;
    }

    /**
     * 使用long来进行计算，更改代码的时候需要仔细检查数字类型；
     * 不然容易出现hash缩小，导致结果集会重复的hash值
     * @param pre_hash 上一个result
     * @param hash_mod  素数常量
     * @param element 需要计算hash值的元素
     * @return 返回计算后的hashCode
     */
    private static long __calc_long_hash_code(long pre_hash, long hash_mod, Object element){
        long codeBuf ;
        // Numbers map through longValue, so a Double 2.7 contributes 2 and an Integer 7
        // contributes the same code as a Long 7; Dates contribute their epoch milliseconds, and
        // other objects fall back to their int hashCode.
        if(element == null){
            codeBuf = 0;
        }else {
            if (element instanceof String) {
                codeBuf = getStringLongHashCode((String) element);
            }else if(element instanceof Date){
                codeBuf = ((Date)element).getTime();
            }else if (element instanceof Number) {
                codeBuf = ((Number) element).longValue();
            }else{
                codeBuf = element.hashCode();
            }
        }
        return hash_mod * pre_hash + codeBuf;
    }

    public static long buildLongTypeArrayHashCode(Long[] src, int[] useColumnPos) {
        if(src == null){
            return 0;
        }
        long result = 1;
        if(useColumnPos != null){
            for (int pos : useColumnPos) {
                // Unboxing a null element throws NullPointerException. For non-null values the
                // result equals buildLongTypeHashCode over the same Longs, since both fold
                // result*Hash_Mod plus longValue from a start of 1.
                result = result * Hash_Mod + src[pos];
            }
        }else{
            for(Long element : src){
                result = result * Hash_Mod + element;
            }
        }
        return result;
    }

    public static long buildLongTypeArrayHashCode(long[] src, int[] useColumnPos) {
        if(src == null){
            return 0;
        }
        long result = 1;
        if(useColumnPos != null){
            for (int pos : useColumnPos) {
                // Same fold as the Long[] overload, so equal values give equal hashes regardless
                // of boxing.
                result = result * Hash_Mod + src[pos];
            }
        }else{
            for(long element : src){
                result = result * Hash_Mod + element;
            }
        }
        return result;
    }


    public static long getStringLongHashCode(String src){
        return src == null ? 0 : __getStringLongHashCode(src);
    }

    private static long __getStringLongHashCode(String src){
        // Example: "ab" folds to 97 after 'a', then to Hash_Mod*97+98 after 'b'.
        long result = 0L;
        char[] value = src.toCharArray();
        for(int i = 0; i < value.length; ++i) {
            result = Hash_Mod* result + (long)value[i];
        }
        return result;
    }

    public static long getDateLongHashCode(Date src){
        return src == null ? 0 : src.getTime();
    }

    public static long getNumberLongHashCode(Number src){
        return src == null ? 0 : src.longValue();
    }

    public static byte[] toByteArray(Object[] objects, int numElements) {
        if(objects == null){
            return null;
        }
        // Elements must be Serializable. A NotSerializableException, or an index past the array
        // end when numElements exceeds its length, is caught and rethrown wrapped in
        // RuntimeException.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            for(int i = 0; i < numElements; ++i) {
                objectStream.writeObject(objects[i]);
            }
            // Flushing and closing before reading the buffer pushes the stream's buffered block
            // data into byteStream; reading earlier could return a truncated array.
            objectStream.flush();
            objectStream.close();
            return byteStream.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static byte[] toByteArray(Object[] objects) {
        if(objects == null){
            return null;
        }
        return toByteArray(objects, objects.length);
    }

    /**
     * Convert Integers to bytes (must know stream length)
     */
    public static byte[] toByteArrayFast(Integer[] objects) {
        // Each int fills only 4 of the 8 reserved bytes, in sequence. Integer[]{1, 2} therefore
        // gives a 16-byte array whose first 8 bytes hold 1 and 2 big-endian and whose last 8 are
        // zero.
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.putInt(val));
    }

    /**
     * Convert Longs to bytes (must know stream length)
     */
    protected static byte[] toByteArrayFast(Long[] objects) {
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.putLong(val));
    }

    /**
     * Convert Double to bytes (must know stream length)
     */
    public static byte[] toByteArrayFast(Double[] objects) {
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.putDouble(val));
    }

    /**
     * Convert Shorts to bytes (must know stream length)
     */
    public static byte[] toByteArrayFast(Short[] objects) {
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.putShort(val));
    }

    /**
     * Convert Floats to bytes (must know stream length)
     */
    public static byte[] toByteArrayFast(Float[] objects) {
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.putFloat(val));
    }

    /**
     * Convert Chars to bytes (must know stream length)
     */
    public static byte[] toByteArrayFast(Character[] objects) {
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.putChar(val));
    }

    /**
     * Convert Boolean to bytes (must know stream length)
     */
    public static byte[] toByteArrayFast(Boolean[] objects) {
        // Each flag takes one byte, 1 for true and 0 for false, so seven zero bytes per element
        // remain at the tail of the array.
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.put((byte) (val ? 1 : 0)));
    }

    /**
     * Convert Dates to bytes (must know stream length)
     */
    public static byte[] toByteArrayFast(Date[] objects) {
        // A null Date throws NullPointerException at getTime.
        return toByteArrayFast(objects, (byteBuffer, val) -> byteBuffer.putLong(val.getTime()));
    }


    /**
     * Convert an array of values, 8 bytes reserved per element
     */
    public static <T> byte[] toByteArrayFast(T[] objects, BiConsumer<ByteBuffer, T> convert) {
        if(objects == null){
            return null;
        }
        // Capacity is fixed at eight bytes per element, in ByteBuffer's default big-endian order.
        // A converter writing more than eight bytes per element fails with
        // BufferOverflowException, and narrower converters leave zero padding at the end of the
        // returned backing array. Null elements reach the converter unchanged, and the unboxing
        // lambdas above throw on them.
        ByteBuffer buffer = ByteBuffer.allocate(objects.length * 8);
        for (Object object : objects) {
            convert.accept(buffer, (T) object);
        }
        return buffer.array();
    }
}
