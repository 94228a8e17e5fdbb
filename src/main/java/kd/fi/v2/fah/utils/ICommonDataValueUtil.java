/*
 * Extends the shared value helpers with null-aware equality, a recursive structural comparison and
 * small formatting and validation checks. deepEquals is the core: it dispatches on the runtime
 * kind of both arguments (Collection, Map, array, IOpenDataStorage, ISupportDeepEqual, then plain
 * equals) and recurses into the elements. compareISupportDeepEqualModel reads each serializable
 * property through its getter and feeds the values back into deepEquals. Date formatting goes
 * through one shared SimpleDateFormat guarded by its own lock, so both dateToString overloads
 * serialize on that object.
 */
package kd.fi.v2.fah.utils;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.v2.fah.cache.thread.ClassSerializePropsCache;
import kd.fi.v2.fah.serializer.CustomJsonSerializeHelper;
import kd.fi.v2.fah.serializer.ISupportDeepEqual;
import kd.fi.v2.fah.storage.IOpenDataStorage;

public class ICommonDataValueUtil extends IDataValueUtil {

    /**
     * 默认的数据显示格式
     */
    public static final String         Default_Date_Format = "yyyy-MM-dd";
    /**
     * 空字符串常量
     */
    public static final String         Empty_String        = "";
    /**
     * 共享的日期格式对象(使用时需同步)
     */
    private final static SimpleDateFormat _data_format = new SimpleDateFormat();

    /**
     * Returns -1 for null and 4 for any IOpenDataStorage. The storage check runs before
     * delegating, so storage objects get 4 whatever the inherited getObjectEnumType would report;
     * every other value takes the parent's classification.
     */
    public static int getObjectEnumerateType( Object src ){
        if ( src == null ) return -1;
        if ( IOpenDataStorage.class.isAssignableFrom( src.getClass() ) ) return 4;
        return IDataValueUtil.getObjectEnumType( src );
    }

    /**
     * Null equals only null, and a null left with a non-null right is false. Otherwise the outcome
     * follows left.equals(right) alone, so the result depends on the left object's equals.
     */
    public static boolean isEquals( Object left, Object right ){
        if ( left == null && right == null ) return true;
        if ( left != null ) return left.equals( right );
        return false;
    }

