// Stand-in for Fyber's mediation SDK enum com.fyber.ads.videos.mediation.VideoFetchResult: the outcome of a video fetch.
package com.fyber.ads.videos.mediation;

public enum VideoFetchResult {
    Success,
    NoVideoAvailable
}
