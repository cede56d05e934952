/*
 * On run, passes a start and end value from a DownloadTask3 to its AppDownloadManager listener,
 * keyed by the task's cacheKey. It writes both values into the stored DownloadState, asks the
 * manager to update that state and notifies progress. Each step is skipped when the state, ad info
 * or key it needs is missing.
 */
package com.daltedex.ads.naga.internal;

public class TrackingUpdateTask implements Runnable {
    public final DownloadTask3 owner;
    public final long startTime;
    public final long endTime;

    public TrackingUpdateTask(DownloadTask3 owner, long start, long end) {
        this.owner = owner;
        this.startTime = start;
        this.endTime = end;
    }

    @Override
    public void run() {
        DownloadTask3 owner = this.owner;
        DownloadTask3.Listener listener = owner.listener;
        if (listener != null) {
            String cacheKey = owner.cacheKey;
            long start = this.startTime;
            long end = this.endTime;
            // The listener is cast to AppDownloadManager; any other listener type throws
            // ClassCastException.
            AppDownloadManager manager = (AppDownloadManager) listener;
            DownloadState state = manager.getDownloadState(cacheKey);
            AdInfo adInfo = manager.getAdInfo(cacheKey);
            if (state != null) {
                state.startTime = start;
                state.endTime = end;
            }
            // An update needs both the state and the ad info, while the progress notice needs only
            // the ad info and a non-null key.
            if (state != null && adInfo != null) {
                manager.updateState(state, adInfo, cacheKey);
            }
            if (adInfo != null && cacheKey != null) {
                manager.notifyProgress(cacheKey, adInfo, start, end);
            }
        }
    }
}
