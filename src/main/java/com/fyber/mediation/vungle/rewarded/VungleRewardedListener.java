package com.fyber.mediation.vungle.rewarded;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.VideoFetchResult;
import com.fyber.mediation.vungle.VungleAdWrapper;
import com.fyber.mediation.vungle.interstitial.VungleAdStateHelper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

/**
 * Vungle event listener for rewarded video ads.
 */
public class VungleRewardedListener extends RewardedVideoMediationAdapter<VungleAdWrapper> implements EventListener {

    private VungleAdWrapper ad;

    /**
     * Constructor
     *
     * @param ad the VungleAdWrapper considered by the instance
     */
    public VungleRewardedListener(final VungleAdWrapper ad) {
        super(ad);
        this.ad = ad;
    }

    @Override
    public void checkForAds(Context context) {
        // Fetching is reported as success only when the SDK currently holds a playable ad; nothing
        // is requested here.
        this.reportFetchResult(VunglePub.getInstance().isAdPlayable() ? VideoFetchResult.Success : VideoFetchResult.NoVideoAvailable);
    }

    @Override
    public void startVideo(Activity activity) {
        final VunglePub vunglePub = VunglePub.getInstance();
        if (vunglePub.isAdPlayable()) {
            // The listener is registered before playAd so that onAdStart and onAdEnd for this ad
            // pass the isActiveListener check; registering afterwards could drop the first events.
            VungleAdStateHelper.setActiveListener(this); // register as the listener of the ad about to play
            final AdConfig adConfig = ad.getAdConfig();
            // This mutates the wrapper's own AdConfig, so the incentivized flag stays set on it
            // for later plays too.
            adConfig.setIncentivized(true);
            vunglePub.playAd(adConfig);
        } else {
            // Playability is checked again here because it may have changed since checkForAds
            // reported success.
            videoError();
        }
    }

    // EventListener methods
    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // only react when this listener is the one the current ad was started for
        if (VungleAdStateHelper.isActiveListener(this)) {
            // A view that did not count as successful is reported as aborted, so the reward
            // depends only on this flag; clicks are not reported.
            if (wasSuccessfulView) {
                this.videoCompleted();
            } else {
                this.videoAborted();
            }
        }
    }

    @Override
    public void onAdStart() {
        // only react when this listener is the one the current ad was started for
        if (VungleAdStateHelper.isActiveListener(this)) {
            videoStarted();
        }
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        // unused, the end of the ad is handled by onAdEnd()
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // unused here, availability is checked in checkForAds instead
    }

    @Override
    public void onAdUnavailable(String reason) {
        // unused here, availability is checked in checkForAds instead
    }

}
