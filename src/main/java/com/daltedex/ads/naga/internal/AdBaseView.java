/*
 * A FrameLayout base for ad views that tracks the ad's lifecycle and fires tracking URLs as it
 * goes. It fires exposure tracking on the first attach, click tracking through reportClick or
 * reportEvent, close tracking through reportCompleted, and a result report on detach. The exposed,
 * closed and finished flags stop exposure and close tracking from repeating, and enabled gates all
 * of it. Touch positions captured while touches are dispatched ride along on the next click
 * tracking and are then cleared. setData and setAdSession must run before the view is attached,
 * since the attach, detach and close paths use adData and adSession without null checks.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class AdBaseView extends FrameLayout implements AdView {
    public ReportEvent adData;
    public RequestParams adSession;
    public PlayState adStateListener;
    public Context context;
    /**
     * Set by markFinished; once true, attaching no longer counts an exposure and reportCompleted
     * does nothing.
     */
    public boolean finished;
    /**
     * Refilled on each dispatched touch, then consumed and cleared by sendTrackers.
     */
    public List<Integer> touchPoints;
    /**
     * When false, every reporting method and the touch capture are skipped.
     */
    public boolean enabled = true;
    /**
     * Keeps exposure tracking to one firing per view, even if the view is detached and attached
     * again.
     */
    public boolean exposed;
    /**
     * Set by reportCompleted so close tracking fires once; onDetachedFromWindow also reads it
     * against the close strategies.
     */
    public boolean closed;

    public AdBaseView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setData(@NonNull ReportEvent adData) throws AdException {
        this.adData = adData;
    }

    @Override // com.daltedex.ads.naga.internal.AdView
    public View getView() {
        return this;
    }

    public void setAdSession(RequestParams adSession) {
        this.adSession = adSession;
    }

    public void setAdStateListener(PlayState listener) {
        this.adStateListener = listener;
    }

    /**
     * Fires click trackers with status 0 and softUrl as the label, notifies the listener, then
     * opens clickThroughUrl with this session.
     */
    public void reportClick(String clickThroughUrl, String softUrl) {
        if (this.enabled) {
            String str = StringDecoder.decode("") + this;
            // A splash parent has its skip view hidden as soon as the ad is clicked.
            if (getParent() instanceof SplashAdView) {
                ((SplashAdView) getParent()).hideSkipView();
            }
            sendTrackers(this.adData.info.clickUrls, 0, softUrl);
            if (this.adStateListener != null) {
                this.adStateListener.onClick();
            }
            // Falls back to the view's own context when no hosting activity is found.
            Context activity = ViewUtils.getActivity(this);
            if (activity == null) {
                activity = getContext();
            }
            NagaUtils.openAd(clickThroughUrl, this.adSession, activity);
        }
    }

    public void markFinished() {
        this.finished = true;
    }

    /**
     * Runs only once, and only before markFinished and while enabled; it stamps the
     * elapsed-realtime clock into the session, fires close trackers if there are any, then calls
     * onClose.
     */
    public void reportCompleted() {
        if (!this.closed && !this.finished && this.enabled) {
            String str = StringDecoder.decode("") + this;
            this.closed = true;
            this.adSession.putExtra(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            List<String> closeUrls = this.adData.info.closeUrls;
            if (closeUrls != null && !closeUrls.isEmpty()) {
                new TrackingUrlReporter(closeUrls).markEnd().fire();
            }
            PlayState adStateListener = this.adStateListener;
            if (adStateListener != null) {
                adStateListener.onClose();
            }
        }
    }

    /**
     * Same steps as reportClick, but with status 1 and clickTracking as the label, and it opens
     * nothing.
     */
    public void reportEvent(String clickTracking) {
        if (this.enabled) {
            String str = StringDecoder.decode("") + this;
            if (getParent() instanceof SplashAdView) {
                ((SplashAdView) getParent()).hideSkipView();
            }
            sendTrackers(this.adData.info.clickUrls, 1, clickTracking);
            PlayState adStateListener = this.adStateListener;
            if (adStateListener != null) {
                adStateListener.onClick();
            }
        }
    }

    @Override // android.view.View
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // These two subclasses, or a disabled view, keep touch dispatch but record no touch
        // positions.
        if (!this.enabled || (this instanceof RewardAdView3) || (this instanceof UntrackedAdView)) {
            return super.dispatchTouchEvent(ev);
        }
        this.touchPoints = ViewUtils.getTouchPositions(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // First attach of an unfinished, enabled view: stamp the time, fire exposure trackers,
        // then start preloading.
        if (!this.finished && !this.exposed && this.enabled) {
            String str = StringDecoder.decode("") + this;
            this.exposed = true;
            this.adSession.putExtra(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            List<String> exposureUrls = this.adData.info.exposureUrls;
            if (exposureUrls != null && !exposureUrls.isEmpty()) {
                new TrackingUrlReporter(exposureUrls).markEnd().fire();
            }
            preloadCache();
        }
    }

    /**
     * Works only when the session data has a preload list and no cached page; it then queues the
     * page URL and each non-null preload item on the shared executor, all writing into one
     * WebCache.
     */
    private void preloadCache() {
        AdRequest2 request = new AdRequest2();
        AdInfo3 adInfo;
        // adSession.data.info is dereferenced inside the condition, so it must be non-null once
        // data is.
        if (this.adSession != null && this.adSession.data != null && (adInfo = this.adSession.data.info).preloadItems != null && TextUtils.isEmpty(adInfo.cachedPage)) {
            WebCache webCache = new WebCache();
            String url = this.adSession.data.info.pageUrl;
            ConfigHolder.executor.execute(new FetchTask(webCache, url, new AdDataHolder(request, adInfo)));
            List<PreloadItem> preloadList = adInfo.preloadItems;
            if (preloadList != null && !preloadList.isEmpty()) {
                for (PreloadItem item : preloadList) {
                    if (item != null) {
                        ConfigHolder.executor.execute(new PreloadTask(webCache, item));
                    }
                }
            }
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each detach of an enabled view stamps the time, then reports result 101 with DETACHED
        // unless a close strategy suppresses it.
        if (this.enabled) {
            String str = StringDecoder.decode("") + this;
            this.adSession.putExtra(StringDecoder.decode(""), String.valueOf(SystemClock.elapsedRealtime()));
            AdSource source = this.adData.source;
            if (source != null) {
                List<String> adCloseStrategies = source.closeStrategies;
                if (adCloseStrategies != null && adCloseStrategies.size() > 0) {
                    List<String> adCloseStrategies2 = source.closeStrategies;
                    // Three strategy keys suppress the report: the first always, the second only
                    // after reportCompleted, the third only before it.
                    if (adCloseStrategies2.contains(StringDecoder.decode(""))
                            || (adCloseStrategies2.contains(StringDecoder.decode("")) && this.closed)
                            || (adCloseStrategies2.contains(StringDecoder.decode("")) && !this.closed)) {
                        return;
                    }
                }
            }
            AdError2 error = AdError2.DETACHED;
            EventDispatcher.getInstance().reportAdResult(101, error, this.adSession);
        }
    }

    /**
     * Does nothing for a null or empty list; otherwise fires the trackers, adding the captured
     * touch positions when there are any.
     */
    public void sendTrackers(List trackingUrls, int status, String message) {
        if (trackingUrls != null && !trackingUrls.isEmpty()) {
            if (this.touchPoints != null) {
                new TrackingUrlReporter(trackingUrls).setTimings(this.touchPoints).setStatus(status).setLabel(message).markStart().fire();
                // Cleared after firing so a later click does not resend the same touch positions.
                this.touchPoints.clear();
                return;
            }
            new TrackingUrlReporter(trackingUrls).setStatus(status).setLabel(message).markStart().fire();
        }
    }
}