    /**
     * <pre>
     *   根据给定的两个对象，进行深度比较，并返回判定的结果
     *   判定规则如下:
     *      --> 如果两个对象都为空，则判定为true值
     *      --> 如果两个对象其中一个为空，则判定为false值
     *      --> 如果两个对象都指向同一个引用对象，则判定为true值
     *      --> 如果两个对象都是Collection类型的对象，则判定这两个Collection的长度是否相等，以及每个元素均相等
     *      --> 如果两个对象都是Map类型的对象，则判定这两个Map的entrySet的长度是否相等，以及每个元素均相等
     *      --> 如果两个对象都是数组，则判定这两个数组的长度是否相等，以及每个元素均相等
     *      --> 如果两个对象都是IOpenDataStorage，则判定它们的长度是否相等，以及每个元素均相等
     *      --> 如果只有其中一个对象是上述的某种类型，则false结果
     *      --> 如果两个对象都是ISupportDeepEqual，则判定它们的字段属性是否为相同。
     *      --> 默认情况下，判定指定的对象是否相等(使用equals方法) 。
     *   根据JAVA中的对象类型进行判定的, 对于一些JS类型的数据无效。
     * </pre>
     *
     * @param source
     *         源数据
     * @param target
     *         目标数据
     *
     * @return 返回判定的结果, 只有其中一个为null值时,则返回false
     */
    public static boolean deepEquals( Object source, Object target ){
        // #1.检查两个对象是否为空
        if ( source == null || target == null )
            return source == target;
        // 先判断对象是同一个对象
        if ( source == target )
            return true;
        if ( source == null || target == null ) return false;
        // 两个对象都不为空,则需要进行深度的比较
        // #3.判定它们是否都为Collection实现，并进行比较
        Class<?> sourceClazz = source.getClass(), targetClazz = target.getClass();
        // Records whether the source matched the category being tested, so each branch can tell a
        // both-match case from a one-sided one. A one-sided match returns false instead of falling
        // through, e.g. a List against an Object[] holding the same elements returns false.
        boolean src_match;
        if ( (src_match = (source instanceof Collection)) || (target instanceof Collection) ){
            // 其中一个对象不是Collection，则false
            if ( !src_match || !(target instanceof Collection) )
                return false;
            // 两个对象均为Collection实现，则比较Collection中的长度
            if ( ((Collection<?>)source).size() != ((Collection<?>)target).size() )
                return false;
            // 将两个Collection的数据进行深度比较
            Iterator<?> srcItr = ((Collection<?>)source).iterator(), targetItr = ((Collection<?>)target).iterator();
            // Elements are paired by iteration order, so equal-sized collections compare equal
            // only when each i-th pair matches. The target iterator cannot run out because the
            // sizes were checked equal above.
            while (srcItr.hasNext()){
                if ( !deepEquals( srcItr.next(), targetItr.next() ) ) return false;
            }
            return true;
        }
        // #4.对比Map对象的数据
        if ( (src_match = (source instanceof Map)) || (target instanceof Map) ){
            // 其中一个对象不是Map，则false
            if ( !src_match || !(target instanceof Map) )
                return false;
            // 两个对象均为Map实现，则比较Map中的大小
            if ( ((Map<?, ?>)source).size() != ((Map<?, ?>)target).size() )
                return false;
            // 将两个Map的条目进行深度比较
            Map targetMap = (Map) target;
            // Raw types let any key and value types be walked. Each source key is looked up in the
            // target, so entry order does not matter, and a key absent from the target fails even
            // if its source value is null.
            Iterator<Map.Entry> srcItr = ((Map) source).entrySet().iterator();
            Map.Entry srcBuf;
            while (srcItr.hasNext()){
                srcBuf = srcItr.next();
                // 按key查找目标Map中的条目, 并对value再次进行深度比较
                if ( !targetMap.containsKey( srcBuf.getKey() ) || !deepEquals( srcBuf.getValue(), targetMap.get( srcBuf.getKey() ) ) ) return false;
            }
            return true;
        }
        if ( (src_match = (sourceClazz).isArray()) || targetClazz.isArray() ){
            if ( !src_match || !targetClazz.isArray() )
                return false;
            // 都是数组,进行数据的比较
            if ( Array.getLength( source ) != Array.getLength( target ) )
                return false;
            // 将两个数组中的元素进行深度比较
            for (int i = 0, sourceLength = Array.getLength( source ); i < sourceLength; i++){
                // Array.get boxes primitive elements, so int[]{1,2} and Integer[]{1,2} compare
                // equal here. int[]{1} against long[]{1L} is false because Integer.equals(Long) is
                // false.
                if ( !deepEquals( Array.get( source, i ), Array.get( target, i ) ) )
                    return false;
            }
            return true;
        }
        // 若两个对象都是IOpenDataStorage的实现
        if ( (src_match = (IOpenDataStorage.class.isAssignableFrom( sourceClazz ))) || IOpenDataStorage.class.isAssignableFrom( targetClazz ) ){
            if ( !src_match || !IOpenDataStorage.class.isAssignableFrom( targetClazz ) )
                return false;
            // 两个对象按下标逐个进行数据判定
            IOpenDataStorage  srcStore = (IOpenDataStorage)source, targetStore = (IOpenDataStorage)target;
            // Storage is compared by size first, then index by index through get, each element
            // recursively.
            int               sourceLength = srcStore.size();
            if ( sourceLength != targetStore.size() )
                return false;
            for (int i = 0; i < sourceLength; i++){
                // 其中一个元素不相等，则立即返回false,不需要再处理其他的对象了
                if ( !deepEquals( srcStore.get( i ), targetStore.get( i ) ) )
                    return false;
            }
            return true;
        }
        // #5.判定它们是否为ISupportDeepEqual的类
        if ( (src_match = (ISupportDeepEqual.class.isAssignableFrom( sourceClazz ))) || ISupportDeepEqual.class.isAssignableFrom( targetClazz ) ){
            // Properties come from the source's runtime class, with the dynamic serializable check
            // enabled (true) and non-public setters disallowed (false).
            if ( src_match && ISupportDeepEqual.class.isAssignableFrom( targetClazz ) )
                return compareISupportDeepEqualModel( (ISupportDeepEqual)source, (ISupportDeepEqual)target, sourceClazz, true, false );
            return false;
        }
        // #6.调用默认的Object里面的equals进行判定
        return Objects.equals( source, target );
    }

