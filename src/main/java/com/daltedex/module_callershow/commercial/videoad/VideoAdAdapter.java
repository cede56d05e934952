/*
 * Drives rewarded video ads for one activity and tu value, passing VideoAdPresenter listener
 * events on to a caller's VideoRequestCallback. requestAd creates a presenter once and starts
 * playback at once. On that path, disabled, no-ad, closed and error events call finish, which
 * reports onFinish and sends a broadcast. preCacheAd uses a separate presenter that only loads,
 * and showCacheAd displays the loaded ad later. That presenter's listener never calls finish and
 * sends broadcasts on show, skip and complete instead. Both listeners report to the shared
 * mRequestCallback, so whichever callback was passed last receives events from both presenters.
 */
package com.daltedex.module_callershow.commercial.videoad;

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

    /**
     * Created lazily on the first requestAd that passes the network check, then reused, so later
     * calls keep the same listener.
     */
    private VideoAdPresenter videoAdPresenter;

    private Activity mActivity;

    /**
     * Overwritten by every requestAd and preCacheAd with a non-null callback and nulled by
     * destroy, which is why each listener method checks it first.
     */
    private VideoRequestCallback mRequestCallback;

    /**
     * Kept apart from videoAdPresenter so a preloaded ad and an immediate playback do not share
     * presenter state.
     */
    private VideoAdPresenter mCachePresenter;

    private int mTu;

    /**
     * Private and not called within the class, so every instance comes from the constructor that
     * takes an activity and tu.
     */
    private VideoAdAdapter() {

    }

    public VideoAdAdapter(@NonNull Activity activity, int tu) {
        mActivity = activity;
        mTu = tu;
    }

    /**
     * A null callback returns silently. Without network, onAdError is reported but onFinish is
     * not, and no presenter is created.
     */
    public void requestAd(VideoRequestCallback callback) {
        TLog.i(VideoAdAdapter.class, StringDecoder.decode(""), mTu);
        if (callback == null) {
            return;
        }

        mRequestCallback = callback;
        if (!NetworkUtil.isNetworkAvailable()) {
            mRequestCallback.onAdError();
            return;
        }

        if (videoAdPresenter == null) {
            videoAdPresenter = new VideoAdPresenter(
                    mActivity,
                    mTu,
                    new VideoAdListener() {
                        @Override
                        public void adDisabled() {
                            TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
                            // A disabled ad reports only onFinish through finish, with no
                            // onAdError first.
                            finish();
                        }

                        @Override
                        public void onGetNoAd() {
                            TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
                            // No ad reports onAdError and then onFinish.
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdError();
                            }
                            finish();
                        }

                        @Override
                        public void onAdShow() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClick() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdClick();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdClosed();
                            }

                            finish();
                        }

                        @Override
                        public void onAdSkipped() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdSkipped();
                            }
                        }

                        @Override
                        public void onAdError() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdError();
                            }
                            finish();
                        }

                        @Override
                        public void onAdComplete() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdComplete();
                            }
                        }

                        @Override
                        public void onAdShowFull() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdShowFull();
                            }
                        }
                    });
        }

        // Sent before startRewardAD on every call, including when the presenter is reused.
        if (mActivity != null) {
            mActivity.sendBroadcast(new Intent(StringDecoder.decode("")));
        }

        videoAdPresenter.startRewardAD();
    }

    /**
     * Applies the same null-callback and network guards as requestAd, but only loads the ad;
     * showCacheAd must be called later to display it.
     */
    public void preCacheAd(VideoRequestCallback callback) {
        TLog.i(VideoAdAdapter.class, StringDecoder.decode(""), mTu);
        if (callback == null) {
            return;
        }

        mRequestCallback = callback;
        if (!NetworkUtil.isNetworkAvailable()) {
            mRequestCallback.onAdError();
            return;
        }

        if (mCachePresenter == null) {
            mCachePresenter = new VideoAdPresenter(
                    mActivity,
                    mTu,
                    new VideoAdListener() {
                        @Override
                        public void adDisabled() {
                            // On this path a disabled ad only logs, so the callback hears nothing.
                            TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
                        }

                        @Override
                        public void onGetNoAd() {
                            TLog.i(VideoAdAdapter.class, StringDecoder.decode(""));
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdError();
                            }
                        }

                        @Override
                        public void onAdShow() {
                            // On show the broadcast goes out before the callback; on skip and
                            // complete the callback runs first and the broadcast follows.
                            if (mActivity != null) {
                                mActivity.sendBroadcast(new Intent(StringDecoder.decode("")));
                            }

                            if (mRequestCallback != null) {
                                mRequestCallback.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClick() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdClick();
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdSkipped() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdSkipped();
                            }

                            if (mActivity != null) {
                                mActivity.sendBroadcast(new Intent(StringDecoder.decode("")));
                            }
                        }

                        @Override
                        public void onAdError() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdError();
                            }
                        }

                        @Override
                        public void onAdComplete() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdComplete();
                            }

                            if (mActivity != null) {
                                mActivity.sendBroadcast(new Intent(StringDecoder.decode("")));
                            }
                        }

                        @Override
                        public void onAdShowFull() {
                            if (mRequestCallback != null) {
                                mRequestCallback.onAdShowFull();
                            }
                        }
                    });
        }

        // Runs each time, on the same presenter if one already exists.
        mCachePresenter.preCacheAd();
    }

    /**
     * Does nothing if preCacheAd never created a presenter, for example when the callback was null
     * or there was no network, or after destroy.
     */
    public void showCacheAd() {
        if (mCachePresenter != null) {
            mCachePresenter.showCacheAd();
        }
    }

    /**
     * Called only from requestAd's listener. It reports onFinish before sending the broadcast.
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
     * Nulls both presenters so a later requestAd or preCacheAd builds new ones, and makes
     * showCacheAd a no-op until then.
     */
    public void destroy() {
        if (videoAdPresenter != null) {
            videoAdPresenter.onDestroy();
            videoAdPresenter = null;
        }
        if (mCachePresenter != null) {
            mCachePresenter.onDestroy();
            mCachePresenter = null;
        }
        mRequestCallback = null;
        mActivity = null;
    }
}
