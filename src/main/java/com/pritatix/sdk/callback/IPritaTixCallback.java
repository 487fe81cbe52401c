package com.pritatix.sdk.callback;

/**
 * SDK 回调给游戏的接口，结果均为 JSON 字符串
 */
public interface IPritaTixCallback {
	public void loginCallBack(String result);

	/**
	 * Implementations must match the spelling loginOutCallBack exactly.
	 */
	public void loginOutCallBack(String result);

	public void payCallBack(String result);

	public void quitCallBack(String result);
}
