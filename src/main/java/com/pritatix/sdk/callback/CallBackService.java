package com.pritatix.sdk.callback;

import com.pritatix.sdk.plug.PlugManager;

/**
 * SDK 的上报服务：把登录、支付、注册结果交给 PlugManager，由其分发给各监控插件。
 * 游戏自身的回调由调用方直接通知，这里不再重复回调。
 */
public class CallBackService {

	/**
	 * The callback argument is not used here; results go only to PlugManager.
	 */
	public void loginCallBack(String result, IPritaTixCallback callback) {
		PlugManager.getInstance().login(result);
	}

	public void payCallBack(String result, IPritaTixCallback callback) {
		PlugManager.getInstance().pay(result);
	}

	public void registerCallBack(String result, IPritaTixCallback callback) {
		PlugManager.getInstance().register(result);
	}
}
