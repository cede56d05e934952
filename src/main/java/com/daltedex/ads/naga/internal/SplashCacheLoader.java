/*
 * Reads a splash ad saved in a cache file on a background thread. On the main thread it then
 * either shows that ad or reports that no cache is available, and in both cases starts a fresh ad
 * load. The file holds key/value lines up to the first empty line, followed by the response body.
 * The headers and content URL build a RequestParams, and the body, parsed with an optional ad
 * source list, becomes the ad item with its expiry and cache times. The file is deleted after each
 * read, so a cached ad is offered only once. The callback must be a SplashCacheCallback, whose
 * loader supplies the context, slot and listener.
 */
package com.daltedex.ads.naga.internal;

import android.os.SystemClock;
import android.text.TextUtils;

import com.daltedex.ads.naga.NagaAdLoader;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashCacheLoader implements Runnable {

    public CacheLoadCallback callback;
    /**
     * Written by run on the worker thread and read by the posted Runnable; it stays null unless
     * the file held both headers and a content URL.
     */
    public RequestParams requestParams;

    public SplashCacheLoader(CacheLoadCallback adLoader) {
        callback = adLoader;
    }

    @Override
    public void run() {
        File file = null;
        BufferedReader bufferedReader = null;
        try {
            // The cache file has a decoded name and sits in the SDK cache directory.
            file = new File(SystemInfo.getCacheFile(), StringDecoder.decode(""));
            if (file.exists()) {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;
                // Key/value lines up to the first empty line, followed by the response body
                Map<String, String> lineMap = new HashMap<>(4);
                while ((line = bufferedReader.readLine()) != null && line.length() != 0) {
                    // Splits only at the first separator, so values may themselves contain it; a
                    // line with no separator ends the whole read through the outer catch.
                    String[] item = line.split(StringDecoder.decode(""), 2);
                    String key = item[0].trim();
                    String value = item[1].trim();
                    lineMap.put(key, value);
                }
                String headers = lineMap.get(StringDecoder.decode(""));
                String contentUrl = lineMap.get(StringDecoder.decode(""));

                // Both headers and content URL must be present, or no ad is built and the cache
                // counts as unavailable.
                if (!TextUtils.isEmpty(headers) && !TextUtils.isEmpty(contentUrl)) {
                    requestParams = new RequestParams(contentUrl);

                    // Headers are stored as a JSON object; each value must be a string, or the
                    // cast fails and the read is abandoned.
                    JSONObject headerJson = new JSONObject(headers);
                    Iterator<String> iterator = headerJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = (String) headerJson.get(key);
                        requestParams.addHeader(key, value);
                    }

                    StringBuilder responseBodyBuilder = new StringBuilder();
                    // Everything after the empty line is the body; line breaks are dropped as the
                    // lines are joined.
                    while ((line = bufferedReader.readLine()) != null) {
                        responseBodyBuilder.append(line);
                    }
                    String responseBody = responseBodyBuilder.toString();
                    String adSource = lineMap.get(StringDecoder.decode(""));
                    AdSource adSourceObject = null;
                    // The ad source entry is optional; when it is present, its array, if any,
                    // becomes the source list given to the parser.
                    if (adSource != null) {
                        adSourceObject = new AdSource();
                        JSONObject adSourceJsonObject = new JSONObject(adSource);
                        JSONArray jsonArray = adSourceJsonObject.optJSONArray(StringDecoder.decode(""));
                        if (jsonArray != null) {
                            List<String> adSourceList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                adSourceList.add(jsonArray.getString(i));
                            }
                            adSourceObject.sources = adSourceList;
                        }
                    }
                    AdResponseParser parser = new AdResponseParser(adSourceObject);
                    ReportEvent adItem = parser.parseAdItem(responseBody);
                    String expireTime = lineMap.get(StringDecoder.decode(""));
                    // A missing expiry gives 0, which fails the main-thread freshness check
                    // because elapsedRealtime is never negative.
                    adItem.expireTime = expireTime == null ? 0 : Long.parseLong(expireTime);
                    String cacheTime = lineMap.get(StringDecoder.decode(""));
                    adItem.cacheTime = cacheTime == null ? 0 : Integer.parseInt(cacheTime);

                    // The ad id and item are attached to the request that the presenter receives.
                    requestParams.adId = adItem.id;
                    requestParams.adItem = adItem;
                }
            }
        } catch (Exception e) {
            // Ignore it.
        } finally {
            // The delete runs even after a parse failure, so a corrupt file is not read again on
            // the next run.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                // Ignore it.
            }
        }

        // Show the cached ad while it has not expired, then request new ads
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                SplashCacheCallback cacheCallback = (SplashCacheCallback) callback;
                RequestParams params = requestParams;
                // Expiry is measured on the elapsedRealtime clock: with expireTime 60000, the ad
                // is shown while the clock reads 50000, but not at 60000 or later.
                if (params != null && params.adItem != null
                        && SystemClock.elapsedRealtime() < params.adItem.expireTime) {
                    // The cached ad is stored on the loader and shares its listener holder with
                    // the request before showing, so the presenter's events reach listeners on
                    // that ad.
                    cacheCallback.loader.cachedAd = new CachedSplashAd(params);
                    SplashAdLoadTask loader = cacheCallback.loader;
                    params.listenerHolder = loader.cachedAd.listenerHolder;
                    new SplashAdPresenter(loader).show(cacheCallback.loader.context, params);
                } else {
                    SplashAdLoadTask loader = cacheCallback.loader;
                    // No usable cache is reported with CACHE_UNAVAILABLE's code and message, and
                    // only when a listener is set.
                    AdError2 error = AdError2.CACHE_UNAVAILABLE;
                    NagaAdLoader.SplashAdListener listener = loader.listener;
                    if (listener != null) {
                        listener.onError(error.code, error.message);
                    }
                }
                SplashAdLoadTask loader = cacheCallback.loader;
                // Runs after either branch, so a network load follows every cache attempt; the
                // loader itself receives its result.
                new AdSession().load(loader.context, loader.adSlot, loader);
            }
        });
    }
}
