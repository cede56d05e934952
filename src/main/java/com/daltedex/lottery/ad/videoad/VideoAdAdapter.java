/*
 * Wraps a VideoAdPresenter to show a rewarded video ad for one activity and tu value, and forwards
 * each listener event to a VideoRequestCallback. requestAd stores the callback and fails fast when
 * offline. It builds the presenter once, sends a broadcast and starts the ad. On the end events
 * (disabled, no ad, closed, error), finish() calls onFinish and sends another broadcast. destroy
 * releases the presenter and drops the activity and callback.
 */
package com.daltedex.lottery.ad.videoad;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdListener;
import com.daltedex.dialer.commercial.strategy.presenters.VideoAdPresenter;
import com.hunting.matrix_callershow.StringDecoder;

public class VideoAdAdapter {
    private static final String TAG = StringDecoder.decode("");
    private VideoAdPresenter videoAdPresenter;
    private Activity mActivity;
    private VideoRequestCallback mRequestCallback;
    private int mTu;

    /**
     * Hidden so every instance is built with an activity and a tu value.
     */
    private VideoAdAdapter() {
    }

    public VideoAdAdapter(@NonNull Activity activity, int tu) {
        mActivity = activity;
        mTu = tu;
    }

    public void requestAd(VideoRequestCallback callback) {
        TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
        // A null callback makes the call a silent no-op.
        if (callback == null) {
            return;
        }
        // Replaces any earlier callback. The listener reads this field on each event, so events
        // from a reused presenter go to the latest callback.
        mRequestCallback = callback;
        // Offline gives only onAdError. finish() is not called, so there is no onFinish and no end
        // broadcast.
        if (!NetworkUtil.isNetworkAvailable()) {
            mRequestCallback.onAdError();
            return;
        }
        // Created on the first request and reused by later ones, until destroy sets it back to
        // null.
        if (videoAdPresenter == null) {
            videoAdPresenter = new VideoAdPresenter(mActivity, mTu, new VideoAdListener() {
                // A disabled ad only finishes; unlike onGetNoAd, the callback gets no onAdError.
                @Override public void adDisabled() {
                    TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
                    finish();
                }

                @Override public void onGetNoAd() {
                    TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
                    mRequestCallback.onAdError();
                    finish();
                }

                @Override public void onAdShow() {
                    mRequestCallback.onAdShow();
                }

                @Override public void onAdClick() {
                    mRequestCallback.onAdClick();
                }

                // Close, error and no-ad end the flow with finish(). Show, click, skip, complete
                // and full-show only forward the event.
                @Override public void onAdClosed() {
                    mRequestCallback.onAdClosed();
                    finish();
                }

                @Override public void onAdSkipped() {
                    mRequestCallback.onAdSkipped();
                }

                @Override public void onAdError() {
                    mRequestCallback.onAdError();
                    finish();
                }

                @Override public void onAdComplete() {
                    mRequestCallback.onAdComplete();
                }

                @Override public void onAdShowFull() {
                    mRequestCallback.onAdShowFull();
                }
            });
        }
        if (mActivity != null) {
            // Sent just before the ad starts, paired with the broadcast sent in finish().
            mActivity.sendBroadcast(new Intent(StringDecoder.decode("")));
        }
        videoAdPresenter.startRewardAD();
    }

    /**
     * End of one ad flow: the callback gets onFinish after whatever event caused it, then the end
     * broadcast is sent.
     */
    private void finish() {
        TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
        if (mRequestCallback != null) {
            mRequestCallback.onFinish();
        }
        if (mActivity != null) {
            mActivity.sendBroadcast(new Intent(StringDecoder.decode("")));
        }
    }

    /**
     * Calls onDestroy on the presenter and clears the references, so this object no longer holds
     * the activity.
     */
    public void destroy() {
        if (videoAdPresenter != null) {
            videoAdPresenter.onDestroy();
            videoAdPresenter = null;
        }
        mRequestCallback = null;
        mActivity = null;
    }
}
