/*
 * Turns a throwable's stack trace, as printStackTrace writes it (causes included), into one
 * string.
 */
package kd.fi.ai.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常信息工具类
 */
public class ThrowableHelper {

    /**
     * 异常的堆栈信息文本
     */
    public static String toString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
