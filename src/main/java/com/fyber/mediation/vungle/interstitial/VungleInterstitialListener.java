package com.fyber.mediation.vungle.interstitial;

import com.fyber.ads.mediation.interstitial.InterstitialMediationAdapter;
import com.fyber.mediation.vungle.VungleAdWrapper;
import com.vungle.publisher.EventListener;

/**
 * Vungle event listener for interstitial ads.
 */
public class VungleInterstitialListener extends InterstitialMediationAdapter<VungleAdWrapper> implements EventListener {

    private VungleAdWrapper ad;

    /**
     * Constructor.
     *
     * @param ad the VungleAdWrapper considered by the instance.
     */
    public VungleInterstitialListener(final VungleAdWrapper ad) {
        super(ad);
        this.ad = ad;
    }

    /**
     * Both flags arrive together, so one end event can yield a click and a close.
     */
    @Override
    public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        // only react when this listener is the one the current ad was started for
        if (VungleAdStateHelper.isActiveListener(this)) {
            // A click is reported before the close, so both events go out for a clicked ad and
            // only the close for an unclicked one.
            if (wasCallToActionClicked) {
                this.interstitialClicked();
            }

            // Closing is reported for every ad end, successful view or not.
            interstitialClosed(); // close event
        }
    }

    @Override
    public void onAdStart() {
        // only react when this listener is the one the current ad was started for
        if (VungleAdStateHelper.isActiveListener(this)) {
            // Events from ads started by another listener are ignored, so only the active listener
            // reports a show.
            interstitialShown();
        }
    }

    @Override
    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
        // unused, the end of the ad is handled by onAdEnd()
    }

    @Override
    public void onAdPlayableChanged(boolean isAdPlayable) {
        // unused
    }

    @Override
    public void onAdUnavailable(String reason) {
        // unused
    }

}
