/*
 * Forwards game analytics events, given as JSON strings, to a tracker SDK through one shared
 * instance. initSDK must run first: it builds the tracker, caches the account email, and can send
 * an activation event. sendEvent then maps each eventName to a standard purchase or tutorial
 * event, or to a custom event with JSON details; any failure is silently dropped.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import com.kochava.android.tracker.EventParameters;
import com.kochava.android.tracker.EventType;
import com.kochava.android.tracker.Feature;

import java.util.HashMap;

import org.json.JSONObject;

public class KochavaUtil {

    private static KochavaUtil _instance = null;
    /**
     * Null until initSDK builds it; sendEvent uses it unchecked, so events sent earlier throw and
     * are dropped by its catch.
     */
    private Feature tracker;
    /**
     * Added as User_email to custom events only when not null.
     */
    private String userEmail;

    private KochavaUtil() {
    }

    public static KochavaUtil getInstance() {
        if (_instance == null) {
            _instance = new KochavaUtil();
        }

        return _instance;
    }

    /**
     * Expects JSON with "appGuid" and a boolean "activate". Any parse or SDK error is swallowed
     * and leaves tracker null.
     */
    public void initSDK(Context context, String param) {
        try {
            JSONObject sdkParam = new JSONObject(param);
            String appGuid = sdkParam.getString("appGuid");
            HashMap<String, Object> trackerParams = new HashMap<>();

            trackerParams.put(Feature.INPUTITEMS.KOCHAVA_APP_ID, appGuid);

            tracker = new Feature(context, trackerParams);
            userEmail = SysUtil.getGoogleAccount();

            // A missing or non-boolean activate key throws here, after tracker and userEmail are
            // already set.
            if (sdkParam.getBoolean("activate")) {
                tracker.event("Activate", "");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every event needs eventName, accountName and roleName; a missing key throws and no event is
     * sent.
     */
    public void sendEvent(String param) {
        try {
            JSONObject json = new JSONObject(param);
            String eventName = json.getString("eventName");
            String uid = json.getString("accountName");
            String userName = json.getString("roleName");

            if ("pay".equals(eventName)) {
                EventParameters eventParameters = new EventParameters(EventType.Purchase);
                // priceInfo is a decimal string parsed as float, e.g. "4.99" gives 4.99f; a
                // non-numeric value drops the purchase.
                eventParameters.price(Float.parseFloat(json.getString("priceInfo")));
                eventParameters.quantity(1.0F);
                eventParameters.receiptId(json.getString("productId"));
                eventParameters.orderId(json.getString("payId"));

                eventParameters.userId(uid);
                eventParameters.userName(userName);

                tracker.eventStandard(eventParameters);
            } else if ("guideComplete".equals(eventName)) {
                EventParameters eventParameters = new EventParameters(EventType.TutorialComplete);
                eventParameters.userId(uid);
                eventParameters.userName(userName);

                tracker.eventStandard(eventParameters);
            } else {
                JSONObject eventParams = new JSONObject();
                eventParams.put("User_id", uid);
                eventParams.put("User_name", userName);

                if (userEmail != null)
                {
                    eventParams.put("User_email", userEmail);
                }


                // Only login, buy, share and goMap are sent; any other eventName builds details
                // and sends nothing.
                if ("login".equals(eventName)) {
                    tracker.event("Login", eventParams.toString());
                } else if ("buy".equals(eventName)) {
                    eventParams.put("Content_id", json.getString("goodsId"));
                    eventParams.put("Description", json.getString("diamonds"));

                    tracker.event("Buy", eventParams.toString());
                } else if ("share".equals(eventName)) {
                    eventParams.put("Description", json.getString("plat"));

                    tracker.event("Share", eventParams.toString());
                } else if ("goMap".equals(eventName)) {
                    eventParams.put("Content_id", json.getString("mapChapter"));

                    tracker.event("Level Start", eventParams.toString());
                }
            }
        } catch (Exception e) {
        }
    }
}
