/*
 * Binds a pipe and its consumer thread pool under a string key, which getItemKey exposes through
 * IDataItemKey. The enum-based constructor uses the constant's name as the key. The string-based
 * constructor runs that path with Custom_Temp and then replaces the key, so several custom pipes
 * share one type but differ in key. The config accessors delegate to the pipe; with a null pipe
 * the getter returns null and the setter does nothing.
 */
package kd.fi.v2.fah.utils.pipe;

import kd.bos.threads.ThreadPool;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * <h1> 已注册管道信息：管道注册键、管道类型、管道实例及其线程池 </h1>
 *
 * @param <E> 注册管道的数据块消息类型
 */
public class RegisteredPipeInfo<E> implements IDataItemKey<String> {

    /**
     * 管道注册键
     */
    protected String pipeRegisterKey;

    /**
     * {@link FahRegisteredAsyncPipeTypeEnum} 管道类型
     *
     * @see FahRegisteredAsyncPipeTypeEnum#index
     */
    protected FahRegisteredAsyncPipeTypeEnum pipeType;

    /**
     * 管道对象实例
     */
    protected FahAsyncStreamPipe<E> pipe;

    /**
     * 管道对应消费者的 线程池
     */
    protected ThreadPool threadPool;

    public RegisteredPipeInfo(FahRegisteredAsyncPipeTypeEnum pipeType, FahAsyncStreamPipe<E> pipe, ThreadPool threadPool) {
        this.pipeType = pipeType;
        this.pipe = pipe;
        this.threadPool = threadPool;
        // A null pipeType throws NullPointerException here. Create_XLA, for example, gets the key
        // "Create_XLA".
        this.pipeRegisterKey = pipeType.name();
    }

    public RegisteredPipeInfo(String pipeRegisterKey, FahAsyncStreamPipe<E> pipe, ThreadPool threadPool) {
        // The key is briefly "Custom_Temp" until the next line replaces it with the given key.
        this(FahRegisteredAsyncPipeTypeEnum.Custom_Temp, pipe, threadPool);
        this.pipeRegisterKey = pipeRegisterKey;
    }

    /**
     * <h2>开始管道</h2>
     */
    public void startPipe() {
        // Starts the pipe only if it is stopped, so repeated calls do not restart a running pipe.
        // The pipe must not be null here.
        if (this.pipe.isStopped()) {
            this.pipe.startPipe();
        }
    }

    /**
     * <h2>当前数据项的key 获取</h2>
     *
     * @return {@link String} 当前数据项的key
     */
    @Override
    public String getItemKey() {
        return this.pipeRegisterKey;
    }

    public FahRegisteredAsyncPipeTypeEnum getPipeType() {
        return pipeType;
    }

    public void setPipeType(FahRegisteredAsyncPipeTypeEnum pipeType) {
        this.pipeType = pipeType;
    }

    public FahAsyncStreamPipe<E> getPipe() {
        return pipe;
    }

    public void setPipe(FahAsyncStreamPipe<E> pipe) {
        this.pipe = pipe;
    }

    public ThreadPool getThreadPool() {
        return threadPool;
    }

    public void setThreadPool(ThreadPool threadPool) {
        this.threadPool = threadPool;
    }

    public FahPipeCfgInfo getPipeCfgInfo() {
        return pipe != null ? pipe.getPipeCfgInfo() : null;
    }

    public void setPipeCfgInfo(FahPipeCfgInfo pipeCfgInfo) {
        if (pipe != null) {
            pipe.setPipeCfgInfo(pipeCfgInfo);
        }
    }

    public String getPipeRegisterKey() {
        return pipeRegisterKey;
    }

    public void setPipeRegisterKey(String pipeRegisterKey) {
        this.pipeRegisterKey = pipeRegisterKey;
    }

}
