/*
 * Sends this SDK's register, login and payment events to a Kochava Feature tracker created in
 * init, which must run before any report. register and login become named events through
 * eventReport, which first calls the parent's eventReport; pay builds a standard Purchase event.
 * All failures are caught and swallowed or only logged.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;
import com.pritatix.sdk.channel.ConstantUtil;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 *
 * Kochava功能实现
 *
 */
public class Kochava extends MonitorPlug {
	/**
	 * Stays null if init throws, so later event calls fail inside their catch blocks and report
	 * nothing.
	 */
	private Feature kTracker;

	@Override
	public void init(Activity activity) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put(com.kochava.android.tracker.Feature.INPUTITEMS.KOCHAVA_APP_ID, SdkConfigUtil.getSdkConfig().getKochavaAppId());
			kTracker = new Feature(activity, params);
		} catch (Exception e) {

		}
	}

	@Override
	public void eventReport(String setName, String data) {
		super.eventReport(setName, data);
		try {
			kTracker.event(setName, data);
		} catch (Exception e) {

		}
	}

	@Override
	public void register(String data) {
		eventReport("Register", data);
	}

	@Override
	public void login(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String userId = jsonObject.getString("userId");
			// Only userId is forwarded, as text like userId:42; a missing field throws and is only
			// logged.
			eventReport("Login", "userId:" + userId);
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "kochava login 报错");
		}
	}

	@Override
	public void pay(String data) {
		//充值上报
		try {
			JSONObject jsonObject = new JSONObject(data);
			String money = jsonObject.getString("money");
			// money is in hundredths, so "650" becomes a price of 6.5.
			float price = Float.parseFloat(money) / 100.0F;
			EventParameters ep = new EventParameters(EventType.Purchase);
			ep.price(price);
			ep.quantity(1.0F);
			ep.date(new Date());
			ep.orderId(jsonObject.getString("pritatixNo"));
			ep.currency("CNY");
			kTracker.eventStandard(ep);
		} catch (Exception e) {
			BaseUtil.logDebugMsg(ConstantUtil.TAG, "kochava 充值上报异常");
		}
	}

}
