/*
 * AppDownloadListener that turns download progress callbacks into dispatched events. The active,
 * paused and failed callbacks each build a JSON object holding totalBytes through putTimestamp and
 * currentBytes through putDuration. They then send its text with a decoded event name through the
 * reporter's helper, cast to EventDispatcher. The finished callback sends null parameters; idle
 * and installed do nothing, and with no reporter nothing is sent.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.daltedex.ads.naga.AppDownloadListener;
import com.hunting.matrix_callershow.StringDecoder;

import org.json.JSONObject;

public class DownloadProgressListener implements AppDownloadListener {
    public final String downloadUrl;
    public final String packageName;
    public final DownloadEventReporter eventReporter;
    public AdService2 tracker;

    public DownloadProgressListener(@NonNull String packageName, @NonNull String downloadUrl,
                             @NonNull AdService2 tracker, @Nullable DownloadEventReporter eventReporter) {
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
        this.tracker = tracker;
        this.eventReporter = eventReporter;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currentBytes, String url) {
        if (this.eventReporter != null) {
            JSONObject params = new JSONObject();
            // totalBytes goes in through putTimestamp and currentBytes through putDuration. For
            // example, 5000 total and 1200 current both go into the same params object before
            // dispatch.
            this.eventReporter.putTimestamp(params, totalBytes);
            this.eventReporter.putDuration(params, currentBytes);
            ((EventDispatcher) this.eventReporter.helper).dispatchEvent(params.toString(), StringDecoder.decode(""));
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currentBytes, String url) {
        if (eventReporter != null) {
            JSONObject params = new JSONObject();
            this.eventReporter.putTimestamp(params, totalBytes);
            this.eventReporter.putDuration(params, currentBytes);
            ((EventDispatcher) this.eventReporter.helper).dispatchEvent(params.toString(), StringDecoder.decode(""));
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currentBytes, String url) {
        if (eventReporter != null) {
            JSONObject params = new JSONObject();
            this.eventReporter.putTimestamp(params, totalBytes);
            this.eventReporter.putDuration(params, currentBytes);
            ((EventDispatcher) this.eventReporter.helper).dispatchEvent(params.toString(), StringDecoder.decode(""));
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String url) {
        // Completion sends only the event name, with no parameter object.
        if (eventReporter != null) {
            ((EventDispatcher) this.eventReporter.helper).dispatchEvent(null, StringDecoder.decode(""));
        }
    }

    /**
     * Installation is not reported by this listener.
     */
    @Override
    public void onInstalled(@NonNull String packageName, @NonNull String url) {

    }
}
