/*
 * Static helpers that call the account endpoints on the login server and report results back to
 * the caller. Each request method prepares a cookie or parameters on the calling thread, then
 * starts a new Thread that posts through HttpUtil.httpPostJson with a fixed timeout. Results go
 * either to a Callable<Map> or, as Messages, to a Handler, tagged MSG_LOGIN_SUCCESS,
 * MSG_LOGIN_FAIL, MSG_ACTION or MSG_NOTIFY. Callables are invoked on the worker thread. The server
 * signals success with status "1" (some flows also accept "success" or HTTP_RESULT_SUC), and the
 * response message field holds a JSON body that Gson parses.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.ChannelUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号通讯模块
 *
 */

public class PritatixSdkUserLite {
	
	/**
	 * Endpoint paths, each appended to SdkConfigUtil.getSdkConfig().getLoginUrl() when a request
	 * is built, so the base URL is read fresh on every call.
	 */
	public static final String PRITATIX_LOGIN = "/login/mobileLogin.do";
	public static final String PRITATIX_CHECKLOGIN ="/login/mobileCheckLogin.do";
	public static final String PRITATIX_GUEST_ACCOUNT_UPGRADE = "/login/upgradeAccount.do";
	public static final String PRITATIX_BIND_THIRED = "/login/bindAccount.do";
	public static final String PRITATIX_FAST_REGISTER = "/login/fastRegister.do";
	public static final String PRITATIX_ACTIVATE_GAME = "/login/activateGame.do";
	public static final String PRITATIX_CHECK_CHANNEL_BIND = "/login/checkChannelBindStatus.do";
	public static final String PRITATIX_SEND_ACTIVATE_EMAIL = "/login/resendActivateEmail.do";
	public static final String PRITATIX_SEND_FINDPWD_EMAIL = "/login/sendFindPwdEmail.do";
	public static final String PRITATIX_CHECK_EXIST = "/login/checkAccountExist.do";
	public static final String PRITATIX_EMAIL_REGISTER = "/login/emailRegister.do";
	/**
	 * Action codes for sendEmail; any other value makes sendEmail return without sending a request
	 * or calling the callback.
	 */
	public static final int EMAIL_ACTIVATE = 0;
	public static final int EMAIL_FINDPWD = 1;
	
	
	/**
	 * Posts the username, a cookie encrypted from the username and the device language as form
	 * parameters. The callback receives null when there is no response, otherwise a map whose
	 * "status" is the server status ("1" on success). A null callback is allowed.
	 */
	public static void sendEmail(final Activity activity,
			String username, int action, final Callable<Map> callback) {
		
		UserBean userBean = new UserBean(); 
		userBean.setUsername(username);
		userBean.setCookie(CookieUtil.encryptMsg(username, "pritatix"));
		userBean.setLang(PhoneUtil.getLanguage(activity));
		final String api;
		switch (action) {
		case EMAIL_ACTIVATE:
			api = PRITATIX_SEND_ACTIVATE_EMAIL;
			break;
		case EMAIL_FINDPWD:
			api = PRITATIX_SEND_FINDPWD_EMAIL;
			break;
		default:
			return;
		}

		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl() + api;
		final String params = ObjectUtil.obj2HttpParams(userBean);
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Timeout passed to HttpUtil, in milliseconds (10000 = 10 s).
				int timeout = 10000;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, url, params, timeout);
				if (response == null) {
					if (callback != null) {
						callback.call(null);
					}
					return;
				}
				if ("1".equals(response.getStatus())) {
					Map map = new HashMap<String, Object>();
					map.put("status", "1");
					if (callback != null) {
						callback.call(map);
					}
				}
				else {
					Map map = new HashMap<String, Object>();
					map.put("status", response.getStatus());
					if (callback != null) {
						callback.call(map);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Unlike sendEmail, the callback is called without a null check, so it must be non-null. On
	 * status "1" it receives the response message parsed as a JSON map; every other outcome,
	 * including no response, delivers null. Uses a 3 s timeout.
	 */
	public static void checkAccountExist(String username,
			final Callable<Map> callback) {
		
		String cookie = CookieUtil.encryptMsg(username, "pritatix");
		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_CHECK_EXIST;
		final String params = String.format("username=%s&cookie=%s", username, cookie);
		new Thread(new Runnable() {
			@Override
			public void run() {

				int timeout = 3000;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, url, params, timeout);
				if (response == null) {
					callback.call(null);
					return;
				}
				if ("1".equals(response.getStatus())) {
					Gson gson = new Gson();
					Map map = gson.fromJson(response.getMessage(), Map.class);
					if (map != null) {
						callback.call(map);
					} else {
						callback.call(null);
					}
				} else {
					callback.call(null);
				}
			}
		}).start();
	}
	
	/**
	 * The callback receives {"status":"1"} on success, an empty map when the server rejects the
	 * request, and null when there is no response. A null callback is allowed.
	 */
	public static void emailRegister(UserBean userbean, final Callable<Map> callback){
		CookieUtil.encryptMsg(userbean.getUsername(), "pritatix");
		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_EMAIL_REGISTER;
		final String params = ObjectUtil.obj2HttpParams(userbean);
		new Thread(new Runnable() {
			@Override
			public void run() {

				int timeout = 10000;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, url, params, timeout);
				if (response == null) {
					if (callback != null) {
						callback.call(null);
					}
					return;
				}
				if ("1".equals(response.getStatus())) {
					Map map = new HashMap<String, Object>();
					map.put("status", "1");
					if (callback != null) {
						callback.call(map);
					}
				}
				else {
					// Failure yields a map with no "status" key, so callers tell rejection from
					// success by that key's absence.
					Map map = new HashMap<String, Object>();
					if (callback != null) {
						callback.call(map);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Sets a cookie encrypted from username|sid|game on the bean before the thread starts, then
	 * sends user.toString() as the body. On success the notified bundle takes its token from the
	 * response "cookie" and its userpwd from the response "token". Every failure is reported with
	 * status "2".
	 */
	public static void upgradeAccount(final Activity activity, final UserBean user, final Handler handler) {
		
		String cookie = CookieUtil.encryptMsg(user.getUsername() + "|" + user.getSid() + "|" + user.getGame(), "pritatix");
		user.setCookie(cookie);
		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_GUEST_ACCOUNT_UPGRADE;
		new Thread(new Runnable() {
			public void run() {

				int timeout = 3000;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, url,
						user.toString(), timeout);
				if (response == null) {
					loginFailNotify("2", ResUtil.getString(activity, "lt_guest_upgrade_fail_msg"), null, handler);
					return;
				}

				if ("1".equals(response.getStatus())) {
					
					Gson gson = new Gson();
					Map map;
					map = gson.fromJson(response.getMessage(), Map.class);
					if (map != null) {
						Bundle bundle = getLoginUserInfo(user);
						// The timestamp, cookie and token values are cast to String, so the server
						// must send them as JSON strings.
						bundle.putString("timestamp", (String) map.get("timestamp"));
						bundle.putString("token", (String) map.get("cookie"));
						bundle.putString("userpwd", (String) map.get("token"));
						// Gson turns JSON numbers in a raw Map into Double, so a priority of 2
						// becomes "2.0"; a missing priority becomes "null".
						bundle.putString("priority", String.valueOf(map.get("priority")));
						// The success message is posted before the user is saved, so the handler
						// may run before savePritatixUser finishes.
						loginSuccessNotify(bundle, null, handler);
						
						PritatixUserManagerLite.getInstance().savePritatixUser(activity, user);
					} else {
						loginFailNotify("2", ResUtil.getString(activity, "lt_network_abnormal_msg"), null, handler);
					}
				} else {
					loginFailNotify("2", response.getMessage(), null, handler);
				}
			}
		}).start();
	}
	
	/**
	 * Like upgradeAccount, but the cookie is built from username|game only, and the response also
	 * supplies a sid for the activated account.
	 */
	public static void activateGame(final Activity activity, final UserBean user, final Handler handler) {
		
		String cookie = CookieUtil.encryptMsg(user.getUsername() + "|" + user.getGame(), "pritatix");
		user.setCookie(cookie);
		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_ACTIVATE_GAME;
		new Thread(new Runnable() {
			public void run() {

				int timeout = 3000;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, url,
						user.toString(), timeout);
				if (response == null) {
					loginFailNotify("2", ResUtil.getString(activity, "lt_activate_game_fail_msg"), null, handler);
					return;
				}

				if ("1".equals(response.getStatus())) {
					
					Gson gson = new Gson();
					Map map;
					map = gson.fromJson(response.getMessage(), Map.class);
					if (map != null) {
						Bundle bundle = getLoginUserInfo(user);
						bundle.putString("sid", (String) map.get("sid"));
						bundle.putString("timestamp", (String) map.get("timestamp"));
						bundle.putString("token", (String) map.get("cookie"));
						bundle.putString("userpwd", (String) map.get("token"));
						bundle.putString("priority", String.valueOf(map.get("priority")));
						loginSuccessNotify(bundle, null, handler);
						
						// The sid is read back from the bundle so the saved user carries the same
						// sid that was just notified.
						user.setSid(bundle.getString("sid"));
						PritatixUserManagerLite.getInstance().savePritatixUser(activity, user);
					} else {
						loginFailNotify("2", ResUtil.getString(activity, "lt_network_abnormal_msg"), null, handler);
					}
				} else {
					loginFailNotify("2", response.getMessage(), null, handler);
				}
			}
		}).start();
	}
	
	/**
	 * The cookie is encrypted from the channel id, and channel names the channel type; that name
	 * travels as Message.obj on every reply. Success posts MSG_ACTION with action "switch" when
	 * already bound, otherwise "bind". All failures go through channelCheckFailNotify with the
	 * network-abnormal text.
	 */
	public static void checkChannelBindStatus(final Activity activity, final UserBean user, final Handler handler) {

		user.setCookie(CookieUtil.encryptMsg(user.getCid(), "pritatix"));
		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl()
				+ PRITATIX_CHECK_CHANNEL_BIND;
		final String channelName = ChannelUtil.getChannelName(Integer.valueOf((user.getChannelType())));
		new Thread(new Runnable() {
			public void run() {

				int timeout = 3000;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, url,
						user.toString(), timeout);
				if (response == null) {
					channelCheckFailNotify(channelName,
							ResUtil.getString(activity, "lt_network_abnormal_msg"),
							handler);
					return;
				}
				if ("1".equals(response.getStatus())) {
					Gson gson = new Gson();
					Map map = gson.fromJson(response.getMessage(), Map.class);
					if (map != null) {
						Bundle bundle = new Bundle();
						// Compared as a string: a bindStatus of "1" gives "switch", but a JSON
						// number 1 parses to Double 1.0 and gives "bind".
						if ("1".equals(map.get("bindStatus"))) {
							bundle.putString("action", "switch");
						} else {
							bundle.putString("action", "bind");
						}
						Message message = handler.obtainMessage();
						message.what = BaseConstantUtil.MSG_ACTION;
						message.obj = channelName;
						message.setData(bundle);
						handler.sendMessage(message);
					} else {
						channelCheckFailNotify(channelName,
								ResUtil.getString(activity, "lt_network_abnormal_msg"),
								handler);
					}
				} else {
					channelCheckFailNotify(channelName,
							ResUtil.getString(activity, "lt_network_abnormal_msg"),
							handler);
				}
			}
		}).start();
	}
	
    /**
     * 渠道绑定检查失败时通知界面
     */
    public static void channelCheckFailNotify(String channel, String msg,
			Handler handler) {
		// Unlike loginFailNotify, no "status" key is set; only "memo" carries the text, and obj
		// carries the channel name.
		Message msgNotify = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("memo", msg);
        msgNotify.obj = channel;
        msgNotify.what = BaseConstantUtil.MSG_LOGIN_FAIL;
        msgNotify.setData(bundle);
        handler.sendMessage(msgNotify);
    }

	/**
	 * The URL is stored on the bean and read back inside the thread. channel is non-null only when
	 * isBindChannel is true, and every notification passes it as Message.obj. Success is
	 * HTTP_RESULT_SUC or "1", and the message body is parsed into a HttpReturnBean.
	 */
	public static void fastRegister(final Activity activity, final UserBean user, final Handler handler, boolean isBindChannel) {
		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_FAST_REGISTER;
		user.setUrl(url);
		
		final String channel = isBindChannel ? ChannelUtil.getChannelName(Integer.valueOf((user.getChannelType()))) : null;
		
		new Thread(new Runnable() {
			public void run() {

				int timeout = 5000;
				HttpReturnBean response = HttpUtil.httpPostJson(HttpReturnBean.class, user.getUrl(),
						user.toString(), timeout);
				if (response == null) {
					loginFailNotify(String.valueOf(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION), ResUtil.getString(activity,
							"lt_data_format_msg"), channel, handler);
				} else {
					HttpReturnBean.getReturnMessage(response.getStatus());
					if (BaseConstantUtil.HTTP_RESULT_SUC.equals(response.getStatus()) ||
							"1".equals(response.getStatus())) {
						
						Gson gson = new Gson();
						HttpReturnBean result = gson.fromJson(response.getMessage(), HttpReturnBean.class);
						
						UserBean userBean = new UserBean();
						userBean.setUsername(result.getUsername());
						userBean.setSid(result.getSid());
						userBean.setBind(result.getBind());
						userBean.setCookie(result.getCookie());
						userBean.setIsFast("1");
						userBean.setStatus("1");
						userBean.setUserpwd(result.getUserpwd());
						// Only a plain guest registration is stored locally. A channel-bound
						// registration is not saved here.
						if (!isBindChannel) {
							PritatixUserManagerLite.getInstance().saveGuestUser(
									activity, userBean);
						}

						// Overwritten only after the guest save, so the stored guest keeps the
						// server userpwd while the notification carries the token.
						userBean.setUserpwd(result.getToken());
						Bundle bundle = getLoginUserInfo(userBean);
						bundle.putString("timestamp", result.getTimestamp());
						bundle.putBoolean("isRegister", true);
						// isRegister true and a fixed priority of "0" mark the success as a fresh
						// registration.
						bundle.putString("priority", "0");
						loginSuccessNotify(bundle, channel, handler);
					} else {
						
						// If no local text exists for the status code, the server message is shown
						// and the response type becomes the status. Otherwise "XXX" in the local
						// text is replaced by the login label and the server message is appended.
						// Example: "XXX failed" with message "busy" becomes "<login label>
						// failed(busy)", with status "2".
						String noticeMsg = ResUtil.getErrorcodeString(activity,
								response.getStatus());
						if (TextUtils.isEmpty(noticeMsg)) {
							noticeMsg = response.getMessage();
							loginFailNotify(response.getType(), noticeMsg, channel, handler);
						} else {
							String login = ResUtil.getString(activity,
									"lt_login_text");
							noticeMsg = noticeMsg.replace("XXX", login);
							noticeMsg += "(" + response.getMessage() + ")";
							loginFailNotify("2", noticeMsg, channel, handler);
						}
					}					
				}
			}
		}).start();
	}
	
	/**
	 * Shows a progress dialog first. Cancelling it posts commonNotify with status "-2" and type
	 * "bind", but the request thread keeps running, so a later result message can still arrive. No
	 * response gives status "-3". The cookie combines the username and the channel id.
	 */
	public static void doSdkBindAccount(final Activity activity, final UserBean user, final Handler handler) {
		
		ProgressUtil.show(activity, ResUtil.getString(activity, "lt_hint_text"),
				ResUtil.getString(activity, "lt_wait_login_msg"),
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						commonNotify(String.valueOf(-2), "bind", ResUtil.
								getString(activity, "lt_user_cancel_login_msg"), handler);
					}
				});
		
		final String url = SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_BIND_THIRED;
		user.setUrl(url);

		String cookie = CookieUtil.encryptMobileCookie(
				user.getUsername(), user.getCid(), "pritatix");
		user.setCookie(cookie);
		new Thread(new Runnable() {
			public void run() {

				// 25 s, the longest timeout in this class.
				int timeout = 25000;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, user.getUrl(),
						user.toString(), timeout);
				if (response == null) {
					commonNotify(String.valueOf(-3), "bind", ResUtil.getString(activity,
							"lt_data_format_msg"), handler);
				} else {
					if ("success".equals(response.getStatus()) || "1".equals(response.getStatus())) {
						// The bind state is updated before the success message is posted, so the
						// handler sees the new state.
						PritatixUserManagerLite.getInstance().updateBindStatus(user.getChannelType());
						commonNotify(response.getStatus(), "bind", ResUtil.getString(activity,
								"lt_bind_success_msg"), handler);
					} else {
						String noticeMsg = ResUtil.getErrorcodeString(activity,
								response.getStatus());
						if (TextUtils.isEmpty(noticeMsg)) {
							noticeMsg = response.getMessage();
							commonNotify(response.getStatus(), "bind", noticeMsg, handler);
						} else {
							String login = ResUtil.getString(activity,
									"lt_bind_text");
							noticeMsg = noticeMsg.replace("XXX", login);
							noticeMsg += "(" + response.getMessage() + ")";
							commonNotify(response.getStatus(), "bind", noticeMsg, handler);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * In auto mode it calls the check-login endpoint with a cookie from the sid alone. In manual
	 * mode it calls the login endpoint with the device serial and a key encrypted from
	 * username|userpwd|game. Cancelling the dialog posts a login failure with status "-2", but the
	 * request is not stopped.
	 */
	public static void doSdkLogin(final Activity activity, final UserBean userBean, 
			final Handler handler, final boolean isAutoLogin) {
		
		ProgressUtil.show(activity, ResUtil.getString(activity, "lt_hint_text"),
				ResUtil.getString(activity, "lt_wait_login_msg"),
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						loginFailNotify(String.valueOf(-2), ResUtil.
								getString(activity, "lt_user_cancel_login_msg"), null, handler);
					}
				});
		userBean.setNeedActivate(SdkConfigUtil.getSdkConfig().getNeedActivate());
		
		if (isAutoLogin) {			
			userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_CHECKLOGIN);
			String cookie = CookieUtil.encryptMobileCookie(
					userBean.getSid(), "pritatix");
			userBean.setCookie(cookie);
		} else {
			userBean.setUrl(SdkConfigUtil.getSdkConfig().getLoginUrl() + PRITATIX_LOGIN);
			userBean.setSerial(PhoneUtil.getUniqueSerial(activity));
			String encryptString = userBean.getUsername() + "|"
					+ userBean.getUserpwd() + "|" + userBean.getGame();
			userBean.setKey(CookieUtil.encryptMsg(encryptString,
					"pritatix"));
		}
		
		new Thread(new Runnable() {
			public void run() {

				int timeout = BaseConstantUtil.TIMEOUT_LOGIN;
				BaseBean response = HttpUtil.httpPostJson(BaseBean.class, userBean.getUrl(),
						userBean.toString(), timeout);
				if (response == null) {
					loginFailNotify(String.valueOf(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION), ResUtil.getString(activity,
							"lt_data_format_msg"), null, handler);
				} else {
					if ("success".equals(response.getStatus())
							|| "1".equals(response.getStatus())) {
						
						Gson gson = new Gson();
						String body = response.getMessage();
						
						HttpReturnBean loginInfo = gson.fromJson(body, HttpReturnBean.class);
						if (loginInfo == null) {
							loginFailNotify(String.valueOf(BaseConstantUtil.STATUS_LOGIN_RETURN_NULL), ResUtil.getString(activity,
									"lt_login_fail_msg"), null, handler);
						} else {
							// On success the cookie and warnEndDate come from the server. A manual
							// login also takes the sid, moves the typed password into pwd and puts
							// the server token into userpwd. An auto login takes the username from
							// the server instead.
							userBean.setCookie(loginInfo.getCookie());
							userBean.setWarnEndDate(loginInfo.getWarnEndDate());

							if (!isAutoLogin) {
								userBean.setSid(loginInfo.getSid());
								userBean.setPwd(userBean.getUserpwd());
								userBean.setUserpwd(loginInfo.getToken());
							} else {
								userBean.setUsername(loginInfo.getUsername());
							}
							
							userBean.setBind(loginInfo.getBind());
							// An empty response type defaults the status to "1".
							userBean.setStatus(TextUtils.isEmpty(response.getType()) ? "1" : response.getType());
							
							Bundle bundle = getLoginUserInfo(userBean);
							bundle.putString("timestamp", loginInfo.getTimestamp());
							bundle.putString("priority", loginInfo.getPriority());
							loginSuccessNotify(bundle, null, handler);

							// The bundle is already built, so this change does not reach the
							// notification. A non-guest manual login is saved with userpwd reset
							// to the typed password, not the token.
							if (!isAutoLogin) {
								if (!PritatixUserManagerLite.getInstance().isGuestUser(
										userBean.getUsername())) {
									userBean.setUserpwd(userBean.getPwd());
									PritatixUserManagerLite.getInstance()
											.savePritatixUser(activity, userBean);
								}
							}
						}
					} else if ("10018".equals(response.getStatus())) {
						
						UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
						if (user != null && "1".equals(user.getIsFast())) {
							Bundle bundle = new Bundle();
							bundle.putString("action", "upgradeAccount");
							bundle.putString("username", userBean.getUsername());
							bundle.putString("userpwd", userBean.getUserpwd());
							bundle.putString("sid", user.getSid());
							Message message = handler.obtainMessage();
							message.what = BaseConstantUtil.MSG_ACTION;
							message.setData(bundle);
							handler.sendMessage(message);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("action", "activateGame");
							bundle.putString("username", userBean.getUsername());
							bundle.putString("userpwd", userBean.getUserpwd());
							Message message = handler.obtainMessage();
							message.what = BaseConstantUtil.MSG_ACTION;
							message.setData(bundle);
							handler.sendMessage(message);
						}
					} else {

						// 自动登录时若返回码为用户不存在，通知界面转为游客登录
						if (isAutoLogin && "10001".equals(response.getStatus())) {
							Bundle bundle = new Bundle();
							bundle.putString("action", "guestLogin");
							Message message = handler.obtainMessage();
							message.what = BaseConstantUtil.MSG_ACTION;
							message.setData(bundle);
							handler.sendMessage(message);
						}
						// After the guestLogin action above, an auto login with 10001 also falls
						// through to here, so the handler receives MSG_ACTION first and then
						// MSG_LOGIN_FAIL.
						String noticeMsg;
						noticeMsg = ResUtil.getErrorcodeString(activity,
								response.getStatus());
						if (TextUtils.isEmpty(noticeMsg)) {
							loginFailNotify(response.getType(), response.getMessage(), null, handler);
						} else {
							String login = ResUtil.getString(activity,
									"lt_login_text");
							noticeMsg = noticeMsg.replace("XXX", login);
							noticeMsg += "(" + response.getMessage() + ")";
							// The status is empty when the local error text is used; otherwise the
							// response type is passed as the status.
							loginFailNotify("", noticeMsg, null, handler);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Copies eight user fields into a Bundle under fixed keys. The Bundle overload below reverses
	 * it, so the two must keep the same key set. Extra keys such as timestamp or priority are
	 * ignored by the reverse.
	 */
	public static Bundle getLoginUserInfo(UserBean user) {
		Bundle bundle = new Bundle();
		bundle.putString("username", user.getUsername());
		bundle.putString("userpwd", user.getUserpwd());
		bundle.putString("pwd", user.getPwd());
		bundle.putString("cookie", user.getCookie());
		bundle.putString("status", user.getStatus());
		bundle.putString("sid", user.getSid());
		bundle.putString("bind", user.getBind());
		bundle.putString("warnEndDate", user.getWarnEndDate());
		return bundle;
	}
	
	public static UserBean getLoginUserInfo(Bundle bundle) {
		UserBean user = new UserBean();
		user.setUsername(bundle.getString("username"));
		user.setUserpwd(bundle.getString("userpwd"));
		user.setPwd(bundle.getString("pwd"));
		user.setCookie(bundle.getString("cookie"));
		user.setStatus(bundle.getString("status"));
		user.setSid(bundle.getString("sid"));
		user.setBind(bundle.getString("bind"));
		user.setWarnEndDate(bundle.getString("warnEndDate"));
		return user;
	}
	
	/**
	 * obj is the channel name for channel flows and null for plain SDK logins.
	 */
	public static void loginSuccessNotify(Bundle bundle, String channel, Handler handler) {
		Message msgNotify = handler.obtainMessage();
        msgNotify.setData(bundle);
        msgNotify.obj = channel;
        msgNotify.what = BaseConstantUtil.MSG_LOGIN_SUCCESS;
        handler.sendMessage(msgNotify);
	}
	
	/**
	 * Failure data travels under "status" and "memo", with the channel name as obj.
	 */
	public static void loginFailNotify(String loginStatus, String loginMsg,
			String channel, Handler handler) {
		Message msgNotify = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("status", loginStatus);
		bundle.putString("memo", loginMsg);
		msgNotify.what = BaseConstantUtil.MSG_LOGIN_FAIL;
		msgNotify.obj = channel;
		msgNotify.setData(bundle);
		handler.sendMessage(msgNotify);
	}
	
	/**
	 * Used by the bind flow. The data sits under "status", "type" and "message", and obj is not
	 * set.
	 */
	public static void commonNotify(String status, String type, String message, Handler handler) {
		Message msgNotify = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		bundle.putString("type", type);
		bundle.putString("message", message);
		msgNotify.what = BaseConstantUtil.MSG_NOTIFY;
		msgNotify.setData(bundle);
		handler.sendMessage(msgNotify);
	}
}
