package com.fyber.mediation.vungle.interstitial;

import static org.junit.Assert.assertEquals;

import com.fyber.mediation.vungle.VungleAdWrapper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** M2: the interstitial listener; the test plays Fyber's mediation part of showing the ad. */
public class VungleInterstitialListenerTest {

    private final VunglePub vunglePub = VunglePub.getInstance();
    private final VungleAdWrapper ad = new VungleAdWrapper(new AdConfig());
    private final VungleInterstitialListener listener = new VungleInterstitialListener(ad);

    @Before
    public void showAd() {
        vunglePub.addEventListeners(listener);
        // Every test starts with the ad already played, so each expected list begins with "shown".
        vunglePub.setAdPlayable(true);
        VungleAdStateHelper.setActiveListener(listener);
        vunglePub.playAd(ad.getAdConfig());
    }

    @After
    public void unregister() {
        // The publisher is one shared instance, so the listener is removed to keep it out of later
        // tests.
        vunglePub.removeEventListeners(listener);
    }

    @Test
    public void shownClickedThenClosed() {
        vunglePub.endAd(true, true);

        assertEquals(Arrays.asList("shown", "clicked", "closed"), listener.getReported());
    }

    @Test
    public void closedAlone() {
        // With both flags false, no click is reported.
        vunglePub.endAd(false, false);

        assertEquals(Arrays.asList("shown", "closed"), listener.getReported());
    }
}
