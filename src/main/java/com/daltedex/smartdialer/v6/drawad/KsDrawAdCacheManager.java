/*
 * Keeps one shared queue of draw-type ads that is refilled in the background whenever it runs
 * empty. getInstance creates the single instance lazily with double-checked locking, and init and
 * popAd reach startCache, which uses mIsCaching so that only one request is outstanding at a time.
 * A request is an Rx chain subscribed on the io scheduler; it wraps an AdPresenter callback, and
 * its subscriber keeps only type-1 ads and appends them to the queue. The most recently created
 * presenter also receives exposure and click reports. destroy tears everything down and drops the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.daltedex.smartdialer.v6.drawad;

import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.commercial.AdModuleCacheModel;
import com.daltedex.module_callershow.commercial.ModuleCommercialUtil;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class KsDrawAdCacheManager {
    private String TAG = "KsDrawAdCacheManager";
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance.
     */
    private static volatile KsDrawAdCacheManager sAdCacheManager;
    /**
     * Guards against overlapping fetches. Each subscriber path clears it, so a finished or failed
     * request does not block the next one.
     */
    private boolean mIsCaching = false;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private AdPresenter mNativePresenter;
    private ArrayList<DrawAdModel> mDrawAdModelArrayList = new ArrayList<>();

    /**
     * Only used as the value passed to the request stat record.
     */
    private static final int AD_COUNT_LIMIT = 1;
    /**
     * Number of ads asked for in each fetch.
     */
    private static final int AD_COUNT_ONE_TINE = 5;

    private KsDrawAdCacheManager() {

    }

    public static KsDrawAdCacheManager getInstance() {
        if (sAdCacheManager == null) {
            synchronized (KsDrawAdCacheManager.class) {
                if (sAdCacheManager == null) {
                    sAdCacheManager = new KsDrawAdCacheManager();
                }
            }
        }
        return sAdCacheManager;
    }

    public void init() {
        startCache(102712, AD_COUNT_ONE_TINE);
    }

    public DrawAdModel popAd() {
        DrawAdModel drawAdModel = null;
        // The list is null after destroy, and then this returns null without fetching.
        if (mDrawAdModelArrayList != null && mDrawAdModelArrayList.size() > 0) {
            drawAdModel = mDrawAdModelArrayList.get(0);
            TLog.i(TAG, "pop ad: " + drawAdModel.getTitle());
            // Removes from the head, so ads are served in the order they were cached.
            mDrawAdModelArrayList.remove(0);
            TLog.i(TAG, "after pop cache list size = " + mDrawAdModelArrayList.size());
        }
        checkIsNeedStartCache();
        return drawAdModel;
    }

    public void checkIsNeedStartCache() {
        // A refill is triggered only when the queue is empty. Popping from 3 ads leaves 2 and
        // fetches nothing; popping the last one starts a fetch, or an empty pop retries one.
        if (mDrawAdModelArrayList != null && mDrawAdModelArrayList.size() <= 0) {
            TLog.i(TAG, "checkIsNeedStartCache");
            startCache(102712, AD_COUNT_ONE_TINE);
        }
    }

    private void startCache(int tu, final int adCount) {
        TLog.i(TAG, "start_caching_" + tu);
        // Returns before the stat is recorded, so only requests that actually start are counted.
        if (mIsCaching) {
            return;
        }
        StatRecorder.record("path_matrix_caller_show", "key_draw_ad_request", AD_COUNT_LIMIT);
        mIsCaching = true;
        // just + flatMap defers building the presenter until subscription, so the request runs on
        // the io scheduler.
        Subscription subscription = Observable.just(tu)
                .flatMap(new Func1<Integer, Observable<AdModuleCacheModel>>() {
                    @Override
                    public Observable<AdModuleCacheModel> call(Integer integer) {
                        return getAdObservable(integer, adCount);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<AdModuleCacheModel>() {
                    @Override
                    public void onCompleted() {
                        mIsCaching = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mIsCaching = false;
                    }

                    @Override
                    public void onNext(AdModuleCacheModel adModuleCacheModel) {
                        TLog.i(TAG, "load ad successfully : " + adModuleCacheModel + " " +
                                "old local list size = " + mDrawAdModelArrayList.size());
                        if (!ModuleCommercialUtil.isEmpty(adModuleCacheModel.mAdList)) {
                            TLog.i(TAG, "add tu to cache", adModuleCacheModel.mTu);
                            for (int i = 0; i < adModuleCacheModel.mAdList.size(); i++) {
                                AD ad = adModuleCacheModel.mAdList.get(i);
                                // Only type 1 ads enter the queue, so a response of 5 ads may add
                                // fewer, or none.
                                if (ad.getType() == 1) {
                                    mDrawAdModelArrayList.add(new DrawAdModel(ad));
                                }
                            }
                            TLog.i(TAG, "result ---> cache_tu : " + adModuleCacheModel.mTu + " size : " + mDrawAdModelArrayList.size());
                        } else {
                            TLog.i(TAG, "load ad list empty : ");
                        }
                        mIsCaching = false;
                    }
                });
        // Kept so destroy can unsubscribe any request still in flight.
        mCompositeSubscription.add(subscription);
    }

    private Observable getAdObservable(int tu, final int adCount) {
        return Observable.create(new Observable.OnSubscribe<AdModuleCacheModel>() {
            @Override
            public void call(Subscriber<? super AdModuleCacheModel> subscriber) {

                // Each request creates a new presenter and overwrites the field, so exposure and
                // click reports go to the latest one.
                mNativePresenter = new AdPresenter(CallerEntry.getAppContext(), new AdPresenter.IView() {
                    @Override
                    public void render(List<AD> list) {
                        TLog.i(TAG, "render : " + tu);
                        // If the subscription was cleared by destroy, the result is dropped
                        // instead of being emitted.
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(new AdModuleCacheModel(tu, list));
                            subscriber.onCompleted();
                        }
                    }
                }, tu, adCount);
                // The chain emits only when render is called back. Until then mIsCaching stays
                // true and no further fetch can start.
                mNativePresenter.fetchIfNeeded();
            }
        });
    }

    public void onNativeExposed(View view, AD ad) {
        // The presenter is null until the first request has subscribed, and reports made before
        // then are ignored.
        if (mNativePresenter != null) {
            mNativePresenter.onNativeExposed(view, ad);
        }
    }

    public void onNativeClicked(View view, AD ad) {
        if (mNativePresenter != null) {
            mNativePresenter.onNativeClicked(view, ad);
        }
    }

    public void destroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
        if (mNativePresenter != null) {
            mNativePresenter.destroy();
        }
        if (mDrawAdModelArrayList != null) {
            mDrawAdModelArrayList.clear();
            // Nulling the list makes popAd and checkIsNeedStartCache no-ops on this instance after
            // teardown.
            mDrawAdModelArrayList = null;
        }
        if (sAdCacheManager != null) {
            // Clearing the singleton makes the next getInstance create a new manager with an empty
            // queue, and that manager needs init or popAd to start caching again.
            sAdCacheManager = null;
        }
    }
}
