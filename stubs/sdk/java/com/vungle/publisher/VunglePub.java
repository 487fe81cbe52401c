// Stand-in for the Vungle SDK class com.vungle.publisher.VunglePub: holds at most one ad, given by setAdPlayable
// (in place of a download), plays it and tells its registered listeners when it starts and, on endAd (the user
// watching or leaving the ad), when it ends. The last played AdConfig is kept for a run to read.
package com.vungle.publisher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean adPlayable;
    private boolean playing;
    private AdConfig lastAdConfig;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void addEventListeners(EventListener... eventListeners) {
        for (EventListener listener : eventListeners) {
            listeners.add(listener);
        }
    }

    public void removeEventListeners(EventListener... eventListeners) {
        for (EventListener listener : eventListeners) {
            listeners.remove(listener);
        }
    }

    public boolean isAdPlayable() {
        return adPlayable;
    }

    /** An ad arrived (true) or was withdrawn (false). */
    public void setAdPlayable(boolean playable) {
        if (adPlayable != playable) {
            adPlayable = playable;
            for (EventListener listener : listeners) {
                listener.onAdPlayableChanged(playable);
            }
        }
    }

    public void playAd(AdConfig adConfig) {
        if (!adPlayable || playing) {
            for (EventListener listener : listeners) {
                listener.onAdUnavailable(playing ? "an ad is playing" : "no ad available");
            }
            return;
        }
        lastAdConfig = adConfig;
        playing = true;
        setAdPlayable(false);
        for (EventListener listener : listeners) {
            listener.onAdStart();
        }
    }

    /** The playing ad ends: watched to the end or not, its call to action clicked or not. */
    public void endAd(boolean successfulView, boolean callToActionClicked) {
        if (!playing) {
            return;
        }
        playing = false;
        for (EventListener listener : listeners) {
            listener.onAdEnd(successfulView, callToActionClicked);
        }
    }

    public AdConfig getLastAdConfig() {
        return lastAdConfig;
    }
}
