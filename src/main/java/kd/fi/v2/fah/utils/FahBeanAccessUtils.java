/*
 * Reflection helpers for tests that locate classes under given packages and exercise a class by
 * instantiating it and calling its methods with sample arguments. getPackageAllClasses chains
 * getPackageDirectories, findClassNames and Class.forName, dropping names in a skip set.
 * tryAccessClassMethod gets an instance from createObjectInstance and then visits every method.
 * Argument lists come from buildMethodAccessParams, which picks enum constants or fixed sample
 * values per parameter type and passes them to an IntArraySequenceIteratorBuilder. Exceptions from
 * invocations are swallowed, so one failing method does not stop the others.
 */
package kd.fi.v2.fah.utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import kd.fi.v2.fah.iterator.IntArraySequenceIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIteratorBuilder;
import kd.fi.v2.fah.serializer.CustomJsonSerializeHelper;

/**
 * 测试使用的Java反射访问工具类，包括：
 * <pre>
 *     1、获取指定包下的所有的类对象
 *     2、访问类的所有的public属性和方法
 * </pre>
 *
 **/
public class FahBeanAccessUtils {

    public static List<Class> getPackageAllClasses(Collection<String> packageNames, Collection<String> skipClassNames) {
        List<URL> pkgDirList = FahBeanAccessUtils.getPackageDirectories(packageNames);
        List<String> classNames = FahBeanAccessUtils.findClassNames(pkgDirList, packageNames);
        // Skip names are compared with fully qualified class names.
        boolean needSkipClass = (skipClassNames != null && !skipClassNames.isEmpty());

        List<Class> resultClasses = new LinkedList<>();
        for (String name : classNames) {
            if (name != null && (!needSkipClass || !skipClassNames.contains(name))) {
                try {
                    // A name that cannot be loaded aborts the whole scan with an unchecked
                    // exception instead of being skipped.
                    resultClasses.add(Class.forName(name));
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return resultClasses;
    }

    public static List<Class> getPackageAllClasses(String packageName, Collection<String> skipClassNames) {
        return getPackageAllClasses(Collections.singleton(packageName), skipClassNames);
    }

    public static List<Class> getPackageAllClasses(String packageName, Class invoker) {
        // Passing the calling class keeps it out of the results. A null invoker skips nothing.
        return getPackageAllClasses(Collections.singleton(packageName),
                invoker != null ? Collections.singleton(invoker.getName()) : null);
    }

    /**
     * 检索指定包名的URL地址
     * @param packageNames 包名
     */
    public static List<URL> getPackageDirectories(Collection<String> packageNames)  {
        if (packageNames == null || packageNames.isEmpty()) {
            // This is the shared immutable empty list, so callers must not add to it.
            return Collections.EMPTY_LIST;
        }
        List<URL> result = new LinkedList<>();
        URL url = null;
        ClassLoader classLoader = FahBeanAccessUtils.class.getClassLoader();
        for (String pkg : packageNames) {
            // Package names become resource paths, e.g. "kd.fi.v2" becomes "kd/fi/v2", as
            // ClassLoader.getResources expects.
            String pkgDirName = pkg.replace('.', '/');
            try {
                // An exception for one package keeps the URLs gathered so far and moves on to the
                // next package.
                Enumeration<URL> urls = classLoader.getResources(pkgDirName);
                while (urls.hasMoreElements()) {
                    if ((url = urls.nextElement()) == null) {
                        continue;
                    }
                    String protocol;
                    if ((protocol = url.getProtocol()) == null) {
                        continue;
                    }
                    // Only directory ("file") and archive ("jar") locations are kept; other
                    // protocols are dropped.
                    switch (protocol) {
                        case "file":
                        case "jar": {
                            result.add(url);
                            break;
                        }
                        default:
                    }
                }
            } catch (Exception ignores) {
            }
        }
        return result;
    }

    public static List<String> findClassNames(List<URL> srcDirectories, Collection<String> packageNames) {
        if (srcDirectories == null || srcDirectories.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        List<String> resultNames = new LinkedList<>();
        for (URL url : srcDirectories) {

        }
        return resultNames;
    }


    /**
     * Recurses into subdirectories, adding each directory name to the package name. It cuts the
     * 6-character ".class" suffix, so Foo.class under package "a.b" yields "a.b.Foo".
     */
    public static List<String> findClasses(File directory, String packageName) {
        if (directory == null || !directory.exists()) {
            return Collections.EMPTY_LIST;
        }
        List<String> classNames = new LinkedList<>();
        File[] files = directory.listFiles();
        // Any exception while walking, including a null listing for an unreadable directory,
        // discards everything found under this directory and returns an empty list.
        try {

            for (File file : files) {
                if (file.isDirectory()) {
                    // Runs only when assertions are enabled. Each directory name becomes one
                    // package segment, so it must not contain a dot.
                    assert !file.getName().contains(".");
                    classNames.addAll(findClasses(file, packageName + "." + file.getName()));
                } else if (file.getName().endsWith(".class")) {
                    classNames.add(packageName + '.' + file.getName().substring(0, file.getName().length() - 6));
                }
            }
        } catch (Exception ex) {
            return Collections.EMPTY_LIST;
        }
        return classNames;
    }

    public static List<String> findClassesByFile(String pkgName,String pkgPath){

        File dir = new File(pkgPath);
        if (!dir.exists() || !dir.isDirectory()){
            return Collections.EMPTY_LIST;
        }
        // Keeps directories and names ending in "class"; the fixed 6-character cut below then
        // removes ".class".
        File[] dirFiles=dir.listFiles(pathname -> pathname.isDirectory() || pathname.getName().endsWith("class"));
        if (dirFiles == null || dirFiles.length==0){
            return Collections.EMPTY_LIST;
        }
        List<String> result = new LinkedList<>();
        for (File f:dirFiles){
            if (f.isDirectory()){
                // Child paths are joined with "/" while the package name gains a dot and one
                // segment per level.
                result.addAll(findClassesByFile(pkgName + "."+f.getName() , pkgPath +"/"+f.getName()));
            }else{
                String className = f.getName();
                className = className.substring(0, className.length()-6);
                result.add(pkgName + "." + className);
            }
        }
        return result;
    }


    public static int tryAccessClassMethod(Class srcClazz, Consumer<Method> methodModifyConsumer) {
        // Interfaces and abstract classes cannot be instantiated, so they report zero methods.
        if ((srcClazz.isInterface()) || Modifier.isAbstract(srcClazz.getModifiers())) {
            return 0;
        }
        Object newInstance = createObjectInstance(srcClazz);
        if (newInstance == null) {
            return 0;
        }
        // A one-element array is a counter the lambda can update, since captured locals must be
        // effectively final.
        int[] methodCnt = new int[1];
        methodCnt[0] = 0;
        try {
            CustomJsonSerializeHelper.visitClassAllMethods(srcClazz, (Method method) -> {
                if (null != methodModifyConsumer) {
                    // The consumer sees each method before it is invoked.
                    methodModifyConsumer.accept(method);
                }
                // Only no-argument methods that return without an exception are counted. Methods
                // with parameters are invoked but never counted.
                if (method.getParameterCount() == 0) {
                    try {
                        method.invoke(newInstance);
                        methodCnt[0]++;
                    } catch (Exception ignored) {}
                } else {
                    try {
                        doMethodAccessTest(srcClazz, method, newInstance);
                    } catch (Exception ignored) {
                    }
                }
                // The visitor returns true for every method.
                return true;
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return methodCnt[0];

    }

    protected static Object createObjectInstance(Class srcClazz) {
        Object newInstance = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor. If it fails, each
            // public constructor is tried with each generated argument combination, and the first
            // non-null object is returned.
            newInstance = srcClazz.newInstance();
        } catch (Exception e) {
            Constructor[] constructors = srcClazz.getConstructors();
            for (Constructor constructor : constructors) {
                IntArraySequenceIterator paramIterator;
                // A constructor without parameters gets no iterator and is skipped, since the
                // no-argument path was already tried.
                if ((paramIterator = buildMethodAccessParams(srcClazz, constructor.getParameterTypes())) == null) {
                    continue;
                }
                while (paramIterator.hasNext()) {
                    Object[] paramBuf = paramIterator.next();
                    try {
                        if ((newInstance = constructor.newInstance(paramBuf)) == null) {
                            continue;
                        }
                        return newInstance;
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // Null when no constructor produced an object.
        return newInstance;
    }

    protected static void doMethodAccessTest(Class srcClazz, Method srcMethod, Object newInstance)
            throws InvocationTargetException, IllegalAccessException {
        // Null means the method has no parameters, so nothing is tried.
        IntArraySequenceIterator paramIterator = buildMethodAccessParams(srcClazz, srcMethod.getParameterTypes());
        if (paramIterator == null) {
            return;
        }
        Object[] paramValues = null;
        // Invokes the method once per argument combination. The first exception ends the loop and
        // goes to the caller.
        while (paramIterator.hasNext()) {
            if ((paramValues = paramIterator.next()) != null){
                srcMethod.invoke(newInstance, paramValues);
            }
        }


    }


    protected static IntArraySequenceIterator buildMethodAccessParams(Class srcClass, Class[] paramClassTypes,
                                                                      BiFunction<Class, Class[], Object[]> paramBuilderFunc) {
        // No parameters means no iterator, which callers read as nothing to try.
        if (paramClassTypes == null || paramClassTypes.length == 0) {
            return null;
        }
        IntArraySequenceIteratorBuilder builder = new IntArraySequenceIteratorBuilder();
        int idx = 0;
        for (Class paramClass : paramClassTypes) {
            Object[] paramValues;
            // Enum parameters get all their constants and other types get the samples below. A
            // type without samples gets a fixed null at its position, so a primitive parameter
            // without samples, such as short, makes the invocation fail.
            if (paramClass.isEnum()) {
                paramValues = buildEnumParamIteratorArray(srcClass, paramClass);
            } else {
                paramValues = buildSimpleObjectParamIteratorArray(srcClass, paramClass);
            }
            if (paramValues == null || paramValues.length == 0) {
                builder.addFixedValue(idx, null);
            } else {
                builder.addArrayValue(paramValues);
            }
            idx ++;
        }
        return builder.build();
    }

    protected static IntArraySequenceIterator buildMethodAccessParams(Class srcClass, Class[] paramClassTypes) {
        return buildMethodAccessParams(srcClass, paramClassTypes, null);
    }

    protected static Object[] buildSimpleObjectParamIteratorArray(Class srcClass, Class paramClass) {
        // Matching the lower-case simple name lets primitive and wrapper types share a case, e.g.
        // long and Long both give "long". int and Integer need two labels because their names
        // differ.
        switch (paramClass.getSimpleName().toLowerCase(Locale.ENGLISH)) {
            case "string":
                return new String[]{"ABC", "DEF", "HIJ"};
            case "long":
                return new Long[]{100000L,100001L,100002L};
            case "int":
            case "integer":
                return new Integer[]{1 , 2,3};
            case "date":
                // Both dates hold the moment of the call.
                return new Date[] {new Date(),new Date()};
            case "double":
                return new Double[]{1001D,1002D,1003D};
            case "float":
                return new Float[] {1001F,1002F,1003F};
            case "bigdecimal":
                return new BigDecimal[] {BigDecimal.ONE, BigDecimal.valueOf(1001L), BigDecimal.valueOf(1002L)};
            case "biginteger":
                return new BigInteger[] {BigInteger.ONE, BigInteger.valueOf(1001L), BigInteger.valueOf(1002L)};
            case "boolean":
                return new Boolean[]{Boolean.TRUE,Boolean.FALSE};
            case "character":
            case "char":
                return new Character[] {'A','B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
                        '1','2', '3', '4', '5', '6', '7', '8', '9'};
        }
        // Null for every other type, including arrays, collections and beans.
        return null;
    }


    protected static Object[] buildEnumParamIteratorArray(Class srcClass, Class paramClass) {
        try {
            // Every enum has a static values() method, so it is invoked with a null target. Any
            // reflection failure gives null.
            Method m = paramClass.getMethod("values");
            return (Object[]) m.invoke(null);
        } catch (Exception ex) {
            return null;
        }
    }


}
