package com.pritatix.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelService;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HotFixUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.io.File;
import java.util.Observable;

/**
 * SDK 入口。initSDK 之后通过 getInstance() 调用，各接口转给 ChannelService。
 * 渠道在 SDK 配置加载成功后才创建，之前 getInstance() 已可用但渠道调用多为空操作。
 */
public class PritatixSDK {
	/**
	 * pritatix.properties 中的渠道列表，逗号分隔，如 googleplay,facebook
	 */
	public static final String CHANNELS = "channels";

	private static PritatixSDK gPritatixSDK;
	private static String gSdkDirectory;

	private ChannelService mChannelService;
	private ConfigObservable mObservable;

	/**
	 * 配置加载完成后通知 ChannelService 创建渠道
	 */
	private static class ConfigObservable extends Observable {
		/**
		 * setChanged is required, because without it notifyObservers does nothing.
		 */
		void configLoaded() {
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Private: instances come only from initSDK.
	 */
	private PritatixSDK() {
	}

	/**
	 * 未初始化时返回 null
	 */
	public static PritatixSDK getInstance() {
		return gPritatixSDK;
	}

	/**
	 * SDK 自己的文件目录（配置缓存等）：应用私有目录下的 pritatixSdk
	 */
	public static String getSdkDirectory() {
		return gSdkDirectory;
	}

	/**
	 * Each call builds a new instance, replaces the shared one and starts new patch and config
	 * requests.
	 */
	public static void initSDK(final Activity activity, IPritaTixCallback callback) {
		// Properties must load first, because the channel list and the debug log switch are read
		// from them.
		PropertiesUtil.defaultProperties(activity);
		gSdkDirectory = activity.getFilesDir().getPath() + File.separator + BaseConstantUtil.PRITATIX_FILE_PATH;

		// 热更新：启动时应用已下载的补丁，再检查并下载新补丁，下载完成后应用
		HotFixUtil.applyPatchOnLaunch(activity);
		// The handler is bound to the main looper, so patch messages are handled on the UI thread
		// whatever thread sends them.
		HotFixUtil.checkPatchInfo(activity, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A finished check starts the download with this same handler; any other message
				// code leads to applyPatch.
				if (msg.what == HotFixUtil.STATE_CHECK_COMPLETELY) {
					HotFixUtil.getPatch(this);
				} else {
					HotFixUtil.applyPatch(activity);
				}
			}
		});

		final PritatixSDK sdk = new PritatixSDK();
		// The observable is handed to ChannelService, which creates the channels when configLoaded
		// fires.
		sdk.mObservable = new ConfigObservable();
		// E.g. channels=googleplay,facebook gives two entries.
		String[] channels = PropertiesUtil.getPropertiesValues(CHANNELS, ",");
		sdk.mChannelService = new ChannelService(channels, sdk.mObservable, new CallBackService());
		sdk.mChannelService.initSDK(activity, callback);
		// Published only after the channel service exists, so no returned instance has a null
		// mChannelService.
		gPritatixSDK = sdk;

		// Config results are handled on the main looper; plugins are initialized before channels
		// are created.
		SdkConfigUtil.configSdk(new Handler(Looper.getMainLooper()) {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SdkConfigUtil.STATUS_SUCCESS:
					// 插件（如 Kochava）读取配置中的 appId，须在配置加载之后初始化
					PlugManager.getInstance().init(activity);
					// This is the only place channels get created, so they exist only after a
					// successful config load.
					sdk.mObservable.configLoaded();
					break;
				case SdkConfigUtil.STATUS_FAIL:
					// 再次请求，三次失败后 configSdk 改用默认配置
					SdkConfigUtil.configSdk(this);
					break;
				default:
					// Unknown status codes are logged only; they are neither retried nor reported
					// to the game.
					BaseUtil.logErrorMsg(ConstantUtil.TAG, "sdk config invalid");
					break;
				}
			}
		});
	}

	public void login(IPritaTixCallback callback) {
		mChannelService.login(callback);
	}

	public void pritatixLogin(IPritaTixCallback callback) {
		mChannelService.pritatixLogin(callback);
	}

	public void register(IPritaTixCallback callback) {
		mChannelService.register(callback);
	}

	public void findPwd(IPritaTixCallback callback) {
		mChannelService.findPwd(callback);
	}

	public void activate(IPritaTixCallback callback) {
		mChannelService.activate(callback);
	}

	/**
	 * 页面（如激活页）交回的登录用户 JSON，作为登录结果通知
	 */
	public void loginNotify(String userJson) {
		mChannelService.loginNotify(userJson);
	}

	public boolean logout(IPritaTixCallback callback) {
		return mChannelService.logout(callback);
	}

	public void pay(String payInfo, IPritaTixCallback callback) {
		mChannelService.pay(payInfo, callback);
	}

	public void connect(String channelName, Callable<Integer> callable) {
		mChannelService.connect(channelName, callable);
	}

	public void disconnect(String channelName, Callable<Integer> callable) {
		mChannelService.disconnect(channelName, callable);
	}

	public void getChannelExtInfo(String channelName, String info, Callable<String> callable) {
		mChannelService.getChannelExtInfo(channelName, info, callable);
	}

	public void share(String pluginName, String info, Callable<String> callable) {
		mChannelService.share(pluginName, info, callable);
	}

	public void request(String pluginName, String info, Callable<String> callable) {
		mChannelService.request(pluginName, info, callable);
	}

	public void submitScore(String pluginName, String leaderboardId, long score) {
		mChannelService.submitScore(pluginName, leaderboardId, score);
	}

	public void unlockAchievement(String pluginName, String achievementId, int steps) {
		mChannelService.unlockAchievement(pluginName, achievementId, steps);
	}

	public void showAchievements(String pluginName) {
		mChannelService.showAchievements(pluginName);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mChannelService.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume(IPritaTixCallback callback) {
		mChannelService.onResume();
	}

	public void onPause() {
		mChannelService.onPause();
	}

	public void onStop() {
		mChannelService.onStop();
	}

	/**
	 * 游戏销毁时调用，渠道随之释放资源（如解绑支付服务）
	 */
	public void destroy() {
		mChannelService.onDestroy();
	}
}
