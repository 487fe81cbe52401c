package com.teldevo.support.event;

import com.teldevo.support.config.AppConfig;
import com.teldevo.support.util.TaskExecutor;
import com.teldevo.support.util.NetworkUtil;

import org.json.JSONObject;

/**
 * Sends the user's and the app's events, stamped with the device and time, to the support server.
 */
public class EventTracker {

    private static final EventTracker instance = new EventTracker();

    private final TaskExecutor executor = new TaskExecutor();

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * Returns at once; events are sent one by one on a background thread, in call order. The
     * device id and time are added to the passed object when its task runs.
     */
    public void track(final JSONObject event) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    event.put("device_id", AppConfig.getInstance().getString("device_id"))
                            .put("time", System.currentTimeMillis());
                    NetworkUtil.request("/events", event);
                } catch (Exception e) {
                    // an event that cannot be sent is dropped
                    e.printStackTrace();
                }
            }
        });
    }
}
