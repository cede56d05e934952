/*
 * Fetches one URL's content on the thread that runs it, then posts to the main thread to store the
 * text on the callback's ad info. The callback is cast to AdDataHolder, so a callback of any other
 * type throws a ClassCastException. A failed fetch or an empty result leaves the existing content
 * unchanged, and a null callback makes the fetch result go nowhere.
 */
package com.daltedex.ads.naga.internal;

import android.text.TextUtils;

public class FetchTask implements Runnable {

    public final String url;
    public final WebCache.CacheKeyMarker callback;

    public FetchTask(WebCache cache, String url, WebCache.CacheKeyMarker callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        String result;
        try {
            result = NagaUtils.fetchUrlContent(url);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        if (callback != null) {
            // The result is copied to a final local so that the main-thread runnable can capture
            // it.
            final String content = result;
            MainThreadPoster.post(new Runnable() {
                @Override
                public void run() {
                    WebCache.CacheKeyMarker callback = FetchTask.this.callback;
                    String result = content;
                    AdDataHolder holder = (AdDataHolder) callback;
                    if (!TextUtils.isEmpty(result)) {
                        holder.adInfo.content = result;
                    }
                }
            });
        }
    }

}
