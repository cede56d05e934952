/*
 * Holds one ad as a value: its id and url, optional extra text, creation time, type, tracking and
 * click url lists, and the AdInfo2 it came from. Identity rests on id alone, so equals and
 * hashCode treat two items with equal ids as the same in sets and maps, whatever their other
 * fields hold.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.List;

import com.hunting.matrix_callershow.StringDecoder;

public final class AdItem {

    @NonNull
    public final String id;

    @NonNull
    public final String url;

    @Nullable
    public final String extra;

    public final long createTime;
    public final int type;
    public final List<String> trackingUrls;
    public final List<String> clickUrls;
    public final AdInfo2 source;

    /**
     * The lists and source are stored as passed, so later changes the caller makes to those lists
     * show through here.
     */
    public AdItem(@NonNull String id, @NonNull String url, @Nullable String extra, long createTime, int type, List<String> trackingUrls, List<String> clickUrls, AdInfo2 source) {
        this.id = id;
        this.url = url;
        this.extra = extra;
        this.createTime = createTime;
        this.type = type;
        this.trackingUrls = trackingUrls;
        this.clickUrls = clickUrls;
        this.source = source;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof AdItem) {
            AdItem other = (AdItem) obj;
            return TextUtils.equals(other.id, id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        // The age is now minus createTime in System.currentTimeMillis units; an item created 1500
        // ms earlier shows 1500.
        long now = System.currentTimeMillis();
        return StringDecoder.decode("") + id + StringDecoder.decode("") + (now - createTime);
    }

}
