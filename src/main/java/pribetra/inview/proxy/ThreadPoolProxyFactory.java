/*
 * Static entry point that returns the normal ThreadPoolProxy.
 */
package pribetra.inview.proxy;

/**
 * 
 * 线程池代理工厂
 *
 */
public class ThreadPoolProxyFactory {

	/**
	 * 获取普通线程池代理对象（单例）
	 */
	public static ThreadPoolProxy createNormalPoolProxy()
	{
		return ThreadPoolProxy.createNormalThreadPoolProxy();
	}
}
