// Stand-in for the platform's kd.bos.logging.Log, written from this project's calls.
package kd.bos.logging;

public interface Log {
    void info(String msg, Object... args);
}
