/*
 * Routes the game's requests (login, Google Play connect, pay, share, product list, achievements,
 * store review, lifecycle) to the Pritatix SDK and a few helper utilities. Each answer is turned
 * into a JSON string and handed to IGameCallback through loginCallback, payCallback or
 * commonCallback. One shared instance holds the state: the activity from initAllSDK, the last
 * productId and extInfo from pay, the init time that login waits on, and the flags loginSuc,
 * startDoBind and doBind. These flags tie connect to login: connect can start a login, and
 * loginCallBack then calls connect again.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookSdk;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.lorvario.dungeonsurvivor1.R;
import com.teldevo.support.activity.HomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridge between the game and the Pritatix SDK; it is also the SDK's own callback, so
 * login, pay and logout results come back here. Only the most recent IGameCallback receives
 * results, since every entry point overwrites it.
 */
public class PritatixSdkUtil implements IPritaTixCallback {
	/**
	 * Static, although initAllSDK sets it through the instance; until then it is null, and several
	 * methods skip their work while it is null.
	 */
	private static Activity activity;
	private IGameCallback callback;
	private static PritatixSdkUtil pritatixSdkUtil;
	/**
	 * Starts as the literal "productId"; pay overwrites it on every call, and callbackPay echoes
	 * it back to the game.
	 */
	private static String productId = "productId";
	private static String extInfo = "";
	/**
	 * The game names its platforms in the "plat" field; the PRITATIX_CHANNEL values are the
	 * channel names passed to the SDK, so "facebook" serves as both a game plat and an SDK
	 * channel.
	 */
	public static String FACEBOOK_PLAT_INVITE = "fbInvite";
	public static String FACEBOOK_PLAT_SHARE = "facebook";
	public static String PRITATIX_CHANNEL_FACEBOOK = "facebook";
	public static String PRITATIX_CHANNEL_GOOGLE_PLAY = "googleplay";
	/**
	 * Set true only on a successful login in loginCallBack; no code here sets it back to false,
	 * including logout.
	 */
	private boolean loginSuc = false; 
	/**
	 * Marks a login that connect started; loginCallBack reads it and clears it at once, so it
	 * affects only the next login answer.
	 */
	private boolean startDoBind = false;
	/**
	 * Set by a Google connect that returns a nonzero status; the next successful login whose
	 * "bind" contains "1" consumes it and reports isDidBind true.
	 */
	private boolean doBind = false;
	/**
	 * Milliseconds since the epoch at initPritatixSDK; login measures its wait from here, and
	 * while it is 0 login goes ahead at once.
	 */
	private long _initSDKTime = 0;
	
	/**
	 * Must run before methods that need the activity; performs the same Fyber setup as
	 * allVideoAdInit after initializing the Facebook SDK.
	 */
	public void initAllSDK(Activity activity) {
		this.activity = activity;
		FacebookSdk.sdkInitialize(this.activity);
		FyberUtil.getInstance().initContext(this.activity);
        FyberUtil.getInstance().initSdk(true, false);
	}
	
	private PritatixSdkUtil(){}
	
	/**
	 * Lazily created on the first call and returned thereafter.
	 */
	public static PritatixSdkUtil getInstance() {
		if(pritatixSdkUtil == null){
			pritatixSdkUtil = new PritatixSdkUtil();
		}
		return pritatixSdkUtil;
	}
	
	/**
	 * Registers this object as the SDK's callback, using SysUtil's activity rather than the stored
	 * field.
	 */
	public void initPritatixSDK() {
		PritatixSDK.initSDK(SysUtil.getActivity(), this);
		_initSDKTime = System.currentTimeMillis();
	}
	
	public void allVideoAdInit() {
		FyberUtil.getInstance().initContext(this.activity);
		FyberUtil.getInstance().initSdk(true, false);
	}
	
	public boolean isVideoAdInit(int type) {
		return FyberUtil.getInstance().isVideoAdInit();
	}
	
