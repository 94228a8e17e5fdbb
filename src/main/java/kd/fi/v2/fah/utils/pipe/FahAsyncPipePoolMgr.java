/*
 * Manages asynchronous stream pipes, each backed by its own thread pool obtained from a supplier
 * function. The constructor eagerly builds one default pipe for every enum pipe type except
 * Custom_Temp. Callers then start, feed, wait on, inspect and stop a default pipe by its enum
 * type, and each of these calls goes through accessPipeInstance, which returns null when the type
 * or its slot has no pipe. Custom pipes are created once per key and kept in a concurrent map, and
 * the enum-based accessors never reach them.
 */
package kd.fi.v2.fah.utils.pipe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import kd.bos.threads.ThreadPool;
import kd.fi.v2.fah.utils.StringUtils;

public class FahAsyncPipePoolMgr
	{
		private Map<Object, RegisteredPipeInfo> customPipeStorage;//internal pipe map<pipeKey,pipe>
		private RegisteredPipeInfo[]            defaultPipes;//internal pipe array
		
		/**
		 * Receives the pool name and a two-element array holding the core and maximum thread
		 * counts, in that order.
		 */
		private final BiFunction<String, int[], ThreadPool> threadPoolSupplier;
		
		protected FahAsyncPipePoolMgr(BiFunction<String, int[], ThreadPool> threadPoolSupplier)//thread Pool Supplier function
		{
			this.threadPoolSupplier = threadPoolSupplier;
			customPipeStorage = new ConcurrentHashMap<>(4);
			
			initDefaultPipe();
		}
		
		protected ThreadPool createThreadPoolFunc(String name, int coreCnt, int maxCnt)
		{
			return threadPoolSupplier.apply(name, new int[] { coreCnt, maxCnt });
		}
		
		protected final void initDefaultPipe()
		{
			// Sized one less than the enum count because Custom_Temp is skipped. Every other type
			// is stored at its getIndex() slot, so those indices must fall within 0..length-2 or
			// the assignment throws.
			defaultPipes = new RegisteredPipeInfo[FahRegisteredAsyncPipeTypeEnum.values().length - 1];
			for (FahRegisteredAsyncPipeTypeEnum pipeType : FahRegisteredAsyncPipeTypeEnum.values())
			{
				if (pipeType != FahRegisteredAsyncPipeTypeEnum.Custom_Temp)
				{
					int                       defaultMaxThreadCnt = pipeType.getDefaultMaxThreadCnt();
					// The core count is 0, and the type's default maximum caps both the pool and
					// the pipe's consumer count.
					ThreadPool                pool                = createThreadPoolFunc(pipeType.name(), 0, defaultMaxThreadCnt);
					// The pool's submit method is how the pipe launches consumer tasks, and no
					// data consumer is passed for default pipes.
					FahAsyncStreamPipe<Object> pipe                = new FahAsyncStreamPipe<Object>(defaultMaxThreadCnt, pool::submit);
					pipe.getPipeCfgInfo().setQueuePreConsumerThreshold(pipeType.getDefaultMaxQueuePreThread());
					defaultPipes[pipeType.getIndex()] = new RegisteredPipeInfo<Object>(pipeType, pipe, pool);
				}
			}
		}
		
		protected <E> RegisteredPipeInfo<E> createCustomPipeRegisterInfo(String pipeKey, int maxConsumerCnt, int maxQueuePreConsumer, BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> dataConsumer)
		{
			if (StringUtils.isEmpty(pipeKey))
			{
				// A null or empty key is rejected before any thread pool is created.
				throw new IllegalArgumentException("Pipe cannot be null!");
			}
			ThreadPool pool = createThreadPoolFunc(pipeKey, 0, maxConsumerCnt);
			FahAsyncStreamPipe<E> pipe = new FahAsyncStreamPipe<E>(maxConsumerCnt, pool::submit, dataConsumer);
			pipe.getPipeCfgInfo().setQueuePreConsumerThreshold(maxQueuePreConsumer);
			return new RegisteredPipeInfo<E>(pipeKey, pipe, pool);
		}
		
		public <E> RegisteredPipeInfo<E> registerCustomPipeInstance(String pipeKey, int maxConsumerCnt, int maxQueuePreConsumer, BiConsumer<Integer, IFahIAsyncStreamDataBlock<E>> dataConsumer)
		{
			// The key is checked before creation, so a duplicate key returns the existing info and
			// ignores the new sizes and consumer. A null key makes ConcurrentHashMap throw
			// NullPointerException.
			return customPipeStorage.computeIfAbsent(pipeKey, (v) -> createCustomPipeRegisterInfo(pipeKey, maxConsumerCnt, maxQueuePreConsumer, dataConsumer));
		}
		
		public <E> RegisteredPipeInfo<E> removeCustomPipeInstance(String pipeKey)
		{
			// Only drops the map entry; the removed pipe and its pool are returned as they are,
			// and null is returned if the key was absent.
			return customPipeStorage.remove(pipeKey);
		}
		
		public Boolean startPipe(FahRegisteredAsyncPipeTypeEnum pipeType)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.startPipe());
		}
		
		public void stopPipe(FahRegisteredAsyncPipeTypeEnum pipeType, boolean force)
		{
			accessPipeInstance(pipeType, (pipe) ->
			{
				pipe.close(force);
				return true;
			});
		}
		
		public Integer getPipeWaitingDataBlockCnt(FahRegisteredAsyncPipeTypeEnum pipeType)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.getWaitingDataBlockCnt());
		}
		
		protected <T> T accessPipeInstance(FahRegisteredAsyncPipeTypeEnum pipeType, Function<FahAsyncStreamPipe, T> accessFunc, T default_value)
		{
			// A null type or a negative index yields default_value without touching the array.
			if (pipeType == null || pipeType.getIndex() < 0)
			{
				return default_value;
			}
			
			RegisteredPipeInfo pipe_info;
			if ((pipe_info = defaultPipes[pipeType.getIndex()]) != null)
			{
				FahAsyncStreamPipe pipe;
				if ((pipe = pipe_info.getPipe()) == null)
				{
					return default_value;
				}
				
				return accessFunc.apply(pipe);
			}
			
			return default_value;
		}
		
		protected <T> T accessPipeInstance(FahRegisteredAsyncPipeTypeEnum pipeType, Function<FahAsyncStreamPipe, T> accessFunc)
		{
			// The default is null, so the public Boolean and Integer accessors return null rather
			// than a value when no pipe is found.
			return accessPipeInstance(pipeType, accessFunc, null);
		}
		
		public <E> FahAsyncStreamPipe<E> getPipe(FahRegisteredAsyncPipeTypeEnum pipeType)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe);
		}
		
		public <E> IFahIAsyncStreamDataBlock<E> putToQueue(FahRegisteredAsyncPipeTypeEnum pipeType, E srcData, boolean wait)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.putToQueue(srcData, wait));
		}
		
		public void waitQueueDataCompleted(FahRegisteredAsyncPipeTypeEnum pipeType)
		{
			// The access function's result is discarded; the call is made only for its side
			// effect.
			accessPipeInstance(pipeType, (pipe) -> pipe.waitQueueDataCompleted());
		}
		
		public Integer getWaitingDataBlockCnt(FahRegisteredAsyncPipeTypeEnum pipeType)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.getWaitingDataBlockCnt());
		}
		
		public Integer getActiveConsumerCnt(FahRegisteredAsyncPipeTypeEnum pipeType)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.getActiveConsumerCnt());
		}
		
		/**
		 * Passes the caller's per-consumer size through, unlike the overload below, which uses the
		 * pipe's configured threshold.
		 */
		public Integer getMaxQueueSize(FahRegisteredAsyncPipeTypeEnum pipeType, int queueSizePreConsumer)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.getPipeCfgInfo().getMaxQueueSize(queueSizePreConsumer));
		}
		
		public Integer getMaxQueueSize(FahRegisteredAsyncPipeTypeEnum pipeType)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.getPipeCfgInfo().getMaxQueueSize());
		}
		
		public Boolean isQueueFull(FahRegisteredAsyncPipeTypeEnum pipeType, int queueSizePreConsumer)
		{
			return accessPipeInstance(pipeType, (pipe) -> pipe.isQueueFull(queueSizePreConsumer));
		}
	}
