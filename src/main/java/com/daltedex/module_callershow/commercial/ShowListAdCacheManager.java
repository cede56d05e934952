/*
 * Keeps a process-wide queue of draw ad models and refills it in the background. startCache wraps
 * an AdPresenter fetch in an RxJava Observable that starts on the io scheduler and times out after
 * 5 seconds, and its subscriber appends each type-1 ad to the list. The mIsCaching flag allows
 * only one fetch at a time. popAd and isCacheEmpty both trigger refills as they read the queue.
 * Exposure and click events go to the most recently created presenter, and destroy tears
 * everything down, including the singleton.
 */
package com.daltedex.module_callershow.commercial;

import android.view.View;

import com.daltedex.ads.platform.AD;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.commercial.adbase.AdPresenter;
import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.model.adsource.model.DrawAdModel;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ShowListAdCacheManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference
     * before construction has finished.
     */
    private static volatile ShowListAdCacheManager sAdCacheManager;

    private String TAG = StringDecoder.decode("");

    private AdPresenter mNativePresenter;

    /**
     * Set just before subscribing and cleared in onCompleted, onError and at the end of onNext, so
     * calls to startCache made while a fetch is running are dropped.
     */
    private boolean mIsCaching = false;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private ArrayList<DrawAdModel> mDrawAdModelArrayList = new ArrayList<>();

    /**
     * Used both as the ad count requested from the presenter and as the refill threshold: a queue
     * holding 0 or 1 models triggers a fetch.
     */
    private static final int AD_COUNT_LIMIT = 1;
    private static final int AD_COUNT_ONE_TINE = 1;

    private ShowListAdCacheManager() {
    }

    public static ShowListAdCacheManager getInstance() {
        if (sAdCacheManager == null) {
            synchronized (ShowListAdCacheManager.class) {
                if (null == sAdCacheManager) {
                    sAdCacheManager = new ShowListAdCacheManager();
                }
            }
        }
        return sAdCacheManager;
    }

    public void init() {
        startCache(102812, AD_COUNT_LIMIT);
    }

    /**
     * Returns false when at least one model is queued, and in that case also asks for a refill. An
     * empty list, or a null one after destroy, returns true without starting a fetch.
     */
    public boolean isCacheEmpty() {
        if (mDrawAdModelArrayList != null && mDrawAdModelArrayList.size() > 0) {
            startCache(102812, AD_COUNT_LIMIT);
            return false;
        }
        return true;
    }

    /**
     * Removes from the head, so ads come out in the order they were added. Example: with 2 queued,
     * the pop leaves 1, and 1 <= AD_COUNT_LIMIT starts a fetch. On an empty queue it returns null
     * and still runs the refill check.
     */
    public DrawAdModel popAd() {
        DrawAdModel popDrawAd = null;
        if (mDrawAdModelArrayList != null && mDrawAdModelArrayList.size() > 0) {
            popDrawAd = mDrawAdModelArrayList.get(0);
            TLog.i(TAG, StringDecoder.decode("") + popDrawAd.getTitle());
            mDrawAdModelArrayList.remove(0);
            TLog.i(TAG, StringDecoder.decode("") + mDrawAdModelArrayList.size());

        }
        checkIsNeedStartCache();
        return popDrawAd;
    }

    private void checkIsNeedStartCache() {
        if (mDrawAdModelArrayList != null && mDrawAdModelArrayList.size() <= AD_COUNT_LIMIT) {
            TLog.i(TAG, StringDecoder.decode(""));
            startCache(102812, AD_COUNT_LIMIT);
        }
    }

    /**
     * The log line runs before the guard, but the stat is recorded only when a new fetch actually
     * starts.
     */
    private void startCache(final int tu, final int adNum) {
        TLog.i(TAG, StringDecoder.decode("") + tu);
        if (mIsCaching) {
            return;
        }

        StatRecorder.record(StringDecoder.decode(""), StringDecoder.decode(""), 1);

        mIsCaching = true;
        // flatMap defers building the ad Observable until subscription, and subscribeOn makes that
        // subscription work begin on an io thread.
        Subscription subscription = Observable.just(tu).flatMap(new Func1<Integer, Observable<AdModuleCacheModel>>() {
            @Override
            public Observable<AdModuleCacheModel> call(Integer integer) {
                return getAdObservable(integer, adNum);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<AdModuleCacheModel>() {
            @Override
            public void onCompleted() {
                ShowListAdCacheManager.this.mIsCaching = false;
            }

            @Override
            public void onError(Throwable e) {
                ShowListAdCacheManager.this.mIsCaching = false;
            }

            @Override
            public void onNext(AdModuleCacheModel adModuleCacheModel) {
                TLog.i(TAG, StringDecoder.decode("") + adModuleCacheModel + StringDecoder.decode("") + mDrawAdModelArrayList.size());
                // Only ads whose getType() is 1 are wrapped and queued; other types are dropped.
                // An empty ad list only logs.
                if (!ModuleCommercialUtil.isEmpty(adModuleCacheModel.mAdList)) {
                    TLog.i(TAG, StringDecoder.decode(""), adModuleCacheModel.mTu);
                    for (int i = 0; i < adModuleCacheModel.mAdList.size(); i++) {
                        AD ad = adModuleCacheModel.mAdList.get(i);
                        if (ad.getType() == 1) {
                            mDrawAdModelArrayList.add(new DrawAdModel(ad));
                        }
                    }
                    TLog.i(TAG, StringDecoder.decode("") + adModuleCacheModel.mTu + StringDecoder.decode("") + mDrawAdModelArrayList.size());
                } else {
                    TLog.i(TAG, StringDecoder.decode(""));
                }

                // Clearing here as well means a later startCache can proceed even before
                // onCompleted arrives.
                mIsCaching = false;
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Each call replaces mNativePresenter with a new presenter. render emits one model and then
     * completes, unless the subscriber has already unsubscribed. If render is not called within 5
     * seconds, the timeout sends an error, which resets mIsCaching.
     */
    private Observable getAdObservable(final int tu, final int adNum) {
        return Observable.create(new Observable.OnSubscribe<AdModuleCacheModel>() {
            @Override
            public void call(final Subscriber<? super AdModuleCacheModel> subscriber) {
                mNativePresenter = new AdPresenter(CallerEntry.getAppContext(), new AdPresenter.IView() {
                    @Override
                    public void render(List<AD> list) {
                        TLog.i(TAG, StringDecoder.decode("") + tu);
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(new AdModuleCacheModel(tu, list));
                            subscriber.onCompleted();
                        }
                    }
                }, tu, adNum);
                mNativePresenter.fetchIfNeeded();
            }
        }).timeout(5, TimeUnit.SECONDS);
    }

    /**
     * Does nothing until at least one fetch has created a presenter.
     */
    public void onNativeExposed(View view, AD ad) {
        if (mNativePresenter != null) {
            mNativePresenter.onNativeExposed(view, ad);
        }
    }

    public void onNativeClicked(View view, AD ad) {
        if (mNativePresenter != null) {
            mNativePresenter.onNativeClicked(view, ad);
        }
    }

    /**
     * clear unsubscribes pending fetches. Nulling the singleton makes the next getInstance build a
     * new manager with a fresh list.
     */
    public void destroy() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }

        if (mNativePresenter != null) {
            mNativePresenter.destroy();
        }

        if (mDrawAdModelArrayList != null) {
            mDrawAdModelArrayList.clear();
            mDrawAdModelArrayList = null;
        }

        if (sAdCacheManager != null) {
            sAdCacheManager = null;
        }
    }
}
