/*
 * Connects one Activity to a VideoAdAdapter. Each EventShowDetail on the bus pre-caches a video ad
 * while today's quota allows it. onResume shows the cached ad only when ads are enabled, the
 * network is up, the scroll flag is fresh and needPopFullAD agrees. The host calls onResume and
 * onDestroy from its own lifecycle, and onDestroy releases the adapter and the bus subscription.
 */
package com.daltedex.module_callershow.showdetail.handler;

import android.app.Activity;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.commercial.adbase.util.AdUtils;
import com.daltedex.dialer.commercial.adbase.util.NetworkUtil;
import com.daltedex.module_callershow.commercial.videoad.VideoAdAdapter;
import com.daltedex.module_callershow.commercial.videoad.VideoRequestCallback;
import com.daltedex.module_callershow.util.RxBus.CsBus;
import com.daltedex.module_callershow.util.RxBus.events.EventShowDetail;
import com.hunting.matrix_callershow.StringDecoder;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class FullADRendHelper implements Observer<EventShowDetail> {

    private Activity mActivity;
    private VideoAdAdapter mVideoAdAdapter;
    private CompositeSubscription mCompositeSubscription;

    public FullADRendHelper(Activity activity) {
        this.mActivity = activity;
        mVideoAdAdapter = new VideoAdAdapter(mActivity, 102118);

        mCompositeSubscription = new CompositeSubscription();
        // observeOn moves onNext onto the main thread, where the adapter is also driven from
        // onResume.
        mCompositeSubscription.add(CsBus.getIns().toObservable(EventShowDetail.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this));
    }

    public void onResume() {
        TLog.e(FullADManager.TAG, StringDecoder.decode("") + mActivity);
        TLog.e(FullADManager.TAG, StringDecoder.decode("") + FullADManager.getInstance().isSatisfyScrollCount());
        // needPopFullAD comes last because it writes the daily counter. Evaluated earlier, it
        // would use up quota even when a later condition fails.
        if (mActivity != null && AdUtils.isAdOpen() && NetworkUtil.isNetworkAvailable() && FullADManager.getInstance().isSatisfyScrollCount() && FullADManager.getInstance().needPopFullAD()) {
            TLog.e(FullADManager.TAG, StringDecoder.decode(""));
            // Clearing the flag stops a second resume within the five-second window from popping
            // again.
            FullADManager.getInstance().setScrollCountStatus(false);
            if (mVideoAdAdapter != null) {
                mVideoAdAdapter.showCacheAd();
            }
        }

    }

    public void onDestroy() {
        if (mVideoAdAdapter != null) {
            mVideoAdAdapter.destroy();
        }
        // Unsubscribes from the bus so it stops holding this helper and its Activity.
        mCompositeSubscription.clear();
    }


    @Override
    public void onCompleted() {
    }

    /**
     * Bus errors are ignored, and the subscription ends with them.
     */
    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(EventShowDetail eventShowDetail) {
        TLog.e(FullADManager.TAG, StringDecoder.decode("") + FullADManager.getInstance().checkFetchAD());
        // checkFetchAD writes nothing, so calling it again after the log has no side effect.
        if (FullADManager.getInstance().checkFetchAD()) {
            if (mVideoAdAdapter != null) {
                mVideoAdAdapter.preCacheAd(new VideoRequestCallback() {
                    @Override
                    public void onAdComplete() {
                        super.onAdComplete();
                        // A finished or skipped ad resets the watched-video count.
                        FullADManager.getInstance().resetWatchVideoCount();
                    }

                    @Override
                    public void onAdSkipped() {
                        super.onAdSkipped();
                        FullADManager.getInstance().resetWatchVideoCount();
                    }
                });
            }
        }

    }
}