	public boolean isVideoAdLoaded(int type) {
		return FyberUtil.getInstance().isVideoAdLoaded();
	}
	
	/**
	 * Only stores the callback and re-initializes Fyber with its second flag set; startAdCallback
	 * later reports to the callback stored here.
	 */
	public void requestVedioAd(JSONObject paramObject,IGameCallback callback) {
		this.callback = callback;
		FyberUtil.getInstance().initSdk(true, true);
	}
	
	/**
	 * Opens the store listing for the app package; if no activity can handle the intent, the
	 * exception is swallowed and nothing is reported.
	 */
	public void appReview() {
		try{
			if(activity != null) {
				Uri uri = Uri.parse("market://details?id=" +
			        "com.lorvario.dungeonsurvivor1");
	            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            // Pins the intent to the Play Store package so the market URI is not offered to
	            // other apps.
	            intent.setPackage("com.android.vending");
	            
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            activity.startActivity(intent);
			}
		}catch(Exception e){
		}
	}
	
	public void showAchievements() {
		try{
			PritatixSDK.getInstance().showAchievements(PRITATIX_CHANNEL_GOOGLE_PLAY);
		}catch(Exception e){
		}
	}
	
	public void startFeedbackFAQ(String params) {
		if(activity != null) {
			activity.startActivity(new Intent(activity, HomeActivity.class));
		}
	}
	
	public void hideTitleBarAndNavigationUi() {
		// Only an AppActivity has the method; any other activity type is left alone.
		if(activity != null && activity instanceof AppActivity){
			((AppActivity) activity).hideTitleBarAndNavigationUi();
		}
	}
	
	public void initShareSDK(String params) {
		if(activity != null){
			ShareSdkUtil.initSDK(activity, params);
		}
	}
	
	public void initKochavaSDK(String params) {
		if(activity != null){
			KochavaUtil.getInstance().initSDK(activity, params);
		}
	}
	
	public void startEventLog(String params) {
		KochavaUtil.getInstance().sendEvent(params);
	}
	
	/**
	 * Routes by "plat": "facebook" shares a link, "fbInvite" sends a request using the title, and
	 * any other value goes to ShareSdkUtil with the raw params. A missing required field rethrows
	 * the JSONException unchecked, while a failure starting an SDK call is reported as a share
	 * failure.
	 */
	public void startSocail(String params,IGameCallback callback) {
		MyLog.i("===========================lorvario share info:"+params);
		this.callback = callback;
		try {
			JSONObject jsonObj = new JSONObject(params);
			String plat = jsonObj.getString("plat");
			String title = jsonObj.optString("title");
			// A missing or empty "title" falls back to "appName".
			if (title == null || "".equals(title)) {
				title = jsonObj.getString("appName");
			}
			if (FACEBOOK_PLAT_SHARE.equals(plat)) {
				JSONObject param = new JSONObject();
				param.put("type", "link");
				param.put("linkUrl", jsonObj.getString("url"));
				param.put("photoUri", jsonObj.getString("imageUrl"));
				param.put("description", jsonObj.getString("content"));
				param.put("title", title);
				try {
					// The SDK's result string comes back on the Callable and is mapped to a status
					// by startShareCallback.
					PritatixSDK.getInstance().share(PRITATIX_CHANNEL_FACEBOOK, param.toString(), new Callable<String>() {
						@Override
						public void call(String result) {
							startShareCallback(result ,FACEBOOK_PLAT_SHARE);
						}
					});
				} catch (Exception e) {
					callbackShareFail(FACEBOOK_PLAT_SHARE);
				}
			}else if (FACEBOOK_PLAT_INVITE.equals(plat)) {
				try {
					PritatixSDK.getInstance().request(PRITATIX_CHANNEL_FACEBOOK, title, new Callable<String>() {
						@Override
						public void call(String result) {
							startShareCallback(result ,FACEBOOK_PLAT_INVITE);
						}
					});
				} catch (Exception e) {
					callbackShareFail(FACEBOOK_PLAT_INVITE);
				} 
			}else{
				// ShareSdkUtil keeps its own copy of the callback and reports its own results.
				ShareSdkUtil.share(params,callback);
			}
		} catch (Exception e) {
			// rethrow without declaring the checked exception
			throw sneakyThrow(e);
		}
	}
	
