package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * Contract that each channel implementation fulfils. Numbered entries mirror the public SDK calls,
 * and each lifecycle hook has both a current no-argument form and a deprecated form that takes a
 * callback.
 */
public interface IChannelService {

	/**
	 * 1、登录接口<br>
	 */
	public void login(IPritaTixCallback callback);
	
	/**
	 * 2、下发登录信息<br>
	 */
	public void loginNotify(String userJson);

	/**
	 * 3、切换账号<br>
	 */
	public void switchAccount(IPritaTixCallback callback);

	/**
	 * 4、注销接口<br>
	 */
	public boolean logout(IPritaTixCallback callback);

	/**
	 * 5、退出游戏<br>
	 * return true:游戏中弹出其他对话框，游戏退出； false:游戏自行进行退出操作
	 */
	public boolean quit(IPritaTixCallback callback);

	/**
	 * 6、支付接口<br>
	 */
	public void pay(String payJson, IPritaTixCallback callback);

	/**
	 * 8、充值记录<br>
	 */
	public void rechargeList(IPritaTixCallback callback);

	/**
	 * 9、消费记录<br>
	 */
	public void spendingList(IPritaTixCallback callback);

	/**
	 * 10、账户中心<br>
	 */
	public void accountCenter(IPritaTixCallback callback);

	/**
	 * 11、提交游戏数据<br>
	 */
	public void loginReport(String info, IPritaTixCallback callback);

	/**
	 * 13、获取配置值<br>
	 * 
	 * @return 配置值，为空时返回渠道类型
	 */
	public String getPropertiesValue(String key);

	/**
	 * 14、提交游戏数据<br>
	 */
	public void levelUpReport(String info, IPritaTixCallback callback);

	/**
	 * 15、创建角色时数据<br>
	 */
	public void createRoleReport(String info, IPritaTixCallback callback);

	/**
	 * 16、游客转正<br>
	 */
	public void helperUnLogin(IPritaTixCallback callback);

	/**
	 * 17、登录<br>
	 */
	public void pritatixLogin(IPritaTixCallback callback);

	/**
	 * 18、绑定账号<br>
	 */
	public void bindAccount(IPritaTixCallback callback);

	/**
	 * 19、注册<br>
	 */
	public void register(IPritaTixCallback callback);
	
	/**
	 * 20、快速注册<br>
	 */
	public void fastRegister(IPritaTixCallback callback);

	/**
	 * 21、修改密码<br>
	 */
	public void modifyPwd(IPritaTixCallback callback);
	/**
	 * 22、qq<br>
	 */
	public void qqLogin(IPritaTixCallback callback);
	
	/**
	 * 23、wx<br>
	 */
	public void wxLogin(IPritaTixCallback callback);
	
	/**
	 * 24、wx<br>
	 */
	public void wxLogin();

	/**
	 * 25、解绑<br>
	 */
	public void unbindAccount(IPritaTixCallback callback);

	/**
	 * 26、升级手机<br>
	 */
	public void upgradePhone(IPritaTixCallback callback);

	/**
	 * 27、绑定手机<br>
	 */
	public void bindPhone(IPritaTixCallback callback);

	/**
	 * 28、激活<br>
	 */
	public void activate(IPritaTixCallback callback);

	/**
	 * 29、找回密码<br>
	 */
	public void findPwd(IPritaTixCallback callback);

	/**
	 * 30、安全中心<br>
	 */
	public void security(IPritaTixCallback callback);

	/**
	 * 31、协议<br>
	 */
	public void protocol(IPritaTixCallback callback);

	/**
	 * Called first with the host activity. Implementations keep this activity and use it for all
	 * later UI calls.
	 */
	public void initSDK(Activity pActivity, IPritaTixCallback callback);

	/**
	 * The base implementation only logs this call, ignoring its arguments.
	 */
	public void helper(String gameRoleLevel, String gameRoleName, String gameZone, IPritaTixCallback callback);

	// 生命周期

	@Deprecated
	public void onStart(IPritaTixCallback callback);

