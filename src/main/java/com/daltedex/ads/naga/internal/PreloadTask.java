/*
 * Downloads one preload item's URL into the web disk cache, under a cache key built from the
 * item's key, unless an entry for that key already exists. Without a disk cache the task does
 * nothing, and download failures are printed and dropped.
 */
package com.daltedex.ads.naga.internal;

import com.hunting.matrix_callershow.StringDecoder;

public class PreloadTask implements Runnable {

    public final PreloadItem item;

    public PreloadTask(WebCache cache, PreloadItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        String url = item.url;
        String key = item.key;
        DiskCache cache = WebCache.getDiskCache();
        KeyMappingStore store;
        if (cache == null) {
            store = null;
        } else {
            store = new KeyMappingStore(cache, new WebCache.CacheKey(key));
        }
        // The existence check makes repeated runs for the same key skip the download once the
        // entry is stored.
        if (store != null && !store.exists(null)) {
            try {
                String message = StringDecoder.decode("") + url;
                NagaUtils.download(url, store);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
