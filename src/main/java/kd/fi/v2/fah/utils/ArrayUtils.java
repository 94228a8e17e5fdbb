/*
 * Reflection-based helpers for nested Java arrays and nested fastjson JSONArrays: they measure
 * depth and per-level widths, read and write an element by an index path, and splice, copy, fill
 * and print arrays. The depth of a Java array comes from its runtime class, while the depth of a
 * JSONArray comes from walking its content. convertArray ties the parts together: it walks a
 * source structure, builds an index path for each element and drives an IMulDimArrayAccessFunc.
 * That function first resizes each target row through copyArrayObject and then writes converted
 * leaves through setMulDimArrayByPath. MulDimArrayAccessWrapperFunc is the stock access function
 * over a plain Java array.
 */
package kd.fi.v2.fah.utils;

import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

public class ArrayUtils {

    public static final int[] Empty_Int_Array = new int[0];

    /**
     * 比较两个数组的值是否相等
     *
     * @param sortNo  序号
     * @param srcVals 源数据
     * @param tgtVals 目标数据
     * @return null：表示成功
     */
    public static String compareArrayValue(int sortNo, Object[] srcVals, Object[] tgtVals) {
        // Deep equality makes nested arrays compare by content; the message carries sortNo and
        // both arrays printed with Arrays.deepToString, and null means they match.
        return ICommonDataValueUtil.deepEquals(srcVals, tgtVals) ? null :
                String.format("\n%d).Array Compare Error:\n\tExp=%s\n\tAct=%s", sortNo, Arrays.deepToString(srcVals), Arrays.deepToString(tgtVals));
    }

    /**
     * 计算数组从第0层开始每一层的最大组成成员个数
     * 额外追加的维度由 additionalDimCnts 指定，这些维度的成员个数为0
     *
     * @param srcArray       源数组
     * @param additionalDimCnts 额外追加的维度个数
     * @return 数组返回数组每一层的成员个数
     */
    public static int[] getArrayDimensionMaxCnts(Object srcArray, int additionalDimCnts) {
        if (srcArray == null) return Empty_Int_Array;
        boolean isJsonArray = srcArray instanceof JSONArray;
        // Depth comes from content for a JSONArray but from the runtime class for a Java array, so
        // an Object[] holding int[] rows counts as depth 1; a non-array object gives 0.
        int length = isJsonArray ? getJSonArrayLevelCnt((JSONArray) srcArray) : getArrayDimensions(srcArray);
        // With nothing to measure, only the requested extra dimensions come back, all zero.
        if (length == 0) return additionalDimCnts > 0 ? new int[additionalDimCnts] : Empty_Int_Array;

        int[] dimCnts = new int[length + additionalDimCnts];
        Arrays.fill(dimCnts, 0);
        // Fills dimCnts in place; e.g. int[][]{{1,2,3},{4}} gives [2,3]: level 0 records 2 rows,
        // the row of 3 raises level 1 to 3, and the row of 1 leaves it; with additionalDimCnts 1
        // the result is [2,3,0].
        getArrayDimensionMaxCntsEx(srcArray, dimCnts, 0, isJsonArray);

        return dimCnts;
    }

    public static int[] getArrayDimensionMaxCnts(Object srcArray) {
        return getArrayDimensionMaxCnts(srcArray, 0);
    }