    /**
     * <pre>
     *   比较两个ISupportDeepEqual的数据内容,根据配置的参数进行比较
     * </pre>
     *
     * @param source                    检查的目标对象
     * @param checkTarget               比较的目标
     * @param clazz                     判定的字段范围
     * @param allowNonSerializableProps 是否允许序列化的动态判定
     * @param allowNonPublicWriteMethod 是否允许非public的set方法操作运行,允许则通过反射set方法设置
     *
     * @return 返回比较结果
     */
    public static boolean compareISupportDeepEqualModel( ISupportDeepEqual source, ISupportDeepEqual checkTarget, Class<?> clazz, boolean allowNonSerializableProps, boolean allowNonPublicWriteMethod ){
        // 完全相等的时候,则直接返回
        if ( source == null && checkTarget == null )
            return true;
        // 其中一个次对象为空,则肯定不相等
        if ( source == null || checkTarget == null )
            return false;
        // The property map is resolved from clazz, not from either object, so clazz decides which
        // properties take part. An empty map yields true for any two non-null objects.
        Map<String, ClassSerializePropsCache> fieldInfos = CustomJsonSerializeHelper.parseSerializableProperties( clazz, allowNonSerializableProps, allowNonPublicWriteMethod );
        ClassSerializePropsCache              currentFeild = null;
        try{
            for (ClassSerializePropsCache field : fieldInfos.values()){
                // Kept outside the getter calls so the exception message below can name the
                // property whose read failed.
                currentFeild = field;
                // 调用默认的判定,字段如果是Date类型,则调用时间戳的判定,防止数据库的数据丢失
                Object expectValue = field.getReadMethod().invoke( source );
                Object checkValue = field.getReadMethod().invoke( checkTarget );
                if ( Date.class.isAssignableFrom( field.getField().getDeclaringClass() ) ){
                    // For these properties the millisecond timestamps are compared instead of the
                    // Date objects themselves.
                    expectValue = ((Date)expectValue).getTime();
                    checkValue = ((Date)checkValue).getTime();
                }
                if ( !deepEquals( expectValue, checkValue ) )
                    return false;
            }
        } catch ( IllegalAccessException | InvocationTargetException e ){
            // Reflection failures are rethrown unchecked, prefixed with the property being read
            // when the failure happened.
            throw new RuntimeException( currentFeild + ": " + e.getMessage(), e );
        }
        return true;
    }

    /**
     * <pre>
     *   科目日期转换格式 (线程安全)
     * </pre>
     *
     * @param srcDate       数据源
     * @param formatPattern 格式定义
     *
     * @return 返回转换后的数据源
     */
    public static String dateToString( final Date srcDate, String formatPattern ){
        // SimpleDateFormat holds mutable state, and applyPattern changes it for every caller, so
        // setting the pattern and formatting must happen under the same lock. A null pattern falls
        // back to yyyy-MM-dd.
        synchronized (_data_format){
            _data_format.applyPattern( formatPattern == null ? Default_Date_Format : formatPattern );
            return _data_format.format( srcDate );
        }
    }

    /**
     * <pre>
     *   科目日期转换，使用默认的格式 [yyyy-MM-dd]
     * </pre>
     *
     * @param srcDate 数据源
     *
     * @return 返回转换的结果
     */
    public static String dateToString( final Date srcDate ){
        return dateToString( srcDate, Default_Date_Format );
    }

    /**
     * <pre>
     *  验证给定数值(去掉末尾的0后)的小数位数是否不超过指定的精度
     * </pre>
     *
     * @param srcValue 数据源
     * @param scale    允许的小数位数
     *
     * @return true有效, 否则返回false
     */
    public static boolean checkNumberScale( BigDecimal srcValue, int scale ){
        // stripTrailingZeros drops insignificant decimals first: 1.2300 becomes 1.23 with scale 2,
        // so it passes for scale 2 and fails for scale 1. A whole number such as 100 becomes 1E+2
        // with scale -2 and passes for any scale of zero or more. A null srcValue throws.
        return srcValue.stripTrailingZeros().scale() <= scale;
    }

    /**
     * Only null, a String that StringUtils.isEmpty accepts, an empty Collection and a zero-length
     * array count as empty. Every other value, including an empty Map, returns false.
     */
    public static boolean isEmptyObject( Object obj ){
        boolean isNull = false;
        if ( obj == null ){
            isNull = true;
        }else if( obj instanceof String && StringUtils.isEmpty( (String)obj ) ){
            isNull = true;
        }else if( obj instanceof Collection && ((Collection)obj).isEmpty() ) {
            isNull = true;
        }else if( obj.getClass().isArray() && Array.getLength( obj ) == 0 ){
            isNull = true;
        }

        return isNull;
    }
}
