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

    private static final IDataBeanUtil INSTANCE = new IDataBeanUtil();

    public static IDataBeanUtil getInstance() {
        return INSTANCE;
    }

    public static Object getClassNewInstance(Class clazz, Object[] args) {
        for (java.lang.reflect.Constructor<?> constructor : clazz.getConstructors()) {
            if (constructor.getParameterCount() == args.length) {
                try {
                    return constructor.newInstance(args);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Sets a bean property through its setter (a text or number value converted to a numeric or boolean parameter); a bean without it is left as it is. */
    public void setProperty(Object bean, String name, Object value) {
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (java.lang.reflect.Method method : bean.getClass().getMethods()) {
            if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                try {
                    method.invoke(bean, convert(value, method.getParameterTypes()[0]));
                    return;
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // try the next overload
                }
            }
        }
        // a bean without the property keeps what it has: the hub sets the features of every field kind this way
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value) || !(value instanceof String || value instanceof Number)) {
            return value;
        }
        String text = value.toString().trim();
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        }
        return value;
    }
}
