// Stand-in for the platform's kd.bos.logging.Log, written from this project's calls.
package kd.bos.logging;

public interface Log {
    void info(String msg, Object... args);

    void warn(String msg);

    void error(String msg);

    void error(Throwable e);

    void error(String msg, Throwable e);

    void error(String msg, Object... args);

    void debug(String msg);

    void debug(String msg, Object... args);

    boolean isInfoEnabled();
}
