package com.pritatix.sdk.callback;

/**
 * 通用回调，结果通过 call 返回
 */
public interface Callable<T> {
	/**
	 * May be called with null when there is no value, as CountdownWidget does when it finishes.
	 */
	public void call(T result);
}
