/*
 * Wraps ThreadPoolExecutor as one shared pool obtained through createNormalThreadPoolProxy; the
 * overridden submit, execute and remove pass straight to the executor.
 */
package pribetra.inview.proxy;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 线程池封装类
 *
 */
public class ThreadPoolProxy extends ThreadPoolExecutor {
	
	private static ThreadPoolProxy mThreadPoolExecutor;
	int mCorePoolSize;
	int mMaximumPoolSize;
	long mKeepAliveTime;
	
	private ThreadPoolProxy(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue)
	{
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		mCorePoolSize = corePoolSize;
		mMaximumPoolSize = maximumPoolSize;
		mKeepAliveTime = keepAliveTime;
	}
	
	/**
	 * 提交任务
	 */
	@Override
	public Future<?> submit(Runnable task)
	{
		// Unlike execute, submit wraps the task in a FutureTask, so an exception thrown by the
		// task is kept in the returned Future instead of reaching the worker thread.
		Future<?> submitResult = super.submit(task);
		return submitResult;
	}
	
	/**
	 * 执行任务
	 */
	@Override
	public void execute(Runnable task) {
		super.execute(task);
	}
	
	/**
	 * 取消一个任务
	 */
	@Override
	public boolean remove(Runnable task) {
		super.remove(task);
		return true;
	}

	/**
	 * 获取线程池代理对象（单例）
	 */
	public static ThreadPoolProxy createNormalThreadPoolProxy()
	{
		// Lazy creation without synchronization; pool settings are five core and five max threads
		// with a keep-alive of 3000 ms.
		if (mThreadPoolExecutor == null)
		{
			// With an unbounded LinkedBlockingQueue, tasks beyond the five running ones wait in
			// the queue and no thread above the core count is started. Because core equals max,
			// the keep-alive retires no thread unless allowCoreThreadTimeOut is turned on.
			mThreadPoolExecutor = new ThreadPoolProxy(5,5, 3000,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		}
		return mThreadPoolExecutor;
	}
}
