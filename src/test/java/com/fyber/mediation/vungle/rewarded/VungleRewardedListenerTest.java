package com.fyber.mediation.vungle.rewarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fyber.mediation.vungle.VungleAdWrapper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** M1: the rewarded listener as Fyber's mediation hands it in, registered with VunglePub. */
public class VungleRewardedListenerTest {

    /**
     * VunglePub.getInstance() is one shared instance, so the playable flag, an open ad and
     * registered listeners carry into the next test unless unregister() resets them.
     */
    private final VunglePub vunglePub = VunglePub.getInstance();
    private final VungleAdWrapper ad = new VungleAdWrapper(new AdConfig());
    private final VungleRewardedListener listener = new VungleRewardedListener(ad);

    @Before
    public void register() {
        vunglePub.addEventListeners(listener);
    }

    @After
    public void unregister() {
        // Close any open ad and clear the playable flag before removing the listener, so the next
        // test starts with no ad playable.
        vunglePub.endAd(false, false);
        vunglePub.setAdPlayable(false);
        vunglePub.removeEventListeners(listener);
    }

    @Test
    public void withoutAdFetchFailsAndPlayErrors() {
        // The playable flag is still false from the reset, so the fetch reports NoVideoAvailable
        // and the play reports error.
        listener.checkForAds(null);
        listener.startVideo(null);

        assertEquals(Arrays.asList("NoVideoAvailable", "error"), listener.getReported());
    }

    @Test
    public void withAdFetchSucceedsAndPlayStartsAndCompletes() {
        vunglePub.setAdPlayable(true);
        listener.checkForAds(null);
        listener.startVideo(null);
        vunglePub.endAd(true, false);

        assertEquals(Arrays.asList("Success", "started", "completed"), listener.getReported());
        assertTrue(vunglePub.getLastAdConfig().isIncentivized());
    }

    @Test
    public void unsuccessfulViewIsAborted() {
        vunglePub.setAdPlayable(true);
        listener.startVideo(null);
        vunglePub.endAd(false, true);

        assertEquals(Arrays.asList("started", "aborted"), listener.getReported());
    }

    @Test
    public void eventsOfAdStartedForAnotherListenerAreIgnored() {
        VungleRewardedListener other = new VungleRewardedListener(new VungleAdWrapper(new AdConfig()));
        vunglePub.addEventListeners(other);
        vunglePub.setAdPlayable(true);
        other.startVideo(null);
        vunglePub.endAd(true, false);
        vunglePub.removeEventListeners(other);

        assertEquals(Collections.emptyList(), listener.getReported());
        assertEquals(Arrays.asList("started", "completed"), other.getReported());
    }
}
