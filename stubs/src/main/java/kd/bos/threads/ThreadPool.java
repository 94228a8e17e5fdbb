// Stand-in for the platform's kd.bos.threads.ThreadPool, written from this project's calls: a named pool that hands
// its tasks on to an ExecutorService.
package kd.bos.threads;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ThreadPool {

    private final String name;
    private final ExecutorService executor;

    public ThreadPool(String name, ExecutorService executor) {
        this.name = name;
        this.executor = executor;
    }

    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    public String getName() {
        return name;
    }

    public void close() {
        executor.shutdown();
    }
}
