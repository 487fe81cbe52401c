package com.teldevo.support.service.worker;

import android.content.Context;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.model.LoginData;
import com.teldevo.support.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Worker that logs the device in to the support server after the asked delay. A login without data
 * (a reconnect) sends the last data given. When the server's FAQ version is newer than the stored
 * one, "faq_need_update" is set.
 */
public class LoginManager implements Runnable {

    private final Context context;
    private LoginData data;
    private boolean requested;
    private long dueAt;

    public LoginManager(Context context) {
        this.context = context;
        AppConfig.init(context);
    }

    public synchronized void login(LoginData data, long delay) {
        // Null keeps the last data, so a reconnect resends it.
        if (data != null) {
            this.data = data;
        }
        requested = true;
        // A later call moves the due time, so calls within the delay give one login; e.g. delay
        // 2000 at t=0, then delay 0 at t=500, logs in once at t=500.
        dueAt = System.currentTimeMillis() + delay;
        notifyAll();
    }

    @Override
    public void run() {
        while (true) {
            LoginData loginData;
            synchronized (this) {
                try {
                    while (!requested || System.currentTimeMillis() < dueAt) {
                        // Waits at least 1 ms while a login is due, since wait(0) would sleep
                        // until notified; with no request it does wait until notified.
                        wait(requested ? Math.max(1L, dueAt - System.currentTimeMillis()) : 0L);
                    }
                } catch (InterruptedException e) {
                    return;
                }
                requested = false;
                loginData = data;
            }
            loginDevice(loginData);
        }
    }

    private void loginDevice(LoginData loginData) {
        AppConfig config = AppConfig.getInstance();
        try {
            JSONObject request = new JSONObject().put("device_id", config.getString("device_id"));
            if (loginData != null) {
                // org.json drops a key put with null, so missing fields are left out of the
                // request.
                request.put("uid", loginData.uid).put("email", loginData.email)
                        .put("tags", loginData.tags).put("data", loginData.data);
            }
            JSONObject answer = NetworkUtil.request("/login", request);
            config.putString("token", answer.getString("token"));
            if (answer.getInt("faq_version") > config.getInt("stored_faq_version")) {
                config.putBoolean("faq_need_update", true);
            }
        } catch (Exception e) {
            // A failed login keeps the old token and is not retried until login is called again.
            e.printStackTrace();
        }
    }
}
