package com.teldevo.support.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts the started support screens and tells its listeners when the first one starts and the
 * last one stops; a listener added while a screen is started is told at once.
 */
public class AppLifecycle {

    private static final AppLifecycle instance = new AppLifecycle();

    private final List<ServiceLifecycle> listeners = new ArrayList<>();
    private int startedActivities;

    public static AppLifecycle getInstance() {
        return instance;
    }

    public void addListener(ServiceLifecycle listener) {
        listeners.add(listener);
        // A listener added after the first start is told at once, as it missed that call.
        if (startedActivities > 0) {
            listener.onAppStarted();
        }
    }

    public void removeListener(ServiceLifecycle listener) {
        listeners.remove(listener);
    }

    public void onActivityStarted() {
        // Only the step from 0 to 1 notifies; later starts only raise the count.
        if (startedActivities++ == 0) {
            // Iterates a copy, so listeners may add or remove listeners meanwhile.
            for (ServiceLifecycle listener : new ArrayList<>(listeners)) {
                listener.onAppStarted();
            }
        }
    }

    public void onActivityStopped() {
        // Each stop must follow a start; only the step from 1 to 0 notifies.
        if (--startedActivities == 0) {
            for (ServiceLifecycle listener : new ArrayList<>(listeners)) {
                listener.onAppStopped();
            }
        }
    }

    public interface ServiceLifecycle {
        void onAppStarted();

        void onAppStopped();
    }
}
