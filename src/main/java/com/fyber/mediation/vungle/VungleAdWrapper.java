package com.fyber.mediation.vungle;

import com.vungle.publisher.AdConfig;

/**
 * Holds the Vungle ad configuration the listeners play their ads with.
 */
public class VungleAdWrapper {

    /**
     * Set once in the constructor and never replaced, so every ad played through this wrapper
     * shares the same configuration.
     */
    private final AdConfig adConfig;

    /**
     * Constructor.
     *
     * @param adConfig the AdConfig the ads of this wrapper are played with
     */
    public VungleAdWrapper(final AdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }
}
