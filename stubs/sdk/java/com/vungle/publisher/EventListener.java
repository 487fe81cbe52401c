// Stand-in for the Vungle SDK interface com.vungle.publisher.EventListener: the events VunglePub sends its listeners.
package com.vungle.publisher;

public interface EventListener {

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart();

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdUnavailable(String reason);
}