    /**
     * getArrayDimensionMaxCnts 实现
     */
    private static int getArrayDimensionMaxCntsEx(Object srcArray, int[] outputDimCnts, int level, boolean isJsonArray) {
        // Returns -1 for null and 0 for an empty node or one not of the kind being walked (a plain
        // value, or a Java array inside a JSON walk); otherwise it returns the widest length
        // recorded so far at this level.
        if (srcArray == null) return -1;
        if ((isJsonArray && !(srcArray instanceof JSONArray)) || (!isJsonArray && !srcArray.getClass().isArray()))
            return 0;
        int levelMaxLength = outputDimCnts[level];
        int length = isJsonArray ? ((JSONArray) srcArray).size() : Array.getLength(srcArray);
        if (length == 0) return 0;
        // Only the maximum width seen across all sibling arrays at this level is kept.
        if (levelMaxLength < length) {
            outputDimCnts[level] = length;
            levelMaxLength = length;
        }
        // Stops at the deepest slot of outputDimCnts, so recursion never indexes past the array
        // even when the data nests deeper.
        if (outputDimCnts.length == level + 1) return levelMaxLength;
        int childMaxLength = outputDimCnts[level + 1];
        Object child;
        if (isJsonArray) {
            // Only nested JSONArray children are descended; scalar members do not count toward the
            // next level.
            for (Object jsonChild : (JSONArray) srcArray) {
                if (jsonChild instanceof JSONArray) {
                    int childArrayLength;
                    if (childMaxLength < (childArrayLength = ((JSONArray) jsonChild).size())) {
                        childMaxLength = childArrayLength;
                    }
                    //递归大小
                    getArrayDimensionMaxCntsEx(jsonChild, outputDimCnts, level + 1, true);
                }
            }
        } else {
            for (int i = 0; i < length; i++) {
                // Null and non-array children are skipped, so ragged or partly null arrays still
                // measure the rows that exist.
                if ((child = Array.get(srcArray, i)) == null || !child.getClass().isArray()) continue;
                int childArrayLength;
                if (childMaxLength < (childArrayLength = Array.getLength(srcArray))) {
                    childMaxLength = childArrayLength;
                }
                //递归大小
                getArrayDimensionMaxCntsEx(child, outputDimCnts, level + 1, false);
            }
        }
        return levelMaxLength;
    }

    /**
     * 取得原始最后一层的数组类型
     *
     * @param srcArray 源数组
     * @return 返回数组的类型[类名]
     */
    public static Class getArrayComponentType(Object srcArray) {
        return getArrayComponentType(srcArray, true);
    }

    /**
     * 返回数组的类型：
     * 1） nest == true 取最后一层
     * 2）nest == false 取第一层数组对象的对象类
     * getArrayComponentType 实现
     */
    public static Class getArrayComponentType(Object srcArray, boolean nest) {
        if (srcArray == null) return null;

        Class<?> clazz = srcArray.getClass();
        if (nest) {
            // Strips every array level; e.g. String[][] gives String and int[] gives int, while a
            // non-array object gives its own class.
            while (clazz.isArray()) {
                clazz = clazz.getComponentType();
            }
            return clazz;
        } else {
            // Strips one level only: String[][] gives String[].
            return clazz.isArray() ? clazz.getComponentType() : clazz;
        }
    }

    /**
     * 计算数组的维度，并判断最后一层的类型能否赋值给目标类
     *
     * @param srcArray            源数组
     * @param targetComponentType 要用Class.getComponentType()方式的最后一层，而不要Class.getType()较靠前层
     * @return 数组维度；srcArray 为 null 或最后一层不能赋值给目标类时返回 -1
     */
    public static int getArrayDimensions(Object srcArray, Class targetComponentType) {
        if (srcArray == null) return -1;
        int dimensions = 0;

        Class<?> clazz = srcArray.getClass();
        // Levels are counted from the runtime type, not from the contents.
        while (clazz.isArray()) {
            dimensions++;
            clazz = clazz.getComponentType();
        }
        // With a target, the innermost type must be assignable to it: int[][] against Number.class
        // gives -1 because primitive int is not assignable to Number, while Integer[][] gives 2.
        return (targetComponentType == null || (targetComponentType != null && targetComponentType.isAssignableFrom(clazz)) ? dimensions : -1);
    }

    /**
     * 计算数组的维度，数组的最低维非Array
     *
     * @param srcArray 源数组[包含多维，但不含JSonArray嵌套，另源数组类型是提前做过强制自动数据类型转换]
     * @return 数组维度，1：一维数组， 2： 二维数组
     */
    public static int getArrayDimensions(Object srcArray) {
        return getArrayDimensions(srcArray, null);
    }

