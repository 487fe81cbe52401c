// Stands for Google Play's billing service behind IInAppBillingService (API 3, type "inapp" only).
// The host serves it where the app binds (intent BIND_ACTION, package PLAY_PACKAGE), e.g. under
// Robolectric: shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
//     FakeBillingService.bindIntent(), new ComponentName(PLAY_PACKAGE, "InAppBillingService"), service).
// It gives SKU details for the ids asked, a buy intent per order, and answers unpaid: the purchase
// screen ends RESULT_CANCELED (RESPONSE_CODE 1) unless a test's own call setPaid(true) made it paid; a
// paid purchase's data carries the developerPayload the caller sent and stays owned until consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

public class FakeBillingService extends IInAppBillingService.Stub {
	public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PLAY_PACKAGE = "com.android.vending";
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_DEVELOPER_ERROR = 5;
	public static final int RESULT_ERROR = 6;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	private static final String INAPP = "inapp";
	private static final long DEFAULT_PRICE_MICROS = 990000L;

	private static volatile boolean sPaid = false;

	private final Context context;
	private final Map<String, Long> prices = new HashMap<String, Long>();
	/** Owned purchases: purchase token to purchase data JSON. */
	private final Map<String, String> owned = new LinkedHashMap<String, String>();
	private String pendingSku;
	private String pendingPayload;
	private int orderCount = 0;

	public FakeBillingService(Context context) {
		this.context = context;
	}

	/** Only a test's own call makes purchases paid; the default is unpaid. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static Intent bindIntent() {
		return new Intent(BIND_ACTION).setPackage(PLAY_PACKAGE);
	}

	/** Price of a product in micros of USD; products not set cost 990000 (0.99 USD). */
	public synchronized void setPrice(String sku, long priceMicros) {
		prices.put(sku, priceMicros);
	}

	@Override
	public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
		StandIns.record("FakeBillingService", "isBillingSupported: " + apiVersion + " " + packageName + " " + type);
		return check(apiVersion, packageName, type);
	}

	private int check(int apiVersion, String packageName, String type) {
		if (!context.getPackageName().equals(packageName)) {
			return RESULT_DEVELOPER_ERROR;
		}
		return apiVersion >= 3 && INAPP.equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		Bundle answer = new Bundle();
		ArrayList<String> ids = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
		StandIns.record("FakeBillingService", "getSkuDetails: " + type + " " + ids);
		int code = check(apiVersion, packageName, type);
		if (code != RESULT_OK || ids == null) {
			answer.putInt("RESPONSE_CODE", code != RESULT_OK ? code : RESULT_DEVELOPER_ERROR);
			return answer;
		}
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String id : ids) {
				long micros = prices.containsKey(id) ? prices.get(id) : DEFAULT_PRICE_MICROS;
				JSONObject detail = new JSONObject();
				detail.put("productId", id);
				detail.put("type", INAPP);
				// Always formatted in USD, unlike Play, which gives the price in the user's
				// currency and locale.
				detail.put("price", String.format(Locale.US, "$%.2f", micros / 1000000.0));
				detail.put("price_amount_micros", micros);
				detail.put("price_currency_code", "USD");
				detail.put("title", id);
				detail.put("description", id);
				details.add(detail.toString());
			}
		} catch (JSONException e) {
			answer.putInt("RESPONSE_CODE", RESULT_ERROR);
			return answer;
		}
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		StandIns.record("FakeBillingService", "getBuyIntent: " + sku + " " + type + " payload=" + developerPayload);
		Bundle answer = new Bundle();
		int code = check(apiVersion, packageName, type);
		if (code != RESULT_OK || sku == null) {
			answer.putInt("RESPONSE_CODE", code != RESULT_OK ? code : RESULT_DEVELOPER_ERROR);
			return answer;
		}
		for (String data : owned.values()) {
			if (sku.equals(productOf(data))) {
				answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
				return answer;
			}
		}
		pendingSku = sku;
		pendingPayload = developerPayload;
		Intent purchase = new Intent(PURCHASE_ACTION).setPackage(PLAY_PACKAGE);
		purchase.putExtra("packageName", packageName);
		purchase.putExtra("sku", sku);
		purchase.putExtra("developerPayload", developerPayload);
		answer.putInt("RESPONSE_CODE", RESULT_OK);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		return answer;
	}

	/** The activity result code the purchase screen of the pending order ends with. */
	public synchronized int purchaseResultCode() {
		return sPaid && pendingSku != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
	}

	/**
	 * Ends the purchase screen of the pending order and gives its result data: when paid, RESPONSE_CODE
	 * 0 with INAPP_PURCHASE_DATA (orderId, packageName, productId, purchaseTime, purchaseState 0,
	 * developerPayload, purchaseToken) and INAPP_DATA_SIGNATURE (Base64 of the SHA-256 of that data);
	 * else RESPONSE_CODE 1 (cancelled), or 6 when no order is pending.
	 */
	public synchronized Intent completePurchase() {
		Intent data = new Intent();
		if (pendingSku == null) {
			data.putExtra("RESPONSE_CODE", RESULT_ERROR);
		} else if (!sPaid) {
			data.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
			StandIns.record("FakeBillingService", "purchase cancelled: " + pendingSku);
		} else {
			orderCount++;
			long now = System.currentTimeMillis();
			String token = "token." + pendingSku + "." + orderCount + "." + now;
			JSONObject purchase = new JSONObject();
			try {
				purchase.put("orderId", "GPA.0000-" + orderCount);
				purchase.put("packageName", context.getPackageName());
				purchase.put("productId", pendingSku);
				purchase.put("purchaseTime", now);
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", pendingPayload);
				purchase.put("purchaseToken", token);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			String purchaseData = purchase.toString();
			owned.put(token, purchaseData);
			data.putExtra("RESPONSE_CODE", RESULT_OK);
			data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
			data.putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
			StandIns.record("FakeBillingService", "purchase paid: " + purchaseData);
		}
		pendingSku = null;
		pendingPayload = null;
		return data;
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		StandIns.record("FakeBillingService", "getPurchases: " + type);
		Bundle answer = new Bundle();
		int code = check(apiVersion, packageName, type);
		answer.putInt("RESPONSE_CODE", code);
		if (code == RESULT_OK) {
			ArrayList<String> items = new ArrayList<String>();
			ArrayList<String> datas = new ArrayList<String>(owned.values());
			ArrayList<String> signatures = new ArrayList<String>();
			for (String data : datas) {
				items.add(productOf(data));
				signatures.add(sign(data));
			}
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", datas);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		}
		return answer;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		StandIns.record("FakeBillingService", "consumePurchase: " + purchaseToken);
		int code = check(apiVersion, packageName, INAPP);
		if (code != RESULT_OK) {
			return code;
		}
		return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
	}

	/** Base64 of the SHA-256 of the purchase data: what a server stand-in checks the data against. */
	public static String sign(String purchaseData) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String productOf(String purchaseData) {
		try {
			return new JSONObject(purchaseData).getString("productId");
		} catch (JSONException e) {
			return null;
		}
	}
}
