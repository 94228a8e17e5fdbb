// Stand-in for the vendor module's kd.fi.bd.util.bean.IDataBeanUtil, written from this project's calls.
package kd.fi.bd.util.bean;

public class IDataBeanUtil {
    public static Class getClassByName(String className) {
        try {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object getClassNewInstance(Class clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
