/*
 * Supplies default behaviour for every IChannelService entry point, built around the host Activity
 * and config values that initSDK stores. initSDK must run first, since nearly every other method
 * uses mActivity for toasts, dialogs, activity launches or plugin lookups. Account, payment and
 * page entry points mostly show a short toast, while the game-data reports and lifecycle hooks
 * write debug logs. onNewIntent and onActivityResult pass their arguments to the PlugManager
 * singleton, and each plugin method looks up a named plug there, calling it only when the lookup
 * returns non-null. The deprecated lifecycle overloads that take a callback are final and delegate
 * to the no-argument versions.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BaseService implements IChannelService {

	/**
	 * Host activity assigned by initSDK and null until then; it is the context for toasts, the
	 * quit dialog, SdkActivity launches and every PlugManager lookup.
	 */
	protected Activity mActivity;
	/**
	 * Assigned by initSDK; no method in this class reads it.
	 */
	protected IPritaTixCallback mIPritaTixCallback;

	/**
	 * Game identifiers, media and channel number are copied from PropertiesUtil once in initSDK
	 * and are not refreshed later.
	 */
	protected String mGame;
	protected String mMedia;
	protected String mGameName;
	/**
	 * Holds one of two ActivityInfo sensor constants chosen in initSDK, and that value is applied
	 * to the activity at once.
	 */
	protected int mScreenOrientation;
	protected String mChannelNo;

	@Override
	public void initSDK(Activity activity, IPritaTixCallback pritaTixCallback) {
		this.mActivity = activity;
		this.mIPritaTixCallback = pritaTixCallback;
		this.mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		this.mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		this.mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		this.mMedia = PropertiesUtil.getPropertiesValue("media");
		
		// Only the exact string "0" selects sensor landscape; null, empty, "1" or any other value
		// falls to sensor portrait, so a typo in the setting silently gives portrait.
		String screenOrientationString =  PropertiesUtil.getPropertiesValue("screenOrientation");
		if("0".equals(screenOrientationString)){//横屏
			this.mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}else{//竖屏
			this.mScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}
		
		// 设置旋转模式
		this.mActivity.setRequestedOrientation(mScreenOrientation);
	}

	/**
	 * Does nothing and is not declared in IChannelService, so it is only reachable through a
	 * BaseService reference.
	 */
	public void setChannel(String channel) {
	}

	/**
	 * Packs url, objectName and the JSON under the keys "url", "objectName" and "userInfo" and
	 * starts SdkActivity for a result with request code 1. The key names are plain strings, so
	 * renaming one here must be matched wherever these extras are read.
	 */
	protected void openSDKActivity(String objectName, String url, String json) {
		Bundle bundle = new Bundle();
		/* 传递参数 */
		bundle.putString("url", url);
		bundle.putString("objectName", objectName);
		bundle.putString("userInfo", json);
		Intent intent = new Intent();
		intent.setClass(mActivity, SdkActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, 1);
	}
	
	
	/**
	 * Same launch as the three-argument overload, with the extra "layout" key also set in the
	 * bundle.
	 */
	protected void openSDKActivity(String objectName, String url, String json,String layout) {
		Bundle bundle = new Bundle();
		/* 传递参数 */
		bundle.putString("url", url);
		bundle.putString("objectName", objectName);
		bundle.putString("userInfo", json);
		bundle.putString("layout", layout);
		
		Intent intent = new Intent();
		intent.setClass(mActivity, SdkActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivityForResult(intent, 1);
	}
	
	
	@Override
	public boolean logout(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
		
		return false;
	}

	/**
	 * Shows a confirm dialog and returns true immediately, before the user chooses, so a true
	 * result only means the dialog is up. The title and the confirm button both use the
	 * lt_quit_text resource.
	 */
	@Override
	public boolean quit(IPritaTixCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(ResUtil.getString(mActivity, "lt_quit_text"));
		builder.setMessage(ResUtil.getString(mActivity, "lt_quit_msg"));
		builder.setPositiveButton(ResUtil.getString(mActivity, "lt_quit_text"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish() only requests teardown; System.exit(0) right after it ends the
						// process from this click handler, so the activity's later lifecycle
						// callbacks do not get a chance to run.
						mActivity.finish();
						System.exit(0);
					}
				});
		// The cancel listener is empty; the dialog closes and the game continues.
		builder.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		return true;
	}

	@Override
	public void login(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void wxLogin() {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void register(final IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void findPwd(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void modifyPwd(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void pay(String payInfo, IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void security(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void protocol(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void accountCenter(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void switchAccount(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void rechargeList(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void spendingList(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void destroy() {
		// Only logs; the deprecated destroy(callback) also lands here.
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用destroy无参 接口");
	}

	@Override
	public void pritatixLogin(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void bindAccount(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void unbindAccount(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void upgradePhone(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void bindPhone(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void activate(IPritaTixCallback callback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void loginReport(String loginInfo, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用loginReport 接口--》" + loginInfo);
	}

	@Override
	public void qqLogin(IPritaTixCallback callback) {
	}

	@Override
	public void wxLogin(IPritaTixCallback callback) {
	}

	/**================生命周期管理================**/
	@Override
	public void onStart() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStart无参 接口");
	}

	@Override
	public void onDestroy() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onDestroy无参 接口");
	}

	@Override
	public void onResume() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onResume无参 接口");
	}

	@Override
	public void onPause() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onPause无参 接口");
	}

	@Override
	public void onStop() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStop 接口");
	}

	@Override
	public void onRestart() {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRestart 接口");
	}

	@Override
	public void onNewIntent(Intent intent) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onNewIntent 接口");
		// Hands the intent to all plugins through PlugManager, so a subclass overriding this
		// without calling super stops that forwarding.
		PlugManager.getInstance().onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onActivityResult 接口");
		// Codes pass through unchanged, including request code 1 used by openSDKActivity, so
		// PlugManager sees those results as well.
		PlugManager.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Final, so a subclass cannot change these deprecated forms; overriding the no-argument
	 * version covers both call styles, and the callback argument is dropped.
	 */
	@Override
	@Deprecated
	public final void onStart(IPritaTixCallback callback) {
		this.onStart();
	}

	@Override
	@Deprecated
	public final void destroy(IPritaTixCallback callback) {
		this.destroy();
	}

	@Override
	@Deprecated
	public final void onPause(IPritaTixCallback callback) {
		this.onPause();
	}

	@Override
	@Deprecated
	public final void onResume(IPritaTixCallback callback) {
		this.onResume();
	}

	@Override
	@Deprecated
	public final void onDestroy(IPritaTixCallback callback) {
		this.onDestroy();
	}

	@Override
	@Deprecated
	public final void onStop(IPritaTixCallback callback) {
		this.onStop();
	}

	@Override
	@Deprecated
	public final void onRestart(IPritaTixCallback callback) {
		this.onRestart();
	}

	@Override
	@Deprecated
	public final void onNewIntent(IPritaTixCallback callback,Intent intent) {
		this.onNewIntent(intent);
	}

	@Override
	@Deprecated
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data, IPritaTixCallback callback) {
		this.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPropertiesValue(String key) {
		// A null or empty value for the requested key is replaced by the "channelType" setting.
		// For example, if "media" is unset, getPropertiesValue("media") returns the channel type,
		// and it can still be null when that setting is also missing.
		String value = PropertiesUtil.getPropertiesValue(key);
		if (value == null || "".equals(value)) {
			value = PropertiesUtil.getPropertiesValue("channelType");
		}
		return value;
	}

	@Override
	public void fastRegister(IPritaTixCallback pritaTixCallback) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void helper(String gameRoleLevel, String gameRoleName, String gameZone, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用helper 接口");
	}

	@Override
	public void levelUpReport(String info, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + info);
	}

	@Override
	public void createRoleReport(String role, IPritaTixCallback callback) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + role);
	}

	@Override
	public void helperUnLogin(IPritaTixCallback callback) {
	}

	@Override
	public void loginNotify(String user) {
	}
	
	/*-------------------------监控插件接口---------------------------*/
	@Override
	public void eventReport(String pluginName,String tag,String msg){
		// An empty or null plugin name broadcasts the event to every monitor plug in PlugManager's
		// map, skipping null entries; the order follows that map's iteration.
		if(TextUtils.isEmpty(pluginName)){
			Map<String, MonitorPlug> monitorPlugs = PlugManager.getInstance().getMonitorPlugs();
			Set<Entry<String, MonitorPlug>> entrySet = monitorPlugs.entrySet();
			for (Entry<String, MonitorPlug> entry : entrySet) {
				MonitorPlug plug = entry.getValue();
				if(plug!=null){
					plug.eventReport(tag, msg);
				}
			}
		}else{
			// A named plug is looked up with mActivity, and an unknown name leaves the event
			// unreported without any error.
			MonitorPlug plug = PlugManager.getInstance().getMonitorPlug(pluginName,mActivity);
			if(plug!=null){
				plug.eventReport(tag, msg);
			}
		}
	}
	
	
	/*-------------------------工具插件接口---------------------------*/
	
	@Override
	public void start(String pluginName,Callable<Object> callable) {
		// When no tool plug exists under this name, nothing starts and the callable is never
		// invoked.
		ToolPlug plugin = PlugManager.getInstance().getToolPlug(pluginName, mActivity);
		if (plugin != null) {
			plugin.start(mActivity,callable);
		}
	}

	@Override
	public void close(String pluginName) {
		// Closing an unknown plugin name is a no-op.
		ToolPlug plugin = PlugManager.getInstance().getToolPlug(pluginName, mActivity);
		if (plugin != null) {
			plugin.close();
		}
	}
	
	/*-------------------------渠道插件接口---------------------------*/

	@Override
	public void share(String pluginName,String info, Callable<String> callable) {
		// The social-plugin methods share this pattern: look up by name with mActivity, then
		// delegate. If the lookup returns null, the callable is never called, so callers must not
		// rely on always getting an answer.
		SocialPlug plugin = PlugManager.getInstance().getSocialPlug(pluginName, mActivity);
		if (plugin != null) {
			plugin.share(info, callable);
		}
	}

	@Override
	public void request(String pluginName,String info, Callable<String> callable) {
		SocialPlug plugin = PlugManager.getInstance().getSocialPlug(pluginName, mActivity);
		if (plugin != null) {
			plugin.request(info, callable);
		}
	}

	@Override
	public void invite(String pluginName,String info, Callable<String> callable) {
		SocialPlug plugin = PlugManager.getInstance().getSocialPlug(pluginName, mActivity);
		if (plugin != null) {
			plugin.invite(info, callable);
		}
	}

	@Override
	public void connect(String pluginName,Callable<Integer> callable) {
	}

	@Override
	public void disconnect(String pluginName,Callable<Integer> callable) {
	}

	@Override
	public void submitScore(String pluginName,String leaderboardId, long score) {
		SocialPlug plugin = PlugManager.getInstance().getSocialPlug(pluginName, mActivity);
		if (plugin != null) {
			// The score passes through as a long with no range check here.
			plugin.submitScore(leaderboardId, score);
		}
	}

	@Override
	public void showLeaderboards(String pluginName) {
		SocialPlug plugin = PlugManager.getInstance().getSocialPlug(pluginName, mActivity);
		if (plugin != null) {
			// The activity is passed so the plug can display its leaderboard UI on top of the
			// game.
			plugin.showLeaderboards(mActivity);
		}
	}

	@Override
	public void unlockAchievement(String pluginName,String achievementId, int steps) {
		SocialPlug plugin = PlugManager.getInstance().getSocialPlug(pluginName, mActivity);
		if (plugin != null) {
			// The achievement id and the step count are passed through without any check.
			plugin.unlockAchievement(achievementId, steps);
		}
	}

	@Override
	public void showAchievements(String pluginName) {
		SocialPlug plugin = PlugManager.getInstance().getSocialPlug(pluginName, mActivity);
		if (plugin != null) {
			plugin.showAchievements(mActivity);
		}
	}

	@Override
	public void showHelpPage() {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void getChannelExtInfo(String channelName,String info,Callable<String> callable) {
		Toast.makeText(mActivity, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
	}


}
