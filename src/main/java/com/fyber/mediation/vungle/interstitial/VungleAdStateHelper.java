package com.fyber.mediation.vungle.interstitial;

import com.vungle.publisher.EventListener;

/**
 * Keeps the one listener the current Vungle ad was started for; VunglePub tells all its listeners
 * of every ad, so the others ignore the events.
 */
public final class VungleAdStateHelper {

    /**
     * Volatile so a listener set on one thread is seen by event callbacks on another; one slot
     * serves the whole process.
     */
    private static volatile EventListener activeListener;

    private VungleAdStateHelper() {
    }

    public static void setActiveListener(final EventListener listener) {
        activeListener = listener;
    }

    public static boolean isActiveListener(final EventListener listener) {
        // A null listener never matches, even before any listener has been set.
        return listener != null && listener == activeListener;
    }
}
