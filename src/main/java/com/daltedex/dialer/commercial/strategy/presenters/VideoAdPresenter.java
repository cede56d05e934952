/*
 * Loads and shows reward video ads for one tu through a CommercialAdPresenter, either straight
 * away or from a precache. mPreCacheFlag decides whether the ads that arrive through renderAd are
 * shown at once or stored in mPreCachedADs. Stored ads stay usable for 30 minutes. While a
 * foreground load runs, a loading dialog is shown, and the show callbacks are passed on to the
 * VideoAdListener. onDestroy releases the presenter and the dialog.
 */
package com.daltedex.dialer.commercial.strategy.presenters;

import android.app.Activity;
import android.content.Context;

import com.daltedex.ads.platform.AD;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.dialer.commercial.adbase.util.WaterfallUtil;
import com.daltedex.dialer.commercial.strategy.interfaces.IAdView;
import com.daltedex.dialer.commercial.strategy.interfaces.IRwardAdListener;
import com.daltedex.dialer.commercial.widget.AdLoadingDialog;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class VideoAdPresenter {
    private final static String TAG = StringDecoder.decode("");

    private CommercialAdPresenter mAdPresenter;
    private int  mTu;
    private Context           mContext;
    private AdLoadingDialog mDialog;
    private VideoAdListener   videoAdListener;
    /**
     * Set by preCacheAd and cleared by every foreground start, then read when results arrive, so
     * it follows the most recent request.
     */
    private boolean      mPreCacheFlag   = false;
    private List<AD> mPreCachedADs   = new ArrayList<>();
    /**
     * Time in milliseconds when the cache was last filled; it stays 0 until then, which makes an
     * empty cache count as expired.
     */
    private long         cacheTime = 0;

    public VideoAdPresenter(Context context, int tu, VideoAdListener listener) {
        mTu = tu;
        mContext = context;
        videoAdListener = listener;
        // Results arrive here after fetchIfNeeded. They are recorded, then either rendered or
        // stored in place of the previous cache, depending on mPreCacheFlag.
        mAdPresenter = new CommercialAdPresenter(mContext, mTu, new IAdView() {
            @Override
            public void renderAd(List<AD> ads) {
                WaterfallUtil.recordRenderAD(tu, ads, mPreCacheFlag);
                if (!mPreCacheFlag) {
                    renderAdList(ads, mAdPresenter);
                } else {
                    cacheTime = System.currentTimeMillis();
                    mPreCachedADs.clear();
                    mPreCachedADs.addAll(ads);
                }
            }
        }, 1);
        // The dialog cannot be closed by touch or back. It is dismissed only by the show, close or
        // error callbacks, by an empty result, or by onDestroy.
        mDialog = new AdLoadingDialog(context);
        mDialog.setDialogTouchUnCancelable();
        mDialog.setCancelable(false);
    }

    private void renderAdList(List<AD> buyAdList, final CommercialAdPresenter presenter) {
        if (mContext == null) {
            return;
        }
        // A null or empty result tells the listener there is no ad and closes the dialog, so the
        // user is not left waiting.
        if (buyAdList == null || buyAdList.size() <= 0) {
            if (videoAdListener != null) {
                videoAdListener.onGetNoAd();
            }
            WaterfallUtil.recordNoAdFinish(mTu);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            return;
        }

        // Only the first ad in the list is shown; the rest are discarded.
        showAd(presenter, buyAdList.get(0));
    }

    /**
     * Fetches in the background, with no toast, no dialog and no adDisabled callback; the results
     * land in mPreCachedADs.
     */
    public void preCacheAd() {
        mPreCacheFlag = true;
        startRewardAD(true);
    }

    public void showCacheAd() {
        WaterfallUtil.recordClickShowAD(mTu, mPreCachedADs, 1);
        // The cache is used only when it holds ads and is fresh. Otherwise a foreground fetch
        // starts with click source 1, which has already been recorded on the line above.
        if (mPreCachedADs.isEmpty() || cacheOvertime()) {
            startRewardAD(1);
        } else {
            // The ads are copied and the cache is cleared before rendering, so the same cached ads
            // are never shown twice.
            List<AD> copyList = new ArrayList<>();
            copyList.addAll(mPreCachedADs);
            mPreCachedADs.clear();
            renderAdList(copyList, mAdPresenter);
        }
    }

    private boolean cacheOvertime() {
        // The limit is 30*60*1000 = 1,800,000 ms: ads cached at time t are still used at
        // t+1,800,000 and refetched at t+1,800,001.
        return (System.currentTimeMillis() - cacheTime) > 30 * 60 * 1000;
    }

    /**
     * Checks run in this order: context, network, then the ad switch. A failed check stops the
     * fetch, and the user is told only for foreground requests.
     */
    private void startRewardAD(boolean preCache) {
        if (mContext == null) {
            WaterfallUtil.recordContextNull(mTu);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            WaterfallUtil.recordNetError(mTu);
            if (!preCache) {
                ToastUtil.showMessage(mContext, StringDecoder.decode(""));
            }

            return;
        }

        if (!AdUtils.isAdOpen()) {
            if (!preCache && videoAdListener != null) {
                videoAdListener.adDisabled();
            }
            return;
        }
        // Drops any older cache before fetching, so showCacheAd cannot pick up ads that predate
        // this request.
        mPreCachedADs.clear();
        if (!preCache && mDialog != null) {
            mDialog.show();
        }
        mAdPresenter.fetchIfNeeded();
        WaterfallUtil.recordFetchAD(mTu);

    }

    /**
     * Source 1 is skipped here because showCacheAd records it before calling in, so each click is
     * recorded once.
     */
    private void startRewardAD(final int clickSource) {
        if (clickSource != 1) {
            WaterfallUtil.recordClickShowAD(mTu, null, clickSource);
        }
        mPreCacheFlag = false;
        startRewardAD(false);
    }

    /**
     * Public foreground entry point; it uses click source 0.
     */
    public void startRewardAD() {
        mPreCacheFlag = false;
        startRewardAD(0);
    }

    private void showAd(final CommercialAdPresenter presenter, final AD ad) {
        if (ad != null) {
            WaterfallUtil.recordStartShowAD(mTu, ad);
            // The context is cast to Activity, so the constructor must be given an Activity.
            presenter.showRewardAd((Activity) mContext, ad, new IRwardAdListener() {
                @Override
                public void onAdShow() {
                    // The dialog closes on show, close and error, while complete and skip only
                    // notify the listener.
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (videoAdListener != null) {
                        videoAdListener.onAdShow();
                    }
                }

                @Override
                public void onAdVideoBarClick() {
                    if (videoAdListener != null) {
                        videoAdListener.onAdClick();
                    }
                }

                @Override
                public void onAdClose() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    if (videoAdListener != null) {
                        videoAdListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (videoAdListener != null) {
                        videoAdListener.onAdComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (videoAdListener != null) {
                        videoAdListener.onAdSkipped();
                    }
                }

                @Override
                public void onVideoError() {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    if (videoAdListener != null) {
                        videoAdListener.onAdError();
                    }
                }
            });
        }
    }

    /**
     * Nulls both fields after releasing them; repeated calls do nothing more.
     */
    public void onDestroy() {
        if (mAdPresenter != null) {
            mAdPresenter.onDestroy();
            mAdPresenter = null;
        }

        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

}
