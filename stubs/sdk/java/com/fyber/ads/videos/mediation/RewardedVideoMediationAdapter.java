// Stand-in for Fyber's mediation SDK class com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter:
// the base of a network's rewarded video adapter. It records, in order, what the adapter reports to the mediation.
package com.fyber.ads.videos.mediation;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class RewardedVideoMediationAdapter<V> {

    private final V adapter;
    private final List<String> reported = new ArrayList<>();

    public RewardedVideoMediationAdapter(V adapter) {
        this.adapter = adapter;
    }

    public abstract void checkForAds(Context context);

    public abstract void startVideo(Activity activity);

    protected void reportFetchResult(VideoFetchResult result) {
        reported.add(result.name());
    }

    protected void videoStarted() {
        reported.add("started");
    }

    protected void videoCompleted() {
        reported.add("completed");
    }

    protected void videoAborted() {
        reported.add("aborted");
    }

    protected void videoError() {
        reported.add("error");
    }

    /** What the adapter has reported so far, in order (fetch results by name, then "started", "completed", ...). */
    public List<String> getReported() {
        return reported;
    }
}
