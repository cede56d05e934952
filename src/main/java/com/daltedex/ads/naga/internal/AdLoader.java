/*
 * Creates an ad view from request parameters and tells a listener whether it is ready. Express
 * views must render first, so their outcome arrives through the show callback. Other views succeed
 * at once. An AdException from creation, or a failed render, goes to the listener and is also
 * reported to the event dispatcher.
 */
package com.daltedex.ads.naga.internal;

import android.content.Context;

public class AdLoader {

    public LoadListener listener;

    public interface LoadListener {

        void onSuccess(AdView view);

        void onFailure(AdError2 error);
    }

    public AdLoader(LoadListener listener) {
        this.listener = listener;
    }


    public void load(Context context, final RequestParams params) {
        try {
            final AdView ad = NagaUtils.createAdView(context, params);

            // For express views the result is delayed until rendering finishes. A false result
            // becomes a RENDER_FAILED error.
            if (ad instanceof ExpressAdView) {
                ((ExpressAdView) ad).show(new ExpressAdView.ShowCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            notifySuccess(ad);
                        } else {
                            notifyFailure(new AdException(AdError2.RENDER_FAILED), params);
                        }
                    }
                });
            } else {
                notifySuccess(ad);
            }

        } catch (AdException ex) {
            notifyFailure(ex, params);
        }
    }

    private void notifySuccess(AdView ad) {
        if (listener != null) {
            listener.onSuccess(ad);
        }
    }

    /**
     * The listener may be null. The dispatcher report with code 100 is sent either way.
     */
    private void notifyFailure(AdException ex, RequestParams params) {
        if (listener != null) {
            listener.onFailure(ex.reason);
        }
        EventDispatcher.getInstance().reportAdResult(100, ex.reason, params);
    }
}
