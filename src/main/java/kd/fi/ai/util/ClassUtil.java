/*
 * Creates an object from a class name through its no-argument constructor and logs any failure.
 */
package kd.fi.ai.util;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * 类工具：按类名创建实例
 */
public class ClassUtil {

    private static final Log log = LogFactory.getLog(ClassUtil.class);

    /**
     * 按类名以无参构造创建实例，失败时返回null
     */
    public static Object newInstance(String className) {
        try {
            // The name is trimmed first. A missing class, no suitable constructor, a failing
            // constructor or a null name each end in the catch below and return null.
            return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            log.error("无法创建类实例" + className, e);
            return null;
        }
    }
}