    /**
     * 支持多维数组或嵌套的JsonArray转换为数据类型一样的多维数据结构(嵌套的跳层是被禁止的)
     *
     * @param srcObject          源数组对象
     * @param outputArrayFunc    输出处理逻辑
     * @param currentLevelPath   当前层级的数组路径
     * @param currentLevel       当前逻辑需要转换的级别
     * @param isJsonArray        源数组对象是否为Json
     * @param convertFunc        数据类别转换逻辑
     */
    public static <T> void convertArray(Object srcObject, IMulDimArrayAccessFunc outputArrayFunc, int[] currentLevelPath, int currentLevel, boolean isJsonArray, Function<Object, T> convertFunc) {
        if (srcObject == null) return;
        Object child;
        // Each call works on its own copy of the parent path with one more slot, so recursion
        // never changes the caller's path; the last slot is rewritten for each child, so an access
        // function that kept the array would see it change.
        int childLevelIndex = currentLevelPath == null ? 0 : currentLevelPath.length;
        int[] childLevelPath = currentLevelPath == null ? new int[1] : Arrays.copyOf(currentLevelPath, currentLevelPath.length + 1);

        //当前级别的数组成员长度
        int curLevelArrayLength = isJsonArray ? ((JSONArray) srcObject).size() : Array.getLength(srcObject);
        //当前级别为一维的元数据级别
        boolean isLastLevel = currentLevel + 1 >= outputArrayFunc.getDimArrayMaxLevel();
        //通知调整数组的大小
        outputArrayFunc.adjustArraySize(currentLevelPath, curLevelArrayLength);
        if (isJsonArray) {
            //支持多维数组的形式，嵌套的跳层是被禁止的
            int i = 0;
            for (Object jsonChild : (JSONArray) srcObject) {
                childLevelPath[childLevelIndex] = i;
                i++;
                // A non-JSONArray member above the last level is also treated as a leaf; e.g.
                // [[1,2],3] against a 2-level target recurses into [1,2] at path [0] and converts
                // 3 at path [1].
                if (isLastLevel || !(jsonChild instanceof JSONArray)) {
                    //已经达到一维的元素级别
                    if (jsonChild == null) {
                        // Nulls bypass convertFunc and go through setNull.
                        outputArrayFunc.setNull(childLevelPath);
                    } else {
                        //从提供的转换方法里使用创建对应的元数据对象类型
                        outputArrayFunc.setValueByPath(childLevelPath, convertFunc.apply(jsonChild));
                    }
                } else {
                    //递归下一级
                    convertArray(jsonChild, outputArrayFunc, childLevelPath, currentLevel + 1, isJsonArray, convertFunc);
                }
            }
        } else {
            for (int i = 0; i < curLevelArrayLength; i++) {
                childLevelPath[childLevelIndex] = i;
                // The null test comes first so getClass is never called on null; nulls, leaves and
                // members at the last level are written here, and deeper arrays recurse.
                if ((child = Array.get(srcObject, i)) == null || isLastLevel || !child.getClass().isArray()) {
                    if (child == null) {
                        outputArrayFunc.setNull(childLevelPath);
                    } else {
                        outputArrayFunc.setValueByPath(childLevelPath, convertFunc.apply(child));
                    }
                } else {
                    //递归下一级
                    convertArray(child, outputArrayFunc, childLevelPath, currentLevel + 1, isJsonArray, convertFunc);
                }
            }
        }

    }

    public static <T> void convertArray(Object srcObject, IMulDimArrayAccessFunc outputArrayFunc, boolean isJsonArray, Function<Object, T> convertFunc) {
        // Starts at the root with no path and level 0.
        convertArray(srcObject, outputArrayFunc, null, 0, isJsonArray, convertFunc);
    }

    /**
     * 获取多维数组指定路径的数据对象
     *
     * @param srcMulDimArrays 源多维数组
     * @param targetArrayPath 数据的指定索引路径,例如：0 -> 第1层第1成员， 3 第一层第4个成员， 1,2 第二层第3个成员
     * @return 如果目标路径为数组, 能符合当前指定的路径, 则返回数组
     * 其它则返回明细的数组成员对象
     */
    public static Object getMulDimArrayByPath(Object srcMulDimArrays, int[] targetArrayPath) {
        if (srcMulDimArrays == null || targetArrayPath == null) return null;
        int pathLength = targetArrayPath.length;
        // An empty path addresses the whole structure.
        if (pathLength == 0) return srcMulDimArrays;
        Object result = srcMulDimArrays;
        for (int i = 0; i < pathLength; i++) {
            // Each index goes one level down; e.g. path {1,2} on an int[][] returns element
            // [1][2], boxed as an Integer by Array.get, and an index out of range throws.
            result = Array.get(result, targetArrayPath[i]);
        }
        return result;
    }

