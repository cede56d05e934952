/*
 * Wraps an AdInfo3 in an object marked as a WebCache cache key.
 */
package com.daltedex.ads.naga.internal;

public class AdDataHolder implements WebCache.CacheKeyMarker {
    public final AdInfo3 data;

    public AdDataHolder(AdRequest2 adRequest2, AdInfo3 adInfo3) {
        this.data = adInfo3;
    }
}