	public void login(IGameCallback callback) {
		this.callback = callback;
		MyLog.i("======================lorvario pritatix login.");
		try {
            // give the SDK at least one second after init before logging in
            long elapsed = System.currentTimeMillis() - _initSDKTime;
            // For example, with init at t=0 and login at t=300 ms, elapsed is 300 and the SDK
            // login is posted to run 700 ms later, at t=1000; at t=1500 it runs directly.
            if (elapsed < 1000) {
                SysUtil.sMainThreadHandler_.postDelayed(new Runnable() {
                    public void run() {
                    	// The posted runnable runs later on the main thread, outside the try
                    	// around it.
                    	PritatixSDK.getInstance().login(PritatixSdkUtil.this);
                    }
                }, 1000l - elapsed);
            }else {
            	PritatixSDK.getInstance().login(PritatixSdkUtil.this);
            }
		} catch (Exception e) {
			callbackLoginFail("PritatixSDK init error");
		}
	}
	
	/**
	 * With isHandleGoogleEx, it first disconnects Google Play and re-enters with false only when
	 * the disconnect status is 0. Otherwise, when not logged in, it logs in first and
	 * loginCallBack calls back here. When logged in, it connects after 500 ms.
	 */
	public void connect(Boolean isHandleGoogleEx,IGameCallback callback) {
		this.callback = callback;
		if (isHandleGoogleEx) {
			PritatixSDK.getInstance().disconnect(PRITATIX_CHANNEL_GOOGLE_PLAY, new Callable<Integer>() {
				@Override
				public void call(Integer status) {
					if (status == 0) {
						// Uses the current this.callback, which a later entry point may have
						// replaced while the disconnect ran.
						connect(false,PritatixSdkUtil.this.callback);
					}
				}
			});
		}else {
			if (!loginSuc) {
				startDoBind = true;
				login(callback);
			}else {
				try {
					SysUtil.sMainThreadHandler_.postDelayed(new Runnable() {
						@Override
						public void run() {
							PritatixSDK.getInstance().connect(PRITATIX_CHANNEL_GOOGLE_PLAY, new Callable<Integer>() {
		            			@Override
		            			public void call(Integer status) {
		            				MyLog.i("============================lorvario google connect status:"+status);
		            				// Status 0 is reported to the game as a login failure; any
		            				// other status only sets doBind, and nothing is sent to the
		            				// game here.
		            				if (status == 0) {
				    					doBind = false;
										callbackLoginFail("bind status is 0");
				    				}else {
				    					doBind = true;
									}
		            			}
		            		});
						}
					}, 500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void pay(String params,IGameCallback callback) {
		MyLog.i("===========================lorvario pay info:"+params);
		this.callback = callback;
		try {
			JSONObject jsonObj = new JSONObject(params);
			productId = jsonObj.getString("productId");
			extInfo = jsonObj.getString("extInfo");
		} catch (Exception e) {
			e.printStackTrace();
			// the answer names no earlier purchase's product
			productId = null;
			extInfo = null;
		}
		// With {"productId":"gem_1","extInfo":"x"}, the purchase goes to the SDK. With "productId"
		// itself as the id, it fails at once. If "extInfo" is missing, the catch nulls both
		// fields, and the params still go to the SDK.
		if("productId".equals(productId)){
			callbackPay(false);
		}else{
			try {
				PritatixSDK.getInstance().pay(params, this);
			} catch (Exception e) {
				callbackPay(false);
			}
		}
	}
	
	public void logout(IGameCallback callback) {
        MyLog.i("click logout");
        this.callback = callback;
        // The SDK answers through loginOutCallBack, which does nothing, so loginSuc stays as it
        // was.
        PritatixSDK.getInstance().logout(this);
	}
	
	/**
	 * Reads the product ids from resources, e.g. ["a","b"], and asks Google Play for
	 * {"productInfo":["a","b"]}. A success is forwarded with the string status "1" and the
	 * returned productInfo array; every failure path sends the integer status 0 through
	 * startCallback.
	 */
	public void readProductList(IGameCallback callback) {
		try {
			this.callback = callback;
			String[] productIds = activity.getResources().getStringArray(R.array.productIds);
			if (productIds == null || productIds.length == 0) {
				startCallback(COMMON_ACTION_GOOGLE_PRODUCTS_READ, 0);
				return;
			}
			JSONObject params = new JSONObject();
			JSONArray productIdArray = new JSONArray();
			for (String p_id : productIds) {
				productIdArray.put(p_id);
			}
			params.put("productInfo",productIdArray);
			PritatixSDK.getInstance().getChannelExtInfo(PRITATIX_CHANNEL_GOOGLE_PLAY, params.toString(), new Callable<String>() {
				@Override
				public void call(String result) {
					MyLog.i("===========================LeitingSDKUtil->getChannelExtInfo:"+result);
					// Only results other than null, an empty string or "fail" are parsed. A parse
					// error after that is answered as a failure too.
					if (result == null || "".equals(result) || "fail".equals(result)) {
						startCallback(COMMON_ACTION_GOOGLE_PRODUCTS_READ, 0);
					}else {
						try {
							JSONObject productData = new JSONObject();
							productData.put("action", COMMON_ACTION_GOOGLE_PRODUCTS_READ);
							productData.put("status", "1");
							JSONObject jsonObj = new JSONObject(result);
							productData.put("productInfo", jsonObj.getJSONArray("productInfo"));
							PritatixSdkUtil.this.callback.commonCallback(productData.toString());
						} catch (Exception e) {
							startCallback(COMMON_ACTION_GOOGLE_PRODUCTS_READ, 0);
						}
					}
				}
			});
		} catch (Exception e) {
			// Also catches a missing resource array or a null activity raised above.
			startCallback(COMMON_ACTION_GOOGLE_PRODUCTS_READ, 0);
		}
	}

	/**
	 * Unlocks achievement i when score >= (i+1)*100, each posted i*3000 ms later so unlocks go out
	 * 3 s apart. With a score of 250, index 0 unlocks at once and index 1 after 3 s; index 2 would
	 * need 300. The score is submitted immediately, before the delayed unlocks.
	 */
	public void googleTrophyRankChange(String params) {
		try {
			JSONObject jsonObj = new JSONObject(params);
			int score = jsonObj.getInt("score");
			final String[] trophyIdArray = activity.getResources().getStringArray(R.array.google_trophy_id_array);
			for (int i = 0; i < trophyIdArray.length; i++) {
				if(score >= (i+1)*100){
					final int index = i;
					SysUtil.sMainThreadHandler_.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								// Index 3 passes 5 as the last argument; every other index passes
								// 0.
								if (index == 3) {
									PritatixSDK.getInstance().unlockAchievement(PRITATIX_CHANNEL_GOOGLE_PLAY, trophyIdArray[index], 5);
								}else {
									PritatixSDK.getInstance().unlockAchievement(PRITATIX_CHANNEL_GOOGLE_PLAY, trophyIdArray[index], 0);
								}
							} catch (Exception e) {
							}
						}
					}, i * 3000);
				}
			}
			// The leaderboard id is read from the app's strings and then submitted along with the
			// score.
			String google_leaderboard_id = activity.getResources().getString(R.string.google_leaderboard_id);
			PritatixSDK.getInstance().submitScore(PRITATIX_CHANNEL_GOOGLE_PLAY,google_leaderboard_id, score);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Action codes written into the "action" field of commonCallback JSON, for example 35 for a
	 * product-list answer and 41 for a share result.
	 */
	public static final int COMMON_ACTION_LOG_LOGIN = 11;
	public static final int COMMON_ACTION_LOG_PAY_CREATE = 12;
	public static final int COMMON_ACTION_LOG_PAY_SUCCESS = 13;
	public static final int COMMON_ACTION_LOG_USE_DIAMOND = 14;
	public static final int COMMON_ACTION_LOG_SECOND_DAY_PLAY = 15;
	public static final int COMMON_ACTION_LOG_COMPLETED_NEW_PLAYER_COURSE = 21;
	public static final int COMMON_ACTION_LOG_REGISTER_LOGIN_CREATEROLE = 19;
	public static final int COMMON_ACTION_GOOGLE_PLAY_APP_REVIEW = 33;
	public static final int COMMON_ACTION_VEDIO_AD = 32;
	public static final int COMMON_ACTION_GOOGLE_PLAY_APP_ARCHIEVEMENT = 34;
	public static final int COMMON_ACTION_GOOGLE_PRODUCTS_READ = 35;
	public static final int COMMON_ACTION_SOCIAL = 41;
	public static final int COMMON_ACTION_FEEDBACK = 101;
	public static final int COMMON_ACTION_FULL_SCREEN = 1001;
	public static final int COMMON_ACTION_OTHER_SDK_INIT = 100000;
	public static final int COMMON_ACTION_EVENT_LOG_SDK_INIT = 48;
	public static final int COMMON_ACTION_SHARE_SDK_INIT = 51;
	public static final int COMMON_ACTION_EVENT_LOG = 47;
	public static final int COMMON_ACTION_GOOGLE_TROPHY_RANK = 31;
	public void logLogin(String params){
	}
	public void logRegister(String params){
	}
	public void logPayCreate(String params){
	}
	public void logPaySuccess(String params){
	}
	public void logUseDiamonds(String params){		
	}
	public void logCompletedNewPlayerCourse(String params){		
	}
	public void logSecondDayPlay(String params){		
	}
	
	
	/**
	 * Sends {"action":32,"resultCode":n}; it is public so ad code outside this class can report
	 * through the stored callback.
	 */
	public void startAdCallback(int resultCode) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("action", COMMON_ACTION_VEDIO_AD);
			jsonObj.put("resultCode", resultCode);
			callback.commonCallback(jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends {"action":a,"status":s} with an integer status.
	 */
	private void startCallback(int action,int status) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("action", action);
			jsonObj.put("status", status);
			callback.commonCallback(jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here, status 0 means the share succeeded and 1 means anything else. An unparsable SDK result
	 * is only printed, and nothing reaches the game.
	 */
	private void startShareCallback(String params,String plat) {
		try {
			JSONObject jsonObj = new JSONObject(params);
			String status = jsonObj.optString("status");
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("action", COMMON_ACTION_SOCIAL);
			jsonObject.put("plat", plat);
			if (BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
				jsonObject.put("status", 0);
			}else {
				jsonObject.put("status", 1);
			}
			callback.commonCallback(jsonObject.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void callbackShareFail(String plat) {
		try {
			JSONObject share = new JSONObject();
			share.put("action", COMMON_ACTION_SOCIAL);
			share.put("status", 1);
			share.put("plat", plat);
			callback.commonCallback(share.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * For example, reason "json parse error" sends {"status":"0","memo":"login error,json parse
	 * error"}.
	 */
	private void callbackLoginFail(String reason) {
		try {
			JSONObject update = new JSONObject();
			update.put("status", "0");
			update.put("memo", "login error,"+reason);
			callback.loginCallback(update.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Echoes productId and extInfo from the last pay call; org.json's put with a null value
	 * removes the key, so both keys are absent after a failed parse.
	 */
	private void callbackPay(boolean bool) {
		try {
			JSONObject update = new JSONObject();
			if(bool){
				update.put("status", "1");
				update.put("productId", productId);
				update.put("extInfo", extInfo);
				update.put("memo", "支付成功");
			}else{
				update.put("status", "0");
				update.put("memo", "fail");
				update.put("productId", productId);
				update.put("extInfo", extInfo);
			}
			callback.payCallback(update.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fyber receives the result first; SDK exceptions are swallowed so lifecycle forwarding
	 * carries on.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		FyberUtil.getInstance().onActivityResult(requestCode, resultCode, data);
		try {
			PritatixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
		}
	}
	
	public void onPause() {
		MyLog.i("PritatixSdkUtil onPause");
		try {
			PritatixSDK.getInstance().onPause();
		} catch (Exception e) {
		}
	}
	
	public void onResume() {
		MyLog.i("PritatixSdkUtil onResume");
		try {
			// Passes this so the SDK can answer through these callbacks on resume.
			PritatixSDK.getInstance().onResume(this);
		} catch (Exception e) {
		}
		FyberUtil.getInstance().onResume();
	}
	
	public void onDestroy() {
		MyLog.i("PritatixSdkUtil onDestroy");
		try {
			PritatixSDK.getInstance().destroy();
		} catch (Exception e) {
		}
	}
	
	public void onStop() {
		MyLog.i("PritatixSdkUtil onStop");
		try {
			PritatixSDK.getInstance().onStop();
		} catch (Exception e) {
		}
	}
	
	public void onStart() {
		MyLog.i("PritatixSdkUtil onStart");
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	@Override
	public void loginCallBack(String params) {
		// Copied and cleared before any branch, so every answer, failed or not, consumes the flag.
		boolean isStartDoBind = startDoBind;
		startDoBind = false;
        if (params == null || params.isEmpty()) {
        	callbackLoginFail("callback is null");
        }else {
			try {
				JSONObject user = new JSONObject(params);
				String status = user.optString("status");
				String userId = user.optString("userId");
				// Failure needs both a non-success status and an empty userId; for example, a
				// non-success status with userId "u1" still counts as a login.
				if (!BaseConstantUtil.STATUS_SUCCESS.equals(status)  && (userId == null || userId.isEmpty())) {
	                if (BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(status)) {
	                    // Activation answers through these callbacks, so a later loginCallBack
	                    // follows.
	                    PritatixSDK.getInstance().activate(PritatixSdkUtil.this);
	                }else {
	                    MyLog.i("onConnectionFailed");
	                    if (callback != null) {
	                		callback.loginCallback(params);
	                    }
	                }
	            }else {
	            	String bind = user.optString("bind");
	            	// With no callback, the whole success branch is skipped, including setting
	            	// loginSuc.
	            	if (callback != null) {
	            		user.put("status", "1");
						// For example, bind "01" contains "1", so with doBind set the user gets
						// isDidBind true and doBind is cleared.
						if (doBind && bind != null && !bind.isEmpty() && bind.contains("1")) {
							doBind = false;
							user.put("isDidBind", true);
						}else {
							user.put("isDidBind", false);
						}
	            		loginSuc = true;
	            		// A login started by connect does not reach the game's loginCallback; it
	            		// goes on to the Google connect instead.
	            		if (isStartDoBind) {
	            			connect(false, callback);
						}else {
							callback.loginCallback(user.toString());
						}
                	}
	            }
			} catch (JSONException e) {
				e.printStackTrace();
				callbackLoginFail("json parse error");
			}
		}
	}

	@Override
	public void loginOutCallBack(String result) {
	}

	@Override
	public void payCallBack(String params) {
		MyLog.i("========================LeitingSdkUtil->payCallBack:"+params);
		if (params == null || params.isEmpty()) {
			callbackPay(false);
		}else {
			try {
				JSONObject json = new JSONObject(params);
				String status = json.optString("status");
				if (BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
					callbackPay(true);
				}else{
					callbackPay(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callbackPay(false);
			}
		}
	}

	@Override
	public void quitCallBack(String result) {
	}

	/**
	 * The cast to T is erased at runtime, so a checked exception is thrown without being declared.
	 * The RuntimeException return type lets callers write "throw sneakyThrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