    /**
     * 设置多维数组指定路径的数据值
     *
     * @param srcMulDimArrays 源数组
     * @param targetArrayPath 数据的指定索引路径,例如：0 -> 第1层第1成员， 3 第一层第4个成员， 1,2 第二层第3个成员
     * @param newValue        要给目标路径的数据或数组
     * @return true：设置成功
     * false:设置失败
     */
    public static boolean setMulDimArrayByPath(Object srcMulDimArrays, int[] targetArrayPath, Object newValue) {
        if (srcMulDimArrays == null || targetArrayPath == null) return false;
        int pathLength = targetArrayPath.length;
        // The root itself cannot be replaced in place, so an empty path fails.
        if (pathLength == 0) return false;
        Object result = srcMulDimArrays;
        if (pathLength > 1) {
            // Walks to the parent of the target slot, so the last index is the one written.
            for (int i = 0; i < pathLength - 1; i++) {
                result = Array.get(result, targetArrayPath[i]);
            }
        }
        Array.set(result, targetArrayPath[pathLength - 1], newValue);
        return true;
    }

    /**
     * 根据多维数组创建一个访问结构体
     *
     * @param srcMulDimArrays 源多维数组
     * @return 返回根据源多维数组返回的数组访问结构, 可用于多维数组的全层访问。
     */
    public static IMulDimArrayAccessFunc buildMulDimArrayLookupFunc(Object srcMulDimArrays) {
        // The wrapper writes into the given array itself rather than into a copy.
        return new MulDimArrayAccessWrapperFunc(srcMulDimArrays);
    }

    /**
     * 计算JSONArray的最大嵌套的层数, 如只有 JSonArray 返回 1, 含嵌套1 返回 2，可用于构建标准的相同层级多维数组数据
     *
     * @param jsonArray JsonArray 可包含多层的嵌套
     * @return -1 : jsonArray == null
     * 1 ：jsonArray 为一维数据成员
     * 2 ： jsonArray 子数组含 JSonArray
     * 3 ： jsonArray 子数组或子数组的子数含 JSonArray
     * N : 以此类推下去
     */
    public static int getJSonArrayLevelCnt(JSONArray jsonArray) {
        if (jsonArray == null) return -1;
        int maxLevel = 1;//本级至少为一层
        int childLevel;
        for (Object object : jsonArray) {
            if (object instanceof JSONArray) {
                if (maxLevel < (childLevel = 1 + getJSonArrayLevelCnt((JSONArray) object))) {
                    maxLevel = childLevel;
                }
            }
        }
        return maxLevel;
    }

    /**
     * 将保留数组对象插入当前数组的指定位置,返回新的数组对象,该新数组对象的长度包括原来的数组长度和保存数组对象长度的总和。
     *
     * @param reserveData       要插入的保存数组对象
     * @param sourceData        被插入的数组对象
     * @param reservePosition   作为保存数组对象将其插入当前数组对象的位置。此位置以0为基准。
     *                          此参数 < 0 强制调整为0
     *                          此参数 >= sourceData.length 则附加在后面
     * @param targetClassType   合并后的数组对象类型
     * @return sourceData == null,返回 null
     * reserveData == null,返回 sourceData
     * reserveData.length == 0,返回 sourceData
     * 其它条件,返回合并后的对象数据
     */
    public static <T> T[] combineArray(T[] reserveData, T[] sourceData, int reservePosition, Class targetClassType) {
        if (sourceData == null) return null;
        if (reserveData == null || reserveData.length <= 0) return sourceData;
        int oldLength = sourceData.length;
        int extendLength = reserveData.length;
        int newLength = extendLength + oldLength;
        // targetClassType is the array class, not the element class: String[].class yields a
        // String[] result, while Object.class is taken as a request for a plain Object[].
        T[] newCopyBuf = targetClassType == Object.class ?
                (T[]) new Object[newLength] :
                (T[]) Array.newInstance(targetClassType.getComponentType(), newLength);

        // Positions are clamped to the range 0 through the source length, so -3 prepends and 99
        // appends.
        if (reservePosition < 0) reservePosition = 0;
        else if (reservePosition > (oldLength))
            reservePosition = oldLength;//相当于附加到末尾

        if (reservePosition == 0) {//当保存点到达顶部将源数组填充到末端
            System.arraycopy(reserveData, 0, newCopyBuf, 0, extendLength);
            System.arraycopy(sourceData, 0, newCopyBuf, extendLength, oldLength);
        } else if (reservePosition >= oldLength) {//当保存点达到尾部
            System.arraycopy(sourceData, 0, newCopyBuf, 0, oldLength);
            //计算填入的起始点
            System.arraycopy(reserveData, 0, newCopyBuf, oldLength, extendLength);
        } else {//将保存数组填充到中端
            // Example: with source [a,b,c], reserve [x,y] and position 1, a is copied, then x,y at
            // 1, then b,c at 3, giving [a,x,y,b,c].
            System.arraycopy(sourceData, 0, newCopyBuf, 0, reservePosition);
            System.arraycopy(reserveData, 0, newCopyBuf, reservePosition, extendLength);
            System.arraycopy(sourceData, reservePosition, newCopyBuf, reservePosition + extendLength, oldLength - reservePosition);
        }
        return newCopyBuf;
    }