	/**
	 * Each lifecycle method is expected to be called from the matching callback of the host
	 * activity.
	 */
	public void onStart();

	@Deprecated
	public void onResume(IPritaTixCallback callback);

	public void onResume();

	@Deprecated
	public void onPause(IPritaTixCallback callback);

	public void onPause();

	@Deprecated
	public void onStop(IPritaTixCallback callback);

	public void onStop();

	@Deprecated
	public void onDestroy(IPritaTixCallback callback);

	public void onDestroy();

	@Deprecated
	public void destroy(IPritaTixCallback callback);

	/**
	 * Separate from onDestroy. The base class logs both calls but gives them no ordering
	 * relationship.
	 */
	public void destroy();

	@Deprecated
	public void onRestart(IPritaTixCallback callback);

	public void onRestart();

	@Deprecated
	public void onNewIntent(IPritaTixCallback callback, Intent intent);

	/**
	 * Must be forwarded by the host activity so that plugins can react to new intents.
	 */
	public void onNewIntent(Intent intent);

	@Deprecated
	public void onActivityResult(int requestCode, int resultCode, Intent data, IPritaTixCallback callback);

	/**
	 * Must be forwarded by the host activity. Results for SdkActivity come back with request code
	 * 1.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/*-------------------------监控插件接口---------------------------*/
	public void eventReport(String pluginName, String tag, String msg);
	
	/*-------------------------工具插件接口---------------------------*/
	/**
	 * 启动插件
	 * 
	 * @param pluginName 插件名称
	 * @param callable 回调
	 */
	public void start(String pluginName,Callable<Object> callable);		//start
	
	 /**
	 * 关闭插件
	 * 
	 * @param pluginName 插件名称
	 */
	public void close(String pluginName);			//close
	
	/*-------------------------渠道插件接口---------------------------*/
	
	/**
	 * 分享
	 * 
	 * @param pluginName 插件名称
	 * @param json 参数
	 * @param callable 回调
	 */
	public void share(String pluginName,String json, Callable<String> callable);
	
	/**
	 * 请求数据
	 * 
	 * @param pluginName 插件名称
	 * @param json 参数
	 * @param callable 回调
	 */
	public void request(String pluginName,String json, Callable<String> callable);
	
	/**
	 * 好友邀请
	 * 
	 * @param pluginName 插件名称
	 * @param json 参数
	 * @param callable 回调
	 */
	public void invite(String pluginName,String json, Callable<String> callable);
	
	/**
	 * 连接设备
	 * 
	 * @param pluginName 插件名称
	 * @param callable 回调
	 */
	public void connect(String pluginName,Callable<Integer> callable);					//connect
	
	/**
	 * 断开设备
	 * 
	 * @param pluginName 插件名称
	 * @param callable 回调
	 */
	public void disconnect(String pluginName,Callable<Integer> callable);				//disconnect
	
	/**
	 * 提交分数
	 * 
	 * @param pluginName 插件名称
	 * @param leaderboardId 排行榜ID
	 * @param score 分数
	 */
	public void submitScore(String pluginName,String leaderboardId, long score);		//submitScore
	
	/**
	 * 显示排行榜
	 * 
	 * @param pluginName 插件名称
	 */
	public void showLeaderboards(String pluginName);									//showLeaderboards
	
	/**
	 * 解锁成就
	 * 
	 * @param pluginName 插件名称
	 * @param achievementId 成就ID
	 * @param steps 步数
	 */
	public void unlockAchievement(String pluginName,String achievementId, int steps);	//unlockAchievement
	
	/**
	 * 显示成就
	 * 
	 * @param pluginName 插件名称
	 */
	public void showAchievements(String pluginName);									//showAchievements
	
	/**
	 * 显示帮助
	 */
	public void showHelpPage();														//showHelpPage
	
	/**
	 * 获取渠道扩展数据
	 * 
	 * @param pluginName 插件名称
	 * @param json 参数
	 * @param callable 回调
	 */
	public void getChannelExtInfo(String pluginName,String json, Callable<String> callable);

}
