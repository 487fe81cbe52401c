/*
 * Sends WeChat Moments and Sina Weibo shares through ShareSDK and reports each outcome as
 * commonCallback JSON tagged COMMON_ACTION_SOCIAL. initSDK runs first: it initializes MobSDK and
 * registers each platform's keys from the params JSON. share stores the callback and plat in
 * static fields that the shared listener reads when ShareSDK reports back. A second share before
 * the first finishes therefore changes where, and under which plat, the first result is reported.
 * Status 0 means completed, 1 means error or cancel, and 98 means the Weibo app is not installed.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareSdkUtil {
	private static IGameCallback mCallback;
	public static String PLAT_WEIXIN_SHARE = "weixin";
	public static String PLAT_WEIBO_SHARE = "weibo";
	
    /**
     * Overwritten by each share call and read by the listener, so results carry the plat of the
     * latest share.
     */
    public static String plat = PLAT_WEIXIN_SHARE;
	/**
	 * One listener serves both platforms; error and cancel both map to status 1.
	 */
	private static PlatformActionListener mListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable error) {
			MyLog.i("callCommon sharesdk error code: " + action
					+ ", error msg: " + error.getMessage());
			startCallback(1,plat);
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> result) {
			MyLog.i("callCommon sharesdk onComplete: " + action);
			startCallback(0,plat);
		}

		@Override
		public void onCancel(Platform platform, int action) {
			MyLog.i("callCommon sharesdk onCancel: " + action);
			startCallback(1,plat);
		}
	};
	
	/**
	 * Platforms are registered in order, and any missing key stops the rest with the exception
	 * only printed. For example, without "weixinAppId", Weibo is registered but neither WeChat
	 * entry is.
	 */
	public static void initSDK(Activity context,String params) {
		try {
			JSONObject jsonObj = new JSONObject(params);
			MobSDK.init(context, jsonObj.getString("shareSdkAppKey"));
			
			HashMap<String,Object> weiboMap = new HashMap<String,Object>();
			weiboMap.put("Id","1");
			weiboMap.put("SortId","1");
			weiboMap.put("AppKey",jsonObj.getString("weiboAppKey"));
			weiboMap.put("AppSecret",jsonObj.getString("weiboAppSecret"));
			weiboMap.put("RedirectUrl",jsonObj.getString("weiboRedirectUrl"));
			weiboMap.put("ShareByAppClient","true");
			weiboMap.put("ShareByWebApi","false");
			weiboMap.put("Enable","true");
			weiboMap.put("IsNewApi","true");
			ShareSDK.setPlatformDevInfo(SinaWeibo.NAME, weiboMap);
			
			HashMap<String,Object> wechatMap = new HashMap<String,Object>();
			wechatMap.put("Id","2");
			wechatMap.put("SortId","2");
			wechatMap.put("AppId",jsonObj.getString("weixinAppId"));
			wechatMap.put("AppSecret",jsonObj.getString("weixinAppSecret"));
			wechatMap.put("BypassApproval","false");
			wechatMap.put("Enable","true");
			ShareSDK.setPlatformDevInfo(Wechat.NAME, wechatMap);
			
			HashMap<String,Object> momentsMap = new HashMap<String,Object>();
			momentsMap.put("Id","3");
			momentsMap.put("SortId","3");
			momentsMap.put("AppId",jsonObj.getString("weixinAppId"));
			momentsMap.put("AppSecret",jsonObj.getString("weixinAppSecret"));
			momentsMap.put("BypassApproval","false");
			momentsMap.put("Enable","true");
			ShareSDK.setPlatformDevInfo(WechatMoments.NAME, momentsMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * All five fields are required, since getString throws on a missing one. That failure reports
	 * status 1 under the plat from the previous share, because plat is read after them. A plat
	 * other than "weixin" or "weibo" reports nothing.
	 */
	public static void share(String params,IGameCallback callback) {
		mCallback = callback;
		try {
			JSONObject jsonObj = new JSONObject(params);
			String url = jsonObj.getString("url");
			String imageUrl = jsonObj.getString("imageUrl");
			String imageLocal = jsonObj.getString("imageLocal");
			String content = jsonObj.getString("content");
			String title = jsonObj.getString("title");
			if (title == null || "".equals(title)) {
				title = jsonObj.getString("appName");
			}
			plat = jsonObj.getString("plat");
			if (PLAT_WEIXIN_SHARE.equals(plat)) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
					// For "weixin", the content string is used as the web page title, and the
					// share goes to WeChat Moments.
					sp.setTitle(content);
					sp.setImageUrl(imageUrl);
					sp.setUrl(url);
				Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
				if(wechat==null){
					MyLog.i("callCommon android: wechat is null");
				}
				wechat.setPlatformActionListener(mListener);
				wechat.share(sp);
			}else if (PLAT_WEIBO_SHARE.equals(plat)) {
				if (!isValidClientSina("com.sina.weibo")) {
					// Reported without attempting a share when the Weibo app is not installed.
					startCallback(98,plat);
				}else {
					Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
					Platform.ShareParams weiboParams = new Platform.ShareParams();
					weiboParams.setImagePath(imageLocal);
					weiboParams.setTitle(title);
					if (!isValidClientSina("com.sina.weibo")) {
						weiboParams.setText(content);
						weiboParams.setUrl(url);
					}else {
						weiboParams.setText(content+" "+url);
					}
					// Weibo sends an image share built from the local image path, with the title
					// and text set above.
					weiboParams.setShareType(Platform.SHARE_IMAGE);
					sina.setPlatformActionListener(mListener);
					sina.share(weiboParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			startCallback(1,plat);
		}
	}
	
	/**
	 * The package lookup throws when the app is absent, and any throwable here counts as not
	 * installed.
	 */
	private static boolean isValidClientSina(String packageName) {
		try {
			MobSDK.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return true;
		} catch (Throwable ignore) {
			return false;
		}
	}
	
	private static void startCallback(int status,String plat) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", PritatixSdkUtil.COMMON_ACTION_SOCIAL);
			jsonObject.put("status", status);
			jsonObject.put("plat", plat);
			// Uses the callback from the latest share call; initSDK does not set it.
			mCallback.commonCallback(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
