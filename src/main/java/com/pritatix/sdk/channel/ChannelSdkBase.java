/*
 * Abstract base for per-channel SDK adapters that runs login checks and order requests on
 * background threads and turns their results into JSON callbacks to the game through a single
 * Handler. For login, a subclass builds parameters with getVerifyParams and loginFormat, then
 * calls loginVerify; LoginVerifyThread posts them and sends a success or failure message to
 * mHandler. For payment, generateOrder throttles through the static isPaying and mLastPayTime
 * fields and may first replay an unsettled order through payNotify2Server. PayThread then requests
 * an order, and the Handler passes it to the subclass's doChannelPay. When given params,
 * payNotify2Server stores the order encrypted in a file, posts it to the server with retries
 * through doPayNotify, and deletes the file once the server gives a definite answer. The Handler
 * builds LoginBackBean or PayBackBean JSON and hands it to mCallBackService and
 * mIPritaTixCallback.
 */
package com.pritatix.sdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.FileLogUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SdkConfigUtil;
import com.pritatix.sdk.util.StringUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.codec.digest.Md5Utils;

/**
 * One subclass per channel. Because mHandler is built with the no-argument Handler constructor, it
 * binds to the Looper of the thread that creates the instance, so construction must happen on a
 * thread that has one, normally the UI thread.
 */
public abstract class ChannelSdkBase {
	/**
	 * Values for mAction. LOGIN_ACTION is the default, doSdkBindAccount switches to BIND_ACTION,
	 * and doSdkSwitchAccount resets it to LOGIN_ACTION when there is no user.
	 */
	public static final int LOGIN_ACTION = 0;
	public static final int BIND_ACTION = 1;
	public static final int PAY_ACTION = 2;

	/**
	 * Channel hook that turns the parsed verify response into the Bundle used for login success.
	 * Returning null makes LoginVerifyThread report a data-format failure instead.
	 */
	public interface IChannelLoginData {
		public abstract Bundle onLoginVerify(Map<String, String> loginData);
	}

	/**
	 * Channel hook that turns the parsed order response into the Bundle handed to doChannelPay.
	 * Returning null makes PayThread report order failure code -3.
	 */
	public interface IChannelPayData {
		public abstract Bundle onGenerateOrder(Map<String, String> payData);
	}

	/**
	 * Each branch of run ends by posting exactly one message to mHandler: success, failure, or the
	 * fast-login create action. The only exception is a cancelled run, which posts nothing.
	 */
	class LoginVerifyThread extends Thread {
		private String mParams;
		private IChannelLoginData mChannelLoginData;

		public LoginVerifyThread(String params, IChannelLoginData channelLoginData) {
			mParams = params;
			mChannelLoginData = channelLoginData;
		}

