/*
 * Watches a DismissibleLayout before each draw. Once the view is visible enough, it reports event
 * 117 with extra data, unregisters itself and hides the reward ad's bottom bar. If the view is
 * already hidden, it unregisters without reporting.
 */
package com.daltedex.ads.naga.internal;

import android.view.ViewTreeObserver;

import com.daltedex.ads.naga.NagaAds;

public class AdViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final DismissibleLayout view;

    public AdViewPreDrawListener(DismissibleLayout view) {
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        if (this.view.hidden) {
            // The observer may no longer be alive, and removing a listener from a dead observer is
            // not allowed, so it is checked first.
            if (this.view.getViewTreeObserver().isAlive()) {
                this.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            return true;
        }
        if (ViewUtils.isVisibleEnough(this.view, 1, 1)) {
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            RequestParams adInfo = this.view.adInfo;
            try {
                // A failure while reporting does not stop the listener from being removed or the
                // bottom bar from being hidden.
                dispatcher.report(117, adInfo, NagaUtils.getReportExtra(NagaAds.getContext(), adInfo));
            } catch (Throwable t) {
                // Reporting failures are ignored.
            }
            // Removing the listener right after reporting limits the report to once per
            // registration.
            if (this.view.getViewTreeObserver().isAlive()) {
                this.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            if (this.view.closeListener != null) {
                // closeListener is cast to RewardCloseListener; any other type would throw
                // ClassCastException here.
                RewardAdView2.hideBottomBarStatic(((RewardCloseListener) this.view.closeListener).adView);
            }
        }
        // Always returns true, so drawing is never cancelled.
        return true;
    }
}
