// Stand-in for Fyber's mediation SDK class com.fyber.ads.mediation.interstitial.InterstitialMediationAdapter:
// the base of a network's interstitial adapter. It records, in order, what the adapter reports to the mediation.
package com.fyber.ads.mediation.interstitial;

import java.util.ArrayList;
import java.util.List;

public abstract class InterstitialMediationAdapter<V> {

    private final V adapter;
    private final List<String> reported = new ArrayList<>();

    public InterstitialMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    protected void interstitialShown() {
        reported.add("shown");
    }

    protected void interstitialClicked() {
        reported.add("clicked");
    }

    protected void interstitialClosed() {
        reported.add("closed");
    }

    /** What the adapter has reported so far, in order ("shown", "clicked", "closed"). */
    public List<String> getReported() {
        return reported;
    }
}