		public void run() {
			// Blocks until the server answers or the login timeout expires. A null result is
			// reported below as a data-format failure.
			BaseBean retBean = HttpUtil.httpPostJson(BaseBean.class, SdkConfigUtil.getSdkConfig().getLoginUrl() + mLoginVerifyUrl, mParams, BaseConstantUtil.TIMEOUT_LOGIN);
			// The interrupt flag is only read here, after the blocking post has returned, so a
			// cancelled request still runs to completion; its answer is then dropped.
			if (isInterrupted()) {
				// the user cancelled the verification and has been told so
				return;
			}
			if (retBean == null) {
				loginFailNotify(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION, ResUtil.getString(mActivity, "lt_data_format_msg"));
			} else {
				// A response counts as success when its status matches either success constant.
				// With mResponseType 0, the server's own type and message are passed straight
				// through as the failure. Otherwise the status is mapped to localized error text.
				if (!BaseConstantUtil.STATUS_SUCCESS.equals(retBean.getStatus()) && !BaseConstantUtil.SUCCESS.equals(retBean.getStatus())) {
					if (mResponseType == 0) {
						loginFailNotify(retBean.getType(), retBean.getMessage());
					} else {
						// 驗證失敗，CP針對不同的錯誤返回給使用者不同的提示
						if (isFastLogin() && "10012".equals(retBean.getStatus()) && mLoginUser != null) {
							// Instead of failing, this sends a message with action=create plus the
							// user's cid and channelType, so the receiving handler can start
							// account creation.
							Bundle bundle = new Bundle();
							bundle.putString("action", "create");
							bundle.putString("cid", mLoginUser.getCid());
							bundle.putString("channelType", mLoginUser.getChannelType());
							Message message = obtainMessage();
							message.what = BaseConstantUtil.MSG_ACTION;
							message.setData(bundle);
							mHandler.sendMessage(message);
						} else {
							// Example: the template "XXX failed" with the localized field "Login
							// verification", an empty message and status "10020" becomes "Login
							// verification failed(10020)". It is reported with status "2".
							String statusResult = ResUtil.getErrorcodeString(mActivity, retBean.getStatus());
							if (TextUtils.isEmpty(statusResult)) {
								loginFailNotify(retBean.getType(), retBean.getMessage());
							} else {
								String textField = ResUtil.getString(mActivity, "lt_login_verify_text");
								statusResult = statusResult.replace("XXX", textField);
								if (TextUtils.isEmpty(retBean.getMessage())) {
									statusResult += "(" + retBean.getStatus() + ")";
								} else {
									statusResult += "(" + retBean.getMessage() + ")";
								}
								loginFailNotify("2", statusResult);
							}
						}
					}
				} else {
					// On success, the message field is itself a JSON string holding token,
					// timestamp and any channel fields. A Gson parse error is swallowed and shows
					// up as a null map.
					String message = retBean.getMessage();
					if (TextUtils.isEmpty(message)) {
						loginFailNotify(BaseConstantUtil.STATUS_LOGIN_RETURN_NULL, ResUtil.getString(mActivity, "lt_login_error_msg"));
					} else {
						Map<String, String> dataMap = null;
						try {
							Gson gson = new Gson();
							// With the raw Map type, Gson turns JSON numbers into Double, so a
							// priority of 1 is later stored as "1.0" by String.valueOf.
							dataMap = gson.fromJson(message, Map.class);
						} catch (Exception e) {
						}
						if (dataMap == null) {
							loginFailNotify(BaseConstantUtil.STATUS_LOGIN_RETURN_NULL, ResUtil.getString(mActivity, "lt_login_error_msg"));
						} else {
							String token = dataMap.get("token");
							if (TextUtils.isEmpty(token)) {
								loginFailNotify(BaseConstantUtil.STATUS_LOGIN_RETURN_NULL, ResUtil.getString(mActivity, "lt_login_error_msg"));
							} else {
								Bundle bundle = null;
								if (mChannelLoginData != null) {
									bundle = mChannelLoginData.onLoginVerify(dataMap);
									if (bundle == null) {
										loginFailNotify(BaseConstantUtil.STATUS_LOGIN_DATA_PARSE_EXCEPTION, ResUtil.getString(mActivity, "lt_data_format_msg"));
										return;
									}
								} else {
									bundle = new Bundle();
								}
								// The token and timestamp are written after the hook returns, so
								// they overwrite any values the hook put under the same keys. The
								// priority is added only for mResponseType other than 0.
								bundle.putString("token", token);
								bundle.putString("timestamp", dataMap.get("timestamp"));
								if (mResponseType != 0) {
									bundle.putString("priority", String.valueOf(dataMap.get("priority")));
								}
								// With mResponseType 0, a successful status is accepted only when
								// the type is "1" or "9"; for example, type "3" becomes
								// STATUS_LOGIN_ERROR. The status passed on defaults to "1" when
								// the type is empty.
								if (mResponseType != 0 || "1".equals(retBean.getType()) || "9".equals(retBean.getType())) {
									bundle.putString("status", TextUtils.isEmpty(retBean.getType()) ? "1" : retBean.getType());
									// 登入成功通知
									loginSuccessNotify(bundle);
								} else {
									loginFailNotify(BaseConstantUtil.STATUS_LOGIN_ERROR, ResUtil.getString(mActivity, "lt_login_error_msg"));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * On success it stores mPritatixNo and posts MSG_ORDER_GENERATE_SUCCESS, whose handler case
	 * calls doChannelPay. Each failure goes through payFailNotify, whose handler case clears
	 * isPaying.
	 */
	class PayThread extends Thread {
		private String mParams;
		private IChannelPayData mChannelPayData;

		public PayThread(String params, IChannelPayData channelPayData) {
			mParams = params;
			mChannelPayData = channelPayData;
		}

		@SuppressLint("DefaultLocale")
		public void run() {
			// The tip must be shown on the UI thread because run executes in the background. The
			// handler cases for order and payment results dismiss it.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, "lt_wait_order_msg"));
				}
			});
			BaseUtil.logDebugMsg(ConstantUtil.TAG, mParams);
			BaseBean retBean = HttpUtil.httpPostJson(BaseBean.class, SdkConfigUtil.getSdkConfig().getPayUrl() + mPayOrderUrl, mParams, BaseConstantUtil.TIMEOUT_DEFAULT);
			if (retBean == null) {
				// Negative codes are local: -3 means unparseable data and -4 means no usable
				// order. The MSG_ORDER_GENERATE_FAIL case appends the code, so message "X" with -4
				// reaches the game as "X:-4".
				payFailNotify(-3, ResUtil.getString(mActivity, "lt_data_format_msg"));
			} else {
				if (!BaseConstantUtil.STATUS_SUCCESS.equals(retBean.getStatus()) && !BaseConstantUtil.SUCCESS.equals(retBean.getStatus())) {
					if (mResponseType == 0) {
						// A missing or non-numeric type makes parseInt throw; the exception is
						// caught and the code stays 0.
						int type = 0;
						try {
							type = Integer.parseInt(retBean.getType());
						} catch (Exception e) {
						}
						payFailNotify(type, retBean.getMessage());
					} else {
						// 下單失敗，CP針對不同的錯誤返回給使用者不同的提示
						String statusResult = ResUtil.getErrorcodeString(mActivity, retBean.getStatus());
						if (TextUtils.isEmpty(statusResult)) {
							payFailNotify(0, retBean.getMessage());
						} else {
							String textField = ResUtil.getString(mActivity, "lt_pay_order_text");
							statusResult = statusResult.replace("XXX", textField);
							statusResult += "(" + retBean.getMessage() + ")";
							payFailNotify(0, statusResult);
						}
					}
				} else {
					String message = retBean.getMessage();
					if (TextUtils.isEmpty(message)) {
						payFailNotify(-4, ResUtil.getString(mActivity, "lt_order_fail_msg"));
					} else {
						// Parsed with a raw Map like the login response, so numeric fields arrive
						// as Double.
						Map<String, String> dataMap = null;
						try {
							Gson gson = new Gson();
							dataMap = gson.fromJson(message, Map.class);
						} catch (Exception e) {
						}
						if (dataMap == null) {
							payFailNotify(-4, ResUtil.getString(mActivity, "lt_order_fail_msg"));
						} else {
							Bundle bundle = null;
							if (mChannelPayData != null) {
								bundle = mChannelPayData.onGenerateOrder(dataMap);
								if (bundle == null) {
									payFailNotify(-3, ResUtil.getString(mActivity, "lt_data_format_msg"));
									return;
								}
							} else {
								bundle = new Bundle();
							}
							// Checked after the hook runs, so the hook sees the map even when no
							// order number came back. mPritatixNo is reused by the pay-success
							// callback and by doPayNotify.
							String pritatixNo = dataMap.get("pritatixNo");
							if (TextUtils.isEmpty(pritatixNo)) {
								payFailNotify(-4, ResUtil.getString(mActivity, "lt_order_fail_msg"));
							} else {
								mPritatixNo = pritatixNo;
								bundle.putString("pritatixNo", mPritatixNo);
								Message msg = obtainMessage();
								msg.setData(bundle);
								msg.what = BaseConstantUtil.MSG_ORDER_GENERATE_SUCCESS;
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}
		}
	}

	protected Activity mActivity;
	protected String mChannelName;
	protected CallBackService mCallBackService;
	/**
	 * Path appended to the configured pay URL for order creation. It comes from the "payOrderUrl"
	 * property, or from PRITATIX_PAY_RECORD when that is empty.
	 */
	protected String mPayOrderUrl;
	/**
	 * 0 makes generateOrder start PayThread at once. Any other value first replays a saved order,
	 * and 2 also queries the channel balance when no order is saved.
	 */
	protected int mPayNotifyType = 0;
	/**
	 * Path appended to the configured pay URL for doPayNotify. This class never assigns it.
	 */
	protected String mPayNotifyUrl;
	protected String mPritatixNo;
	/**
	 * Whole-number amount string set by getPayParams or getPayForeignParams and reported in pay
	 * success.
	 */
	protected String mAmount;
	protected String mChannelNo;
	protected String mGame;
	protected String mGameName;
	private String mLoginVerifyUrl;
	/**
	 * Per channel and game, for example channel "12" and game "wd" give "12_wd_order.txt". At most
	 * one unsettled order is kept, because each save goes to this one name.
	 */
	private String mOrderSaveFileName;
	protected int mChannelType;
	protected UserBean mLoginUser;
	protected IPritaTixCallback mIPritaTixCallback;
	protected int mAction = LOGIN_ACTION;
	/**
	 * Static, so one in-flight payment is tracked across all instances. The handler's order-fail,
	 * pay-success and pay-fail cases clear it.
	 */
	protected static boolean isPaying = false;
	private static long mLastPayTime = 0;
	/**
	 * Milliseconds after which generateOrder ignores a stale isPaying flag.
	 */
	protected int mPayTimeout = 10000;
	/**
	 * 0 passes server types and messages through unchanged; any other value uses localized
	 * error-code text and the priority field.
	 */
	protected int mResponseType = 0;

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
			// onLoginSuccess runs after userId and token are stored but before the callback JSON
			// is built, so a subclass can complete mLoginUser first. CallBackService is notified
			// before the game callback.
			case BaseConstantUtil.MSG_LOGIN_SUCCESS:
				ProgressUtil.dismiss();
				bundle = msg.getData();
				if (mLoginUser == null) {
					mLoginUser = new UserBean();
				}
				mLoginUser.setUserId(bundle.getString("userId"));
				mLoginUser.setToken(bundle.getString("token"));
				mLoginUser.setGame(mGame);
				mLoginUser.setChannelNo(mChannelNo);
				onLoginSuccess(bundle);
				LoginBackBean backBean = new LoginBackBean();
				String adult = bundle.getString("adult");
				if (!TextUtils.isEmpty(adult)) {
					mLoginUser.setAdult(adult);
					backBean.setAdult(adult);
				}
				backBean.setToken(bundle.getString("token"));
				backBean.setGame(mGame);
				backBean.setChannelNo(mChannelNo);
				backBean.setUserId(bundle.getString("userId"));
				backBean.setStatus(bundle.getString("status"));
				backBean.setType(bundle.getString("type", ""));
				backBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
				String infoMsg = backBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, infoMsg);
				if (mCallBackService != null) {
					mCallBackService.loginCallBack(infoMsg, mIPritaTixCallback);
				}
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.loginCallBack(infoMsg);
				}
				break;
			// The status defaults to "2" when the bundle has none. Only the game callback is told;
			// CallBackService is not.
			case BaseConstantUtil.MSG_LOGIN_FAIL:
				ProgressUtil.dismiss();
				bundle = msg.getData();
				onLoginFail(bundle);
				String status = bundle.getString("status", "2");
				String memo = bundle.getString("memo");
				LoginBackBean loginBackBean = new LoginBackBean();
				loginBackBean.setStatus(status);
				loginBackBean.setMemo(memo);
				infoMsg = loginBackBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, infoMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.loginCallBack(infoMsg);
				}
				break;
			// doChannelPay runs on the handler thread before the tip is dismissed. isPaying stays
			// true until a pay success, a pay failure or an order failure arrives.
			case BaseConstantUtil.MSG_ORDER_GENERATE_SUCCESS:
				bundle = msg.getData();
				doChannelPay(bundle);
				ProgressUtil.dismissPayTip();
				break;
			// Clearing isPaying here lets the next generateOrder call proceed without waiting for
			// mPayTimeout.
			case BaseConstantUtil.MSG_ORDER_GENERATE_FAIL:
				ProgressUtil.dismissPayTip();
				bundle = msg.getData();
				PayBackBean orderFailBean = new PayBackBean();
				orderFailBean.setStatus("2");
				String orderFailMsg = bundle.getString("resultMsg");
				orderFailMsg += ":" + msg.arg1;
				orderFailBean.setResultMsg(orderFailMsg);
				infoMsg = orderFailBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, infoMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.payCallBack(infoMsg);
				}
				isPaying = false;
				break;
			// CallBackService receives the channel's reportData when present, and the built JSON
			// otherwise. The game callback always gets the built JSON.
			case BaseConstantUtil.MSG_PAY_SUCCESS:
				ProgressUtil.dismissPayTip();
				bundle = msg.getData();
				onPaySuccess(bundle);
				PayBackBean paySuccessBean = new PayBackBean();
				paySuccessBean.setStatus("1");
				paySuccessBean.setPritatixNo(mPritatixNo);
				paySuccessBean.setMoney(mAmount);
				paySuccessBean.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));
				infoMsg = paySuccessBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, infoMsg);
				if (mCallBackService != null) {
					String reportData = bundle.getString("reportData");
					if (TextUtils.isEmpty(reportData)) {
						reportData = infoMsg;
					}
					mCallBackService.payCallBack(reportData, mIPritaTixCallback);
				}
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.payCallBack(infoMsg);
				}
				isPaying = false;
				break;
			// Falls back to the localized failure text when the bundle is null or has no
			// resultMsg.
			case BaseConstantUtil.MSG_PAY_FAIL:
				ProgressUtil.dismissPayTip();
				bundle = msg.getData();
				String payFailMsg = "";
				if (bundle != null && !TextUtils.isEmpty(bundle.getString("resultMsg"))) {
					payFailMsg = bundle.getString("resultMsg");
				} else {
					payFailMsg = ResUtil.getString(mActivity, "lt_pay_fail_msg");
				}
				PayBackBean payFailBean = new PayBackBean();
				payFailBean.setStatus("2");
				payFailBean.setResultMsg(payFailMsg);
				infoMsg = payFailBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, infoMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.payCallBack(infoMsg);
				}
				isPaying = false;
				break;
			// Status and memo default to "1" and the localized logout text. Only status "1" clears
			// mLoginUser, so a failed logout keeps the user for doSdkSwitchAccount.
			case BaseConstantUtil.MSG_LOGOUT:
				ProgressUtil.dismiss();
				LoginBackBean logoutBean = new LoginBackBean();
				bundle = msg.getData();
				if (bundle != null && !TextUtils.isEmpty(bundle.getString("status"))) {
					logoutBean.setStatus(bundle.getString("status"));
				} else {
					logoutBean.setStatus("1");
				}
				if (bundle != null && !TextUtils.isEmpty(bundle.getString("memo"))) {
					logoutBean.setMemo(bundle.getString("memo"));
				} else {
					logoutBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
				}
				if ("1".equals(logoutBean.getStatus())) {
					mLoginUser = null;
				}
				String logoutMsg = logoutBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, logoutMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.loginOutCallBack(logoutMsg);
				}
				break;
			// Same defaults as logout, but the logged-in user is left unchanged.
			case BaseConstantUtil.MSG_QUIT:
				LoginBackBean quitBean = new LoginBackBean();
				bundle = msg.getData();
				if (bundle != null && !TextUtils.isEmpty(bundle.getString("status"))) {
					quitBean.setStatus(bundle.getString("status"));
				} else {
					quitBean.setStatus("1");
				}
				if (bundle != null && !TextUtils.isEmpty(bundle.getString("memo"))) {
					quitBean.setMemo(bundle.getString("memo"));
				} else {
					quitBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
				}
				String quitMsg = quitBean.objToStr();
				BaseUtil.logDebugMsg(ConstantUtil.TAG, quitMsg);
				if (mIPritaTixCallback != null) {
					mIPritaTixCallback.quitCallBack(quitMsg);
				}
				break;
			}
		}
	};

	/**
	 * Reads channel and game identifiers from properties. If "loginVerifyUrl" is empty, it tries
	 * the channel-specific key; for example, channel name "Abc" reads "loginVerifyUrlAbc".
	 */
	public ChannelSdkBase(Activity context, String channelName) {
		mActivity = context;
		mChannelName = channelName;
		mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		mLoginVerifyUrl = PropertiesUtil.getPropertiesValue("loginVerifyUrl");
		if (TextUtils.isEmpty(mLoginVerifyUrl)) {
			mLoginVerifyUrl = PropertiesUtil.getPropertiesValue("loginVerifyUrl" + mChannelName);
		}
		mPayOrderUrl = PropertiesUtil.getPropertiesValue("payOrderUrl");
		if (TextUtils.isEmpty(mPayOrderUrl)) {
			mPayOrderUrl = BaseConstantUtil.PRITATIX_PAY_RECORD;
		}
		mOrderSaveFileName = mChannelNo + "_" + mGame + "_order.txt";
	}

	/**
	 * Later dialogs and runOnUiThread calls use the new Activity. mHandler stays bound to the
	 * Looper it was created on.
	 */
	public void changeContext(Activity context) {
		mActivity = context;
	}

	abstract public void init();

	abstract public void doSdkLogin(IPritaTixCallback callback);

	/**
	 * Sets BIND_ACTION before delegating; the subclass's doSdkLogin decides what binding means.
	 */
	public void doSdkBindAccount(IPritaTixCallback callback) {
		mAction = BIND_ACTION;
		doSdkLogin(callback);
	}

	/**
	 * Left without effect: no callback is sent.
	 */
	public void doSdkUnbindAccount(IPritaTixCallback callback) {

	}

	/**
	 * The callback is replaced only when non-null. With a logged-in user, the stored token and cid
	 * are verified again, and the response token is copied into both userpwd and pwd. Without a
	 * user, this falls back to a plain login.
	 */
	public void doSdkSwitchAccount(IPritaTixCallback callback) {
		if (callback != null) {
			mIPritaTixCallback = callback;
		}
		if (mLoginUser != null) {
			Map<String, Object> loginDataMap = getVerifyParams();
			loginDataMap.put("token", mLoginUser.getToken());
			loginDataMap.put("cid", mLoginUser.getCid());
			loginVerify(loginFormat(loginDataMap), new IChannelLoginData() {
				public Bundle onLoginVerify(Map<String, String> loginData) {
					Bundle bundle = new Bundle();
					bundle.putString("username", loginData.get("username"));
					bundle.putString("userpwd", loginData.get("token"));
					bundle.putString("pwd", loginData.get("token"));
					bundle.putString("cookie", loginData.get("cookie"));
					bundle.putString("sid", loginData.get("sid"));
					bundle.putString("bind", loginData.get("bind"));
					bundle.putString("channelType", mLoginUser.getChannelType());
					return bundle;
				}
			});
		} else {
			mAction = LOGIN_ACTION;
			doSdkLogin(callback);
		}
	}

	/**
	 * Channels without this login kind leave the call without effect, and no callback is sent.
	 */
	public void doSdkQqLogin(IPritaTixCallback callback) {
		return;
	}

	public void doSdkWxLogin(IPritaTixCallback callback) {
		return;
	}

	public void doSdkAutoLogin(IPritaTixCallback callback) {
		return;
	}

	abstract public void doSdkLogout(IPritaTixCallback callback);

	/**
	 * Hook run on the handler thread before the game is notified.
	 */
	public void onLoginSuccess(Bundle bundle) {
		return;
	}

	public void onLoginFail(Bundle bundle) {
		return;
	}

	/**
	 * Map-based payment entry, which has no effect unless a subclass overrides it.
	 */
	public void doSdkPay(Map params) {
		return;
	}

	abstract public void doSdkPay(String info, IPritaTixCallback callback);

	abstract public void doSdkQuit(IPritaTixCallback callback);

	public void doSdkAccountCenter() {
		return;
	}

	// 为监听Activity的生命周期
	public void onResume() {
		// Default lifecycle hooks do nothing; subclasses override the ones their channel SDK
		// needs.
		return;
	}

	public void onPause() {
		return;
	}

	public void onRestart() {
		return;
	}

	public void onStop() {
		return;
	}

	public void onStart() {
		return;
	}

	public void onDestroy() {
		return;
	}

	public void onNewIntent(Intent intent) {
		return;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		return;
	}

	/**
	 * Can be called from any thread. Any previous dialog is dismissed first. Cancelling the new
	 * dialog interrupts the thread and reports STATUS_LOGIN_AUTH_CANCLE, so LoginVerifyThread must
	 * then stay silent.
	 */
	public void loginVerify(final String params, final IChannelLoginData channelLoginData) {
		final LoginVerifyThread verifyThread = new LoginVerifyThread(params, channelLoginData);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressUtil.dismiss();
				ProgressUtil.show(mActivity, ResUtil.getString(mActivity, "lt_hint_text"),
						ResUtil.getString(mActivity, "lt_wait_verify_msg"), new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								verifyThread.interrupt();
								loginFailNotify(BaseConstantUtil.STATUS_LOGIN_AUTH_CANCLE,
										ResUtil.getString(mActivity, "lt_user_cancel_login_msg"));
							}
						});
			}
		});
		verifyThread.start();
	}

	/**
	 * Example: with isPaying true, the last call at 1000 ms and the current time 9000 ms, 8000 <
	 * 10000, so the call is dropped without any callback. At 12000 ms it proceeds even though
	 * isPaying is still set.
	 */
	public void generateOrder(final String params, final IChannelPayData channelPayData) {
		long curTime = new Date().getTime();
		if (isPaying && (curTime - mLastPayTime) < mPayTimeout) {
			return;
		}
		mLastPayTime = curTime;
		isPaying = true;
		// PayThread starts only from payAction, which runs when nothing needs replay or the replay
		// got a definite answer. If all 3 attempts fail, the retry dialog appears and no new order
		// is made.
		if (mPayNotifyType != 0) {
			payNotify2Server(null, null, 3, new Callable() {
				public void call(Object object) {
					new PayThread(params, channelPayData).start();
				}
			});
			return;
		}
		new PayThread(params, channelPayData).start();
	}

	/**
	 * Returns a fresh mutable map, so callers such as doSdkSwitchAccount can add token and cid
	 * before formatting it.
	 */
	public Map<String, Object> getVerifyParams() {
		Map<String, Object> loginDataMap = new HashMap<String, Object>();
		loginDataMap.put("channelNo", mChannelNo);
		loginDataMap.put("game", mGame);
		loginDataMap.put("needActivate", SdkConfigUtil.getSdkConfig().getNeedActivate());
		// 只有快速登入操作的時候，才需要传serial和media
		if (isFastLogin()) {
			loginDataMap.put("serial", PhoneUtil.getUniqueSerial(mActivity));
			loginDataMap.put("media", PropertiesUtil.getPropertiesValue("media"));
		}
		return loginDataMap;
	}

	/**
	 * Parses the game's JSON order info and returns null when that fails. Values keep Gson's
	 * types, so an orderId of 1001 in the JSON becomes "1001.0" in both the sign and gameOrderNo.
	 */
	public Map<String, Object> getPayParams(String info) {
		Map<String, Object> payDataMap = null;
		Map<String, Object> ret = null;
		Map<String, Object> temp = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			payDataMap = gson.fromJson(info, temp.getClass());
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}
		ret = new HashMap<String, Object>();
		String channelNo = mChannelNo;
		String game = mGame;
		ret.put("channelNo", channelNo);
		ret.put("game", game);
		ret.put("imei", PhoneUtil.getImei(mActivity));
		ret.put("apkSign", ApkUtil.getApkFileSign(mActivity));
		ret.put("apkSize", ApkUtil.getApkSize(mActivity));
		// Money is truncated toward zero, so 6.99 becomes 6 and "600" becomes 600; the truncated
		// value is both sent and signed.
		int money = Double.valueOf(String.valueOf(payDataMap.get("money"))).intValue();
		mAmount = String.valueOf(money);
		ret.put("amount", money);
		// The sign is the lowercase MD5 hex of channelNo, game, orderId and amount joined by "#"
		// in that order, followed by the fixed suffix.
		String sign = Md5Utils
				.md5Hex(channelNo + "#" + game + "#" + payDataMap.get("orderId") + "#" + ret.get("amount") + "#YOUR_SIGN_SALT").toLowerCase();
		ret.put("sign", sign);
		String userId = null;
		if (payDataMap.get("userId") != null) {
			userId = String.valueOf(payDataMap.get("userId"));
		}
		// The logged-in user's id is used only when the info has no userId, or it is empty.
		if (StringUtil.isEmpty(userId) && mLoginUser != null) {
			ret.put("userId", mLoginUser.getUserId());
		} else {
			ret.put("userId", userId);
		}
		ret.put("roleId", payDataMap.get("roleId"));
		ret.put("roleName", payDataMap.get("roleName"));
		ret.put("gameOrderNo", payDataMap.get("orderId"));
		ret.put("gameArea", payDataMap.get("zoneId"));
		ret.put("notifyUrl", payDataMap.get("notifyUri"));
		// Game "wd" always uses the configured product name; other games use their own unless it
		// is empty.
		if ("wd".equals(game)) {
			ret.put("productName", SdkConfigUtil.getSdkConfig().getProductName());
		} else if (payDataMap.get("productName") != null && !"".equals(payDataMap.get("productName"))) {
			ret.put("productName", payDataMap.get("productName"));
		} else {
			ret.put("productName", SdkConfigUtil.getSdkConfig().getProductName());
		}
		// Escapes each double quote as \" so the value can sit inside payFormat's quoted output;
		// for example, {"a":1} becomes {\"a\":1}.
		if (payDataMap.get("extInfo") != null && !"".equals(payDataMap.get("extInfo"))) {
			payDataMap.put("extInfo", String.valueOf(payDataMap.get("extInfo")).replaceAll("\"", "\\\\\""));
		}
		ret.put("extInfo", payDataMap.get("extInfo"));
		ret.put("ratio", payDataMap.get("ratio"));
		return ret;
	}

	/**
	 * Same as getPayParams, except that the user id goes under "sid" and is also signed, and no
	 * product name or ratio is sent. The result is null when the info has no productId.
	 */
	public Map<String, Object> getPayForeignParams(String info) {
		Map<String, Object> payDataMap = null;
		Map<String, Object> ret = null;
		Map<String, Object> temp = new HashMap<String, Object>();
		try {
			Gson gson = new Gson();
			payDataMap = gson.fromJson(info, temp.getClass());
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		}
		ret = new HashMap<String, Object>();
		String channelNo = mChannelNo;
		String game = mGame;
		ret.put("channelNo", channelNo);
		ret.put("game", game);
		ret.put("imei", PhoneUtil.getImei(mActivity));
		ret.put("apkSign", ApkUtil.getApkFileSign(mActivity));
		ret.put("apkSize", ApkUtil.getApkSize(mActivity));
		int money = Double.valueOf(String.valueOf(payDataMap.get("money"))).intValue();
		mAmount = String.valueOf(money);
		ret.put("amount", money);
		String userId = null;
		if (payDataMap.get("userId") != null) {
			userId = String.valueOf(payDataMap.get("userId"));
		}
		if (StringUtil.isEmpty(userId) && mLoginUser != null) {
			ret.put("sid", mLoginUser.getUserId());
		} else {
			ret.put("sid", userId);
		}
		// The sign covers channelNo, game, orderId, amount and sid joined by "#", followed by the
		// fixed suffix, all as lowercase MD5 hex.
		String sign = Md5Utils
				.md5Hex(channelNo + "#" + game + "#" + payDataMap.get("orderId") + "#" + ret.get("amount") + "#" + ret.get("sid") + "#YOUR_SIGN_SALT")
				.toLowerCase();
		ret.put("sign", sign);
		ret.put("roleId", payDataMap.get("roleId"));
		ret.put("roleName", payDataMap.get("roleName"));
		ret.put("gameOrderNo", payDataMap.get("orderId"));
		ret.put("gameArea", payDataMap.get("zoneId"));
		ret.put("notifyUrl", payDataMap.get("notifyUri"));
		if (payDataMap.get("extInfo") != null && !"".equals(payDataMap.get("extInfo"))) {
			payDataMap.put("extInfo", String.valueOf(payDataMap.get("extInfo")).replaceAll("\"", "\\\\\""));
		}
		ret.put("extInfo", payDataMap.get("extInfo"));
		Object productId = payDataMap.get("productId");
		ret.put("productId", productId);
		if (productId == null) {
			ret = null;
		}
		return ret;
	}

	public UserBean getLoginUser() {
		return mLoginUser;
	}

	public void setCallBackService(CallBackService callBackService) {
		mCallBackService = callBackService;
	}

	/**
	 * Can be called from any thread; the bundle is handled later on mHandler's Looper.
	 */
	public void loginSuccessNotify(Bundle bundle) {
		Message msg = obtainMessage();
		msg.what = BaseConstantUtil.MSG_LOGIN_SUCCESS;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	public void loginFailNotify(String status, String memo) {
		Message msg = obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("status", status);
		bundle.putString("memo", memo);
		msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Integer variant: the status is stored as its decimal string.
	 */
	public void loginFailNotify(int status, String memo) {
		Message msg = obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("status", String.valueOf(status));
		bundle.putString("memo", memo);
		msg.arg1 = 2;
		msg.what = BaseConstantUtil.MSG_LOGIN_FAIL;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * Every order-request failure goes to MSG_ORDER_GENERATE_FAIL with the code in arg1, not to
	 * MSG_PAY_FAIL.
	 */
	private void payFailNotify(int code, String desc) {
		Message msg = obtainMessage();
		Bundle bundle = new Bundle();
		msg.what = BaseConstantUtil.MSG_ORDER_GENERATE_FAIL;
		bundle.putString("resultMsg", desc);
		msg.setData(bundle);
		msg.arg1 = code;
		mHandler.sendMessage(msg);
	}

	protected void onPaySuccess(Bundle bundle) {
		return;
	}

	abstract public void doChannelPay(Bundle bundle);

	/**
	 * Builds key=value pairs joined by "&". Only values are passed through Uri.encode, a null
	 * value becomes "null", and pair order follows the map's iteration.
	 */
	protected String loginFormat(Map<String, Object> loginDataMap) {
		StringBuffer buf = new StringBuffer("");
		Set<Entry<String, Object>> entrySet = loginDataMap.entrySet();
		for (Entry<String, Object> entry : entrySet) {
			if (!"".equals(buf.toString())) {
				buf.append("&");
			}
			buf.append(entry.getKey());
			buf.append("=");
			buf.append(Uri.encode(String.valueOf(entry.getValue())));
		}
		return buf.toString();
	}

	protected String payFormat(Map<String, Object> params) {
		// Produces params={"k":"v",...} with every value quoted as a string. Only roleName and
		// extInfo are URL-encoded in UTF-8; for example, roleName "A B" becomes "A+B".
		StringBuffer buf = new StringBuffer("params={");
		try {
			Set<Entry<String, Object>> entrySet = params.entrySet();
			for (Entry<String, Object> entry : entrySet) {
				// The buffer still equals its prefix only before the first entry, which decides
				// whether a comma is needed.
				if (buf.toString().equals("params={")) {
					buf.append("\"");
				} else {
					buf.append(",\"");
				}
				buf.append(entry.getKey());
				buf.append("\"");
				buf.append(":\"");
				if ("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
					buf.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
				} else {
					buf.append(String.valueOf(entry.getValue()));
				}
				buf.append("\"");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an encoding error the open value is closed with a quote so the closing brace
			// still follows.
			buf.append("\"");
		}
		buf.append("}");
		return buf.toString();
	}

	/**
	 * Tags each message with the channel name in obj, so a handler installed through setHandler
	 * can tell where it came from.
	 */
	protected Message obtainMessage() {
		Message msg = mHandler.obtainMessage();
		msg.obj = mChannelName;
		return msg;
	}

	/**
	 * Channels returning true send serial and media in verify params and get the "10012"
	 * create-account path.
	 */
	public boolean isFastLogin() {
		return false;
	}

	public String getPayProxy() {
		return null;
	}

	public int getChannelType() {
		return mChannelType;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Writes the static flag through the instance, so it affects every instance.
	 */
	public void setIsPaying(boolean isPaying) {
		this.isPaying = isPaying;
	}

	public void setPritaTixCallback(IPritaTixCallback callback) {
		mIPritaTixCallback = callback;
	}

	/**
	 * Returning null means no balance record, so payNotify2Server runs payAction directly.
	 */
	protected Map<String, String> channelBalanceQuery() {
		return null;
	}

	protected void onCancelPayNotify() {
		return;
	}

	/**
	 * Confirm retries the saved order 3 more times without payAction, so no new order is made
	 * afterward. Cancel runs onCancelPayNotify and then sends code 6 to mHandler.
	 */
	public void showPayNotifyFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
		builder.setMessage(ResUtil.getString(mActivity, "lt_ask_pay_try_again_msg"));
		builder.setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				payNotify2Server(null, null, 3, null);
			}
		});
		builder.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onCancelPayNotify();
				mHandler.sendEmptyMessage(6);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * With params, the order is saved encrypted before any post, so a failed post or a crash
	 * leaves it for replay. Without params, the saved file is read; if it is empty, notify type 2
	 * queries the balance, and other types run payAction and return.
	 */
	protected void payNotify2Server(String params, String reportData, int times, final Callable payAction) {
		if (!TextUtils.isEmpty(params)) {
			// reportData must be non-null whenever params is given, since its quotes are escaped
			// here.
			String dataJson = String.format("{\"params\":\"%s\",\"reportData\":\"%s\"}", params.replace("\"", "\\\""), reportData.replace("\"", "\\\""));
			try {
				String saveData = DesUtil.desEncrypt(dataJson, "YOUR_DES_KEY");
				FileUtil.savePritatixData(saveData, mOrderSaveFileName);
			} catch (Exception e) {
				e.printStackTrace();
				String log = String.format("%s %s_%s 保存支付成功订单失败：%s, %s", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, e.getMessage(), params);
				FileLogUtil.wirteLog("pritatixSdk/payLog.txt", log);
			}

			ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, "lt_wait_order_msg"));
		} else {
			try {
				String fileData = FileUtil.loadPritatixData(mOrderSaveFileName);
				if (!TextUtils.isEmpty(fileData)) {
					String fileDataJson = DesUtil.desDecrypt(fileData, "YOUR_DES_KEY");
					Gson gson = new Gson();
					Map<String, String> fileDataMap = gson.fromJson(fileDataJson, Map.class);
					params = fileDataMap.get("params");
					reportData = fileDataMap.get("reportData");
					// A decoded file without params is deleted so it is not read again.
					if (TextUtils.isEmpty(params)) {
						FileUtil.deletePritatixFile(mOrderSaveFileName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An unreadable file is deleted so it cannot hold up later payments, and the error
				// is logged.
				FileUtil.deletePritatixFile(mOrderSaveFileName);
				String log = String.format("%s %s_%s 获取重推订单异常：%s", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, e.getMessage());
				FileLogUtil.wirteLog("pritatixSdk/payLog.txt", log);
			}

			if (TextUtils.isEmpty(params)) {
				if (mPayNotifyType == 2) {
					ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, "lt_wait_query_balance_msg"));
				} else {
					if (payAction != null) {
						payAction.call(null);
					}
					return;
				}
			} else {
				ProgressUtil.showPayTip(mActivity, ResUtil.getString(mActivity, "lt_wait_no_finish_order_msg"));
			}
		}
		final String newParams = params;
		final String newReportData = reportData;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tempParams = newParams;
				String tempReportData = newReportData;
				if (TextUtils.isEmpty(tempParams)) {
					// 获取充值记录
					Map<String, String> balanceRecordMap = channelBalanceQuery();
					if (balanceRecordMap == null) {
						if (payAction != null) {
							payAction.call(null);
						}
						return;
					}
					tempParams = balanceRecordMap.get("params");
					tempReportData = balanceRecordMap.get("reportData");
				}
				// Example: with times 3, up to three posts are made back to back with no delay.
				// The first true runs payAction; after three false results the retry dialog is
				// shown on the UI thread.
				int n = times;
				String url = SdkConfigUtil.getSdkConfig().getPayUrl() + mPayNotifyUrl;
				boolean ret = false;
				while (n > 0) {
					ret = doPayNotify(tempParams, url, tempReportData);
					if (ret) {
						// the saved order is settled: go on with the new one
						if (payAction != null) {
							payAction.call(null);
						}
						return;
					}
					n--;
				}
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						ProgressUtil.dismissPayTip();
						showPayNotifyFailDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * Returns true only for a definite answer, meaning a non-empty status other than "error" and
	 * "20015". Success sends code 5 with reportData, money and pritatixNo; any other status sends
	 * code 6 and is logged. Both delete the saved order.
	 */
	private boolean doPayNotify(String params, String url, String reportData) {
		Map<String, String> retMap = HttpUtil.httpPostJson(Map.class, url, params, 5000);
		if (retMap == null) {
			return false;
		} else {
			String status = retMap.get(BaseConstantUtil.STATUS);
			if (!TextUtils.isEmpty(status) && !"error".equals(status)) {
				Message msg = obtainMessage();
				Bundle bundle = new Bundle();
				if ("success".equals(status) || BaseConstantUtil.STATUS_SUCCESS.equals(status)) {
					if (!TextUtils.isEmpty(reportData)) {
						bundle.putString("reportData", reportData);
					}
					bundle.putString("money", mAmount);
					bundle.putString("pritatixNo", mPritatixNo);
					msg.what = 5;
					msg.setData(bundle);
				} else {
					// "20015" is treated like no answer, so the caller retries and the saved file
					// is kept.
					if ("20015".equals(status)) {
						return false;
					}
					msg.what = 6;
					String message = (String) retMap.get("message");
					// Without a server message the bundle is not attached, so the receiving case
					// gets no resultMsg.
					if (message != null) {
						bundle.putString("resultMsg", message);
						bundle.putString("status", status);
						msg.setData(bundle);
					}
					String log = String.format("%s %s_%s 充值推送失败：%s, %s, %s", DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss"), mChannelNo, mGame, status, message, params);
					FileLogUtil.wirteLog("pritatixSdk/payLog.txt", log);
					ExceptionReportUtil.saveLog(log);
				}
				mHandler.sendMessage(msg);
				FileUtil.deletePritatixFile(mOrderSaveFileName);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Report hooks have no effect unless a channel overrides them.
	 */
	public void loginReport(String info) {
		return;
	}

	public void createRoleReport(String info) {
		return;
	}

	public void levelUpReport(String info) {
		return;
	}

	/**
	 * The callable is never invoked here, so callers waiting on it get no result unless a subclass
	 * overrides this.
	 */
	public void getChannelExtInfo(String info, Callable<String> callable) {
		return;
	}

	/**
	 * Replaces the path chosen from properties in the constructor for all later verifications.
	 */
	public void setLoginVerifyUrl(String loginVerifyUrl) {
		mLoginVerifyUrl = loginVerifyUrl;
	}

}
