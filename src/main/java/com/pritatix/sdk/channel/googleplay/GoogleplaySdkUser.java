/*
 * Handles Google sign-in and Google Play in-app billing through the IInAppBillingService interface
 * at API version 3. init builds a GoogleApiClient that asks for an ID token and email, then binds
 * the billing service; mService is set asynchronously by the ServiceConnection, so the pay paths
 * check it first. A purchase goes through doSdkPay, which checks billing support and generates an
 * order that carries the productId back in a bundle, then doChannelPay, which requests a buy
 * intent with request code 1001. onActivityResult routes code 1001 to consume-and-notify and
 * RC_SIGN_IN to handleSignInResult, which either posts checkBind or verifies the ID token.
 * Failures are posted to mHandler as message 6, in some cases with a "resultMsg" string.
 */
package com.pritatix.sdk.channel.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleplaySdkUser extends ChannelSdkBase {
	/**
	 * Item type passed to every billing call in this class.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";
	/**
	 * Request code used when starting the sign-in activity and matched again in onActivityResult.
	 */
	private static int RC_SIGN_IN = 2;
	private static boolean isFast = true;
	private GoogleApiClient mGoogleApiClient;
	private IInAppBillingService mService;
	/**
	 * mService is null until the connection completes and again after a disconnect;
	 * checkBillingSupport rebinds when it finds null.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};
	
	public GoogleplaySdkUser(Activity context, String channelName) {
		super(context,channelName);
	}
	
	@Override
	public void init() {
		mResponseType = 1;
		mPayNotifyType = 1;
		mChannelType = 1;
		
		//优先使用配置文件中的payNotifyUrl，若没有配置，则使用默认地址
		mPayNotifyUrl = PropertiesUtil.getPropertiesValue("payNotifyUrl");
		// Both null and "" fall back to the default relative notify path.
		if(TextUtils.isEmpty(mPayNotifyUrl)){
			mPayNotifyUrl = "/pay/googleplayNotifyBack.do";
		}
		
		// Configure sign-in to request the user's ID, email address, and basic profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		String clientId = ResUtil.getString(mActivity,"google_sign_client_id");
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(clientId)
				.requestEmail()
				.build();
		// Build a GoogleApiClient with access to the Google Sign-In API and the options specified by gso.
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.build();
		
		// Binding is asynchronous, so mService may still be null if a payment is started right
		// after init.
		bindBillingService();
	}
	
	@Override
	public void changeContext(Activity context){
		super.changeContext(context);
		// The binding belongs to mActivity, so it is made again after the context changes.
		bindBillingService();
	}
	
	private void bindBillingService(){
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit to the Play Store app, which bindService
		// needs for an implicit service action.
		serviceIntent.setPackage("com.android.vending");
		mActivity.bindService(serviceIntent, mServiceConn, mActivity.BIND_AUTO_CREATE);
	}
	
	@Override
	public void doSdkLogin(IPritaTixCallback pCallback) {
		if (pCallback != null) {
			mIPritaTixCallback = pCallback;
		}
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
		// The progress tip is dismissed in onActivityResult when the RC_SIGN_IN result arrives.
		ProgressUtil.showTip(mActivity, ResUtil.getString(mActivity, "lt_wait_login_msg"));
	}

	@Override
	public void doSdkPay(String pInfo, IPritaTixCallback pCallback) {
		mIPritaTixCallback = pCallback;
		if(checkBillingSupport()){
			Map<String,Object> paramMap = getPayForeignParams(pInfo);
			// If the foreign pay parameters are missing, the failure message is posted and no
			// order is created.
			if(paramMap==null) {
				Message msg = obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("resultMsg", ResUtil.getString(mActivity,
						"lt_pay_fail_msg"));
				msg.what = 6;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}else{
				// productId is taken out of the order parameters and returned through
				// onGenerateOrder's bundle instead; if it is missing, String.valueOf gives the
				// text "null".
				final String productId = String.valueOf(paramMap.get("productId"));
				paramMap.remove("productId");
				
				String payParams = payFormat(paramMap);
				IChannelPayData iCallBack = new IChannelPayData() {
					@Override
					public Bundle onGenerateOrder(Map<String, String> paramMap) {
						Bundle bundle = new Bundle();
						bundle.putString("productId", productId);
						return bundle;
					}
				};

				generateOrder(payParams, iCallBack);
			}
		}else{
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_inavailable_msg"), Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(6);
		}
	}

	@Override
	public void doSdkPay(Map paramMap) {
		if(checkBillingSupport()){
            final String productId = String.valueOf(paramMap.get("productId"));
            paramMap.remove("productId");

            String payParams = payFormat(paramMap);
            IChannelPayData iCallBack = new IChannelPayData() {
                @Override
                public Bundle onGenerateOrder(Map<String, String> paramMap) {
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", productId);
                    return bundle;
                }
            };

            generateOrder(payParams, iCallBack);
		}else{
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_inavailable_msg"), Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(6);
		}
	}

	/**
	 * Returns true only when the service is bound and isBillingSupported returns 0 for inapp
	 * items. When mService is null it shows a wait toast, starts binding and returns false, so the
	 * caller has to try again later.
	 */
	private boolean checkBillingSupport(){
		boolean isSupport = false;
		try {
			if(mService == null){
				Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_wait_start_pay_service_msg"), Toast.LENGTH_SHORT).show();
				bindBillingService();
			}else {
				int response = mService.isBillingSupported(3, mActivity.getPackageName(), ITEM_TYPE_INAPP);
				if (response == 0) {
					isSupport = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_service_abnormal_msg"), Toast.LENGTH_SHORT).show();
		}
		return isSupport;
	}

	@Override
	public void doSdkLogout(IPritaTixCallback pCallback) {
		if (pCallback != null) {
			mIPritaTixCallback = pCallback;
		}
		// Sign-out needs a connected client, so a one-shot callback is registered and unregisters
		// itself on connect or suspension before connect() is called.
		mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(@Nullable Bundle bundle) {
				mGoogleApiClient.unregisterConnectionCallbacks(this);
				if (mGoogleApiClient.isConnected()) {
					// mLoginUser is cleared only when the sign-out result arrives; disconnect is
					// called right after the request is issued.
					Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
						@Override
						public void onResult(@NonNull Status status) {
							mLoginUser = null;
						}
					});
					mGoogleApiClient.disconnect();
				}
			}

			@Override
			public void onConnectionSuspended(int cause) {
				mGoogleApiClient.unregisterConnectionCallbacks(this);
			}
		});
		mGoogleApiClient.connect();
	}
	
	@Override
	public void doSdkQuit(IPritaTixCallback pCallback) {
		mIPritaTixCallback = pCallback;
		// Quitting only posts MSG_QUIT to the handler; no Google resources are released here.
		Message msg = mHandler.obtainMessage();
		msg.what = BaseConstantUtil.MSG_QUIT;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void doSdkSwitchAccount(IPritaTixCallback pCallback) {
		mAction = LOGIN_ACTION;
		doSdkLogin(pCallback);
	}
	
	@Override
	public void doSdkBindAccount(IPritaTixCallback pCallback) {
		mAction = BIND_ACTION;
		doSdkLogin(pCallback);
	}

	@Override
	public void doSdkUnbindAccount(IPritaTixCallback pCallback) {

	}

	@Override
	public boolean isFastLogin() {
		return isFast;
	}

	@Override
	public void doChannelPay(Bundle bundle) {
		try {
			String pritatixNo = bundle.getString("pritatixNo");
			String productId = bundle.getString("productId");

			// pritatixNo is passed as the developer payload, which ties the Play purchase to the
			// server order.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mActivity.getPackageName(), productId, ITEM_TYPE_INAPP, pritatixNo);
			// Code 0 launches the purchase UI; request code 1001 is the one onActivityResult
			// matches for the purchase result.
			int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
			if(responseCode == 0) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				mActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
						Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			}else if(responseCode == 7){
				Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_wait_consume_product_msg"), Toast.LENGTH_SHORT).show();
				ArrayList<String> purchaseList = queryPurchase(null);
				StringBuffer buff = new StringBuffer();
				for(int i=0; i<purchaseList.size(); i++){
					buff.append(purchaseList.get(i));
				}
				FileUtil.savePritatixData(buff.toString(), "purchaseList");
				consume(purchaseList);
				mHandler.sendEmptyMessage(6);
			} else {
				Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg")+"-"+responseCode, Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessage(6);
			}
		} catch(Exception e){
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg")+"-"+e.getMessage(), Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessage(6);
			e.printStackTrace();
		}
	}

	/**
	 * Consumption runs on a new thread because each consumePurchase is a blocking service call. A
	 * null or empty list does nothing, and a malformed entry ends the loop for the entries after
	 * it.
	 */
	public void consume(final List<String> pPurchaseList){
		if(pPurchaseList != null && pPurchaseList.size()>0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						List<String> purchaseDataList = pPurchaseList;
						for (String purchaseData : purchaseDataList) {
							JSONObject itemPurchased = new JSONObject(purchaseData);
							String purchaseToken = itemPurchased.optString("purchaseToken");
							mService.consumePurchase(3, mActivity.getPackageName(), purchaseToken);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * A null token asks for the first page. If a continuation token comes back, the method
	 * recurses and appends the later pages; for example, 2 items plus a token, then 1 item with
	 * none, gives 3 items. It returns null on a non-zero response or an exception, and a failed
	 * later page is skipped while earlier items are still returned.
	 */
	public ArrayList<String> queryPurchase(String token){
		try {
			Bundle ownedItems = mService.getPurchases(3, mActivity.getPackageName(), GoogleplaySdkUser.ITEM_TYPE_INAPP, token);
			int responseCode = ownedItems.getInt("RESPONSE_CODE");
			if (responseCode == 0) {
				ArrayList purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				// The signature list is fetched but not kept.
				ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

				if (TextUtils.isEmpty(continuationToken)) {
					return purchaseDataList;
				}
				ArrayList<String> pPurchaseList = queryPurchase(continuationToken);
				if (pPurchaseList != null && pPurchaseList.size() > 0) {
					purchaseDataList.addAll(pPurchaseList);
				}
				return purchaseDataList;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_SIGN_IN) {
			ProgressUtil.dismiss();
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			handleSignInResult(result);
		} else if(requestCode == 1001) {
			// A missing RESPONSE_CODE extra counts as 0.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			if(resultCode == Activity.RESULT_OK && responseCode == 0) {
				try {
					String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
					String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

					JSONObject jo = new JSONObject(purchaseData);
					// A missing purchaseState becomes -1 and takes the failure branch.
					int purchaseState = jo.optInt("purchaseState", -1);

					if (purchaseState == 0) { //交易成功
						List<String> pPurchaseList = new ArrayList<>();
						pPurchaseList.add(purchaseData);
						// The purchase is consumed right away, before the server is notified, so
						// the same product can be bought again.
						consume(pPurchaseList);
						// The signature is URL-encoded before use in both forms, while
						// purchaseData is inserted as raw JSON text, so it appears as an object in
						// notifyParam.
						signature = URLEncoder.encode(signature, "UTF-8");
						String notifyParam = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", purchaseData, signature);
						payNotify2Server("data="+purchaseData+"&sign="+signature, notifyParam, 5, null);
					}else{
						Message msg = obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putString("resultMsg", ResUtil.getString(mActivity, "lt_pay_fail_msg"));
						msg.what = 6;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					}
				}catch(Exception e){
					e.printStackTrace();
					Message msg = obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("resultMsg", ResUtil.getString(mActivity, "lt_pay_fail_msg"));
					msg.what = 6;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}
			}else{
				Message msg = obtainMessage();
				Bundle bundle = new Bundle();
				bundle.putString("resultMsg", ResUtil.getString(mActivity, "lt_pay_fail_msg"));
				msg.what = 6;
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Mirrors the Facebook flow, but the token is the Google ID token requested through
	 * requestIdToken in init.
	 */
	private void handleSignInResult(GoogleSignInResult result) {
		if (result.isSuccess()) {
			GoogleSignInAccount acct = result.getSignInAccount();
			if (acct != null) {
				String cid = acct.getId();
				String token = acct.getIdToken();

				mLoginUser = new UserBean();
				mLoginUser.setCid(cid);
				mLoginUser.setToken(token);
				mLoginUser.setChannelType(String.valueOf(mChannelType));
				if(mAction == BIND_ACTION){
					Message msg = obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putString("action", "checkBind");
					bundle.putString("cid", cid);
					bundle.putString("channelType", String.valueOf(mChannelType));
					msg.what = BaseConstantUtil.MSG_ACTION;
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				}else {
					Map<String, Object> paramMap = getVerifyParams();
					paramMap.put("token", token);
					loginVerify(loginFormat(paramMap), new IChannelLoginData() {
						@Override
						public Bundle onLoginVerify(Map<String, String> data) {
							Bundle bundle = new Bundle();
							bundle.putString("username", data.get("username"));
							bundle.putString("userpwd", data.get("token"));
							bundle.putString("pwd", data.get("token"));
							bundle.putString("cookie", data.get("cookie"));
							bundle.putString("sid", data.get("sid"));
							bundle.putString("bind", data.get("bind"));
							bundle.putString("channelType", String.valueOf(mChannelType));
							return bundle;
						}
					});
				}
			}
		} else {
			loginFailNotify(BaseConstantUtil.STATUS_LOGIN_AUTH_FAIL, ResUtil.getString(mActivity, "lt_login_auth_fail_msg"));
		}
	}
	
	public static void setLoginType(boolean isFast) {
		GoogleplaySdkUser.isFast = isFast;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The client is connected for the activity's visible lifetime, and onStop disconnects it.
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unbinding happens only when a connection was established, which is when mService is
		// non-null.
		if (mService != null) {
			mActivity.unbindService(mServiceConn);
		}
	}
	
	@Override
	public void getChannelExtInfo(final String params, final Callable<String> callable){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = null;
				try {
					JSONObject pJson = new JSONObject(params);
					if(pJson != null) {
						JSONArray pInfoJson = pJson.getJSONArray("productInfo");
						
						ArrayList<String> skuList = new ArrayList<>();
						for (int i = 0; i < pInfoJson.length(); i++) {
							skuList.add(pInfoJson.optString(i));
						}
						
						Bundle query = new Bundle();
						query.putStringArrayList("ITEM_ID_LIST", skuList);
						bundle = mService.getSkuDetails(3, mActivity.getPackageName(), ITEM_TYPE_INAPP, query);
					}
				} catch(Exception e1){
				
				}
				if(bundle != null) {
					ArrayList<String> responseList = bundle.getStringArrayList("DETAILS_LIST");
					if (responseList != null) {
						StringBuilder sb = new StringBuilder("[");
						for (String detail : responseList) {
							sb.append(detail);
							sb.append(",");
						}
						// This only removes a trailing comma; with no details the last character
						// is "[", which is kept.
						if (sb.charAt(sb.length() - 1) == ',') {
							sb.deleteCharAt(sb.length() - 1);
						}
						sb.append("]");
						String data = String.format("{\"%s\":%s}", "productInfo", sb.toString());
						callable.call(data);
						return;
					}
				}
				callable.call("fail");
			}
		}).start();
	}
}
