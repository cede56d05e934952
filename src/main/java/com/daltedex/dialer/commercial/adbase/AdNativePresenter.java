/*
 * Runs at most one fetch at a time for each presenter. fetchIfNeeded reads the control data on an
 * IO thread. requestAds turns each usable placement into one request, and the mSerial flag chooses
 * whether those requests run in sequence or together. The result goes back through IView.
 * mSubscription blocks overlapping fetches, and onDestroy drops the view so that late results are
 * discarded.
 */
package com.daltedex.dialer.commercial.adbase;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.ads.platform.AD;
import com.daltedex.ads.platform.Platform;
import com.daltedex.ads.platform.Platforms;
import com.daltedex.dialer.commercial.CommercialManager;
import com.daltedex.dialer.commercial.model.ControlServerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fetches the ads of a traffic unit: asks the control server which platforms and placements fill
 * it, asks those platforms in that order, and hands the control data and up to adNum ads to the
 * view on the main thread (an empty list when none filled or a request failed).
 */
public class AdNativePresenter {
    public interface IView {
        void render(ControlServerData data, List<AD> adList);
    }

    private final Context mContext;
    private final int mTu;
    private final int mAdNum;
    private IView mView;
    private boolean mSerial;
    private Subscription mSubscription;

    public AdNativePresenter(Context context, IView view, int tu, int adNum) {
        mContext = context;
        mView = view;
        mTu = tu;
        mAdNum = adNum;
    }

    /** Asks one placement after another until enough ads filled, instead of all at once. */
    public void setSerial(boolean serial) {
        // requestAds reads this when the control data arrives, so it also affects a fetch whose
        // control data has not yet come back.
        mSerial = serial;
    }

    public int getTu() {
        return mTu;
    }

    /** Does nothing while a fetch is running. */
    public void fetchIfNeeded(final String extra) {
        // In RxJava a finished subscription reports itself unsubscribed, so a new fetch may start
        // once the previous one has completed or failed.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            return;
        }
        // A one-slot array lets the lambdas share the control data with the final render, because
        // lambdas can capture only effectively final locals.
        final ControlServerData[] data = new ControlServerData[1];
        // defer holds back the adapter call until subscription, so it runs on the IO scheduler and
        // not on the caller's thread.
        mSubscription = Observable.defer(() -> (Observable<ControlServerData>) CommercialManager.CommercialWrapper.getControlData(mTu))
                .subscribeOn(Schedulers.io())
                .flatMap(d -> {
                    // Each control answer overwrites the slot. Only the first list reaches render,
                    // and firstOrDefault gives an empty list when getControlData completes without
                    // emitting.
                    data[0] = d;
                    // toList gathers the ads up to the take limit into one list. An error anywhere
                    // in the chain becomes an empty list instead of reaching subscribe.
                    return requestAds(d, extra).toList();
                })
                .firstOrDefault(Collections.<AD>emptyList())
                .onErrorReturn(e -> Collections.<AD>emptyList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ads -> {
                    if (mView != null) {
                        // The copy is a mutable list even when the emitted list is the immutable
                        // empty one. data[0] is still null if the chain failed before any control
                        // data arrived.
                        mView.render(data[0], new ArrayList<>(ads));
                    }
                });
    }

    private Observable<AD> requestAds(ControlServerData data, String extra) {
        List<Observable<AD>> requests = new ArrayList<>();
        // Null data or a null dataId array gives no requests, so the chain completes with no ads.
        if (data != null && data.dataId != null) {
            for (ControlServerData.DataId id : data.dataId) {
                Platform platform = id == null ? null : Platforms.get(id.adPlatformId);
                // Entries with an unknown platform id or an empty placement are skipped; they do
                // not fail the fetch.
                if (platform == null || TextUtils.isEmpty(id.placementId)) {
                    continue;
                }
                // Only the exact style string reward asks for a rewarded video. Any other style,
                // null included, asks for a native ad.
                Observable<AD> request = ControlServerData.STYLE_REWARD.equals(id.style)
                        ? platform.getRewardAd(mContext, id.placementId, extra)
                        : platform.getNativeAd(mContext, id.placementId);
                // A failing placement adds no ads but does not end the other requests.
                requests.add(request.onErrorResumeNext(Observable.<AD>empty()));
            }
        }
        // concat subscribes to each request only after the one before it completes, so placements
        // are asked in server order. merge starts them all at once, and ads arrive in the order
        // they fill.
        Observable<AD> ads = mSerial ? Observable.concat(Observable.from(requests)) : Observable.merge(requests);
        // take ends the chain once enough non-null ads have arrived, which unsubscribes any
        // pending requests; an adNum of 0 or less counts as 1. Example: with adNum 2 and three
        // serial placements that each fill one ad, the third placement is never subscribed.
        return ads.filter(ad -> ad != null).take(Math.max(mAdNum, 1));
    }

    public void onDestroy() {
        // The view is cleared first, so a result already queued for the main thread is dropped.
        mView = null;
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
