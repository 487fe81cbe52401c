// Stand-in for the Vungle SDK class com.vungle.publisher.AdConfig: the settings an ad is played with.
package com.vungle.publisher;

public class AdConfig {

    private boolean incentivized;

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public boolean isIncentivized() {
        return incentivized;
    }
}
