package com.pritatix.sdk.callback;

/**
 * 登录结果监听，由 PlugManager 在登录上报时通知
 */
public interface IOnLoginListener {
	/**
	 * Only the data string is passed; the listener has no way to answer.
	 */
	public void onLogin(String data);
}