    /**
     * 将保存的数组对象插入当前数组的指定位置，返回新的数组对象，该新数组对象的长度包括原来的数组长度和保存数组对象长度的总和。
     *
     * @param reserveData     要插入的保存数组对象
     * @param sourceData      被插入的数组对象
     * @param reservePosition 作为保存数组对象将其插入当前数组对象的位置。此位置以0为基准。
     *                        此参数 < 0 强制调整为0
     *                        此参数 >= sourceData.length 则附加在后面
     * @return sourceData == null,返回 null
     * 其它条件,返回合并后的对象数据
     */
    public static <T> T[] combineArray(T[] reserveData, T[] sourceData, int reservePosition) {
        if (sourceData == null) return null;
        // Passing the source's runtime array class makes the result the same array type as the
        // source.
        return combineArray(reserveData, sourceData, reservePosition, sourceData.getClass());
    }

    /**
     * 将保存的数组对象合并到当前数组中,返回新的数组对象,该新数组对象的长度包括原来的数组长度和保存数组对象长度的总和。
     *
     * @param reserveData 要合并的保存数组对象
     * @param sourceData  被合并的数组对象
     * @param isUnshift   作为保存数组对象将其合并在当前数组对象的方式。类型 true 则在头部插入插入反之在后面追加
     * @return sourceData == null,返回 null
     * reserveData == null,返回 sourceData
     * reserveData.length == 0,返回 sourceData
     * 其它条件,返回合并后的对象数据
     */
    public static <T> T[] combineArray(T[] reserveData, T[] sourceData, boolean isUnshift) {
        if (sourceData == null) return null;
        // true inserts at 0 (prepend) and false at the source length (append).
        return combineArray(reserveData, sourceData, isUnshift ? 0 : sourceData.length, sourceData.getClass());
    }

    /**
     * 将多维数组所有的非空成员全用指定的值填充
     *
     * @param srcArray  源多维数组
     * @param fillValue 要填充成员的对象值
     */
    public static void fillArray(Object srcArray, Object fillValue) {
        if (srcArray != null && srcArray.getClass().isArray()) {
            int sourceLength = Array.getLength(srcArray);
            Object valBuf;
            for (int i = 0; i < sourceLength; i++) {
                // Null members stay null and nested arrays are filled recursively, so only
                // non-null leaves are replaced. Primitive members come back boxed and never null,
                // so every slot of an int[] is set, and fillValue must match its component type or
                // Array.set throws.
                if ((valBuf = Array.get(srcArray, i)) == null) continue;
                if (valBuf.getClass().isArray()) {
                    fillArray(valBuf, fillValue);
                } else {
                    Array.set(srcArray, i, fillValue);
                }
            }
        }
    }

