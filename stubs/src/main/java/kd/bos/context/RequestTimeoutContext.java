// Stand-in for the platform's request timeout context, written from this project's calls: when the request started.
package kd.bos.context;

public class RequestTimeoutContext {
    private final long startTime = System.currentTimeMillis();

    public long getStartTime() {
        return startTime;
    }
}
