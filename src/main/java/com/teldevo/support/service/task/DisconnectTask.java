package com.teldevo.support.service.task;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Tells the server the device went away, when the app's last screen stops.
 */
public class DisconnectTask implements Runnable {

    @Override
    public void run() {
        try {
            // Sends whatever token the last login stored; a failure is only printed, and not
            // retried.
            NetworkUtil.request("/disconnect", new JSONObject()
                    .put("token", AppConfig.getInstance().getString("token")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