    /**
     * 根据源数组对象复制新的数组对象
     *
     * @param srcArrayObject 源数组对象
     * @param writeStartPos  当从源数组对象取值写到新数组对应的位置，此索引值从0开始
     * @param newSize        新数组的大小
     * @param copyStartPos   复制启动的起始复制点，从源数组对象取值的起始位置，此索引值从0开始
     * @param copyEndPos     复制结束的结束复制点，从源数组对象取值的结束位置，复制是取前不取后，没填写则到结尾的最后
     * @return 返回复制后新的数据对象
     */
    public static Object copyArrayObject(Object srcArrayObject, int newSize, int copyStartPos, int copyEndPos, int writeStartPos) {
        // A copyEndPos of 0 means there is nothing to copy and returns null, as do a size of 0 or
        // less and a non-array source.
        if (newSize <= 0 || copyEndPos == 0 || srcArrayObject == null || !srcArrayObject.getClass().isArray()) return null;
        if (copyStartPos < 0) copyStartPos = 0;
        // A negative end means up to the source length, and the end is then capped at newSize;
        // e.g. a length-5 source with newSize 3 copies indexes 0 to 2, and with newSize 8 copies
        // all 5 and leaves slots 5 to 7 at their default.
        if (copyEndPos < 0) copyEndPos = Array.getLength(srcArrayObject);
        copyEndPos = Math.min(copyEndPos, newSize);
        // The new array keeps the source's component type, so an int[] stays an int[].
        Object result = Array.newInstance(srcArrayObject.getClass().getComponentType(), newSize);
        for (int pos = writeStartPos, i = copyStartPos; i < copyEndPos; i++, pos++) {
            Array.set(result, pos, Array.get(srcArrayObject, i));
        }
        return result;
    }

    public static Object copyArrayObject(Object srcArrayObject, int newSize, int copyStartPos, int copyEndPos) {
        return copyArrayObject(srcArrayObject, newSize, copyStartPos, copyEndPos, 0);
    }

    public static Object copyArrayObject(Object srcArrayObject, int newSize) {
        // Negative bounds mean the whole source from index 0, truncated or padded to newSize.
        return copyArrayObject(srcArrayObject, newSize, -1, -1, 0);
    }

    /**
     * 根据源数组对象复制新的数组对象
     *
     * @param src           源数组对象
     * @param classType     数组对象的类型
     * @param additionalLen 复制数组元素的数组对象新追加的元素长度
     * @param convertFunc   数组元素的转换逻辑
     * @return 复制后的数组对象
     */
    public static <T> T[] copyArray(Object[] src, Class<T> classType, int additionalLen, Function<Object, T> convertFunc) {
        if (src == null) return null;
        int length = src.length;
        // Extra slots beyond src.length stay null, and a negative additionalLen adds none.
        T[] result = (T[]) Array.newInstance(classType, src.length + Math.max(additionalLen, 0));
        for (int i = 0; i < length; i++) {
            // Each element passes through convertFunc; a result that is not of classType makes the
            // store fail at run time.
            result[i] = convertFunc.apply(src[i]);
        }
        return result;
    }

    public static <T> T[] copyArray(Object[] src, Class<T> classType, Function<Object, T> convertFunc) {
        return copyArray(src, classType, 0, convertFunc);
    }

    public static <T> T[] copyArray(Object[] src, Class<T> classType) {
        return copyArray(src, classType, 0, o -> (T) o);
    }

    /**
     * 输出具多维数组的结构
     *
     * @param srcArray 源多维数组，也可为单维度 (Level:0起始)
     * @param level    当前层级
     * @param prefix   缩进层级符
     */
    public static StringBuilder dumpArray(Object srcArray, int level, String prefix, BiFunction<Integer,Object,String> dumpFunc) {
        if (srcArray == null) return null;
        StringBuilder buf = new StringBuilder();
        // A non-array value is printed by dumpFunc alone.
        if (!srcArray.getClass().isArray()) {
            buf.append(dumpFunc.apply(level, srcArray));
        } else {
            int arrayLength = Array.getLength(srcArray);
            Object child;
            List<Object> lineBuffer = new LinkedList<>();
            boolean hasChild = false;
            for (int i = 0; i < arrayLength; i++) {
                if ((child = Array.get(srcArray, i)) == null) {//null值
                    lineBuffer.add(null);
                } else if (child.getClass().isArray()) {//输出子级别
                    // Child dumps are kept as StringBuilders and printed later through %s.
                    lineBuffer.add(dumpArray(child, level + 1, prefix,dumpFunc));
                    hasChild = true;
                } else {//直接打印出来
                    lineBuffer.add(dumpFunc.apply(level, child));
                }
            }
            // A row without nested arrays prints inline as a list, e.g. [1, 2, null]. Otherwise a
            // header is followed by one numbered line per member at the next level, so {{1,2},{3}}
            // prints (Level:0, Size:2) followed by [L:1] 1).[1, 2] and [L:1] 2).[3], each after
            // the prefix from StringUtils.buildPrefix.
            if (!hasChild) {
                buf.append(lineBuffer);
            } else {
                int i = 1;
                int childLevel = level + 1;
                buf.append(String.format("(Level:%d, Size:%d)", level, lineBuffer.size()));
                String levelPrefix = StringUtils.buildPrefix(prefix, childLevel);
                for (Object line : lineBuffer) {
                    buf.append(String.format("\n%s[L:%d] %d).%s", levelPrefix, childLevel, i++, line));
                }
            }
        }
        return buf;
    }

