/*
 * Turns end-card clicks and page-load events into actions on the wrapped EndCardView. Close goes
 * to the view's static handler, and download dispatches the view's ad event through the shared
 * EventDispatcher. Replay, page start and page error notify the view's optional callback. A page
 * error first marks the load failed, then either starts the fallback or reports the failing URL.
 */
package com.daltedex.ads.naga.internal;

import com.daltedex.ads.naga.core.view.reward.EndCardView;

public class EndCardPresenter implements EndCardListener {

    public final EndCardView view;

    public EndCardPresenter(EndCardView view) {
        this.view = view;
    }

    @Override
    public void onCloseClick() {
        EndCardView.handleClose(this.view);
    }

    @Override
    public void onDownloadClick() {
        EventDispatcher.getInstance().dispatch(view.adEvent);
    }

    @Override
    public void onReplayClick() {
        EndCardView.Callback listener = view.listener;
        // The callback is optional, and each path checks for null, so events arriving with no
        // callback set are dropped.
        if (listener != null) {
            listener.onReplay();
        }
    }

    @Override
    public void onPageStarted(String url) {
        EndCardView.Callback listener = view.listener;
        if (listener != null) {
            listener.onPageUrl(url, view.adInfo);
        }
    }

    @Override
    public void onPageError(String url) {
        // The failure is recorded on the view before any callback, whether or not a fallback
        // exists.
        this.view.onLoadFailed();
        EndCardView ec = view;
        // With a fallback, the callback hears onFallback before the fallback starts. Without one,
        // the failing URL goes to onPageUrl, just as a page start does.
        if (ec.fallback != null) {
            EndCardView.Callback listener = view.listener;
            if (listener != null) {
                listener.onFallback(ec.adInfo);
            }
            this.view.fallback.start();
        } else {
            EndCardView.Callback listener = ec.listener;
            if (listener != null) {
                listener.onPageUrl(url, ec.adInfo);
            }
        }
    }

    /**
     * Page events are accepted and ignored.
     */
    @Override
    public void onPageEvent(String subject, String content) {

    }
}
