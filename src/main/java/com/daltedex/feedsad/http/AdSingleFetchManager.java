/*
 * An eagerly created singleton whose one method wraps its answer in an Observable built with
 * just(), ignoring the request it is given.
 */
package com.daltedex.feedsad.http;

import com.daltedex.feedsad.item.AdRequestItem;
import com.daltedex.feedsad.item.DavinciItem;

import java.util.ArrayList;

import rx.Observable;

/**
 * Fetches ads from the app maker's Davinci ad server. That ad service is not part of this build,
 * so every request answers with no ads.
 */
public class AdSingleFetchManager {
    private static final AdSingleFetchManager sInstance = new AdSingleFetchManager();

    public static AdSingleFetchManager getIns() {
        return sInstance;
    }

    public Observable<ArrayList<DavinciItem>> getDavinciADObservable(AdRequestItem request) {
        // Subscribers get one onNext with a new mutable list, then onCompleted, and never an
        // error.
        return Observable.just(new ArrayList<DavinciItem>());
    }
}