    /**
     * 输出具多维数组的结构
     *
     * @param srcArray 源多维数组，也可为单维度
     * @return 输出多维度打印信息
     */
    public static StringBuilder dumpArray(Object srcArray, BiFunction<Integer,Object,String> dumpFunc) {
        return dumpArray(srcArray, 0, "  ", dumpFunc);
    }

    /**
     * 输出具多维数组的结构 (直接打印数组的所有成员)
     *
     * @param srcArray 源多维数组，也可为单维度
     * @return 输出多维度打印信息
     */
    public static StringBuilder dumpArray(Object srcArray) {
        return dumpArray(srcArray, (level,obj)->String.valueOf(obj));
    }

    public static interface IMulDimArrayAccessFunc {
        //多维数组路径访问等级的最大值
        int getDimArrayMaxLevel();

        Object getValueByPath(int[] path);

        boolean setValueByPath(int[] path, Object newValue);

        /**
         * 调整多维数组的指定路径的的一维数组到指定大小
         *
         * @param path     目标数组路径
         * @param adjustSize 需要调整到的新尺寸
         * @return true：已调整  false: 未达到扩展多维数组的条件，如:目标成员类型不为数组类型
         */
        default boolean adjustArraySize(int[] path, int adjustSize) {
            // Resizing replaces the array at the path with a copy that keeps its leading members;
            // e.g. growing [a,b] to 3 gives [a,b,null]. It still returns true when the length
            // already matches, and a size of 0 or less makes copyArrayObject return null, which is
            // then written at the path.
            Object target = getValueByPath(path);
            Object newArrayObject;
            if (target == null || !target.getClass().isArray()) return false;
            int oldLength = Array.getLength(target);
            if (oldLength != adjustSize) {
                newArrayObject = copyArrayObject(target, adjustSize);
                setValueByPath(path, newArrayObject);
            }
            return true;
        }

        default void setNull(int[] path) {
            setValueByPath(path, null);
        }

        void clearAll();
    }

    public static class MulDimArrayAccessWrapperFunc implements ArrayUtils.IMulDimArrayAccessFunc {

        private Object srcArray;
        private boolean eof;
        private int maxLevel;

        public MulDimArrayAccessWrapperFunc(Object srcMulDimArrays) {
            this.srcArray = srcMulDimArrays;
            // eof marks a missing source; while it is set, reads return null and writes return
            // false.
            this.eof = srcMulDimArrays == null;
            // maxLevel is the class-based depth, or -1 when the source is null.
            this.maxLevel = ArrayUtils.getArrayDimensions(srcArray);
        }

        @Override
        public int getDimArrayMaxLevel() {
            return this.maxLevel;
        }

        @Override
        public Object getValueByPath(int[] path) {
            return this.eof ? null : ArrayUtils.getMulDimArrayByPath(this.srcArray, path);
        }

        @Override
        public boolean setValueByPath(int[] path, Object newValue) {
            return this.eof ? false : ArrayUtils.setMulDimArrayByPath(this.srcArray, path, newValue);
        }

        @Override
        public void clearAll() {
            // Only top-level slots are set to null; nested arrays are dropped, not cleared.
            if (!this.eof && this.srcArray.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(this.srcArray); i++) {
                    Array.set(this.srcArray, i, null);
                }
            }
        }

        public Object getSrcArray() {
            return srcArray;
        }

        public void setSrcArray(Object srcArray) {
            this.srcArray = srcArray;
            // eof and maxLevel are recomputed together with the source so they always match it.
            this.eof = srcArray == null;
            this.maxLevel = ArrayUtils.getArrayDimensions(this.srcArray);
        }

        public boolean isEof() {
            return eof;
        }
    }

}
