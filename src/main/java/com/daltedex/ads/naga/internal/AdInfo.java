/*
 * Holds a snapshot of one ad request's settings, copied from an AdRequestConfig when it is built,
 * plus three mutable counters. isActive tells running or waiting ads from the rest, and toString
 * joins every field into one labelled debug string.
 */
package com.daltedex.ads.naga.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

public class AdInfo {
    @NonNull
    public final int type;
    @NonNull
    public final TaskConfig builder;
    @NonNull
    public final String packageName;
    @Nullable
    public final String title;
    @Nullable
    public final String description;
    @NonNull
    public final String source;
    @NonNull
    public final AdType format;
    @NonNull
    public final AdState state;
    @NonNull
    public final NetworkPolicy platform;
    public final boolean clickable;
    @Nullable
    public final String url;
    /**
     * The start time, end time and retry count are not set by the constructor, so they stay 0
     * until a caller writes them.
     */
    public long startTime;
    public long endTime;
    public long retryCount;


    /**
     * Several fields take getters whose names differ from their own. For example, state comes from
     * getSourceType(), clickable from isVideo(), packageName from getPlacement() and builder from
     * getTrackInfo(). Follow this mapping rather than the names when reading or changing it.
     */
    public AdInfo(@NonNull AdRequestConfig builder) {
        this.title = builder.getTitle();
        this.description = builder.getDescription();
        this.state = builder.getSourceType();
        this.type = builder.getSlotId();
        this.source = builder.getSignature();
        this.format = builder.getLayoutType();
        this.clickable = builder.isVideo();
        this.platform = builder.getDisplayMode();
        this.packageName = builder.getPlacement();
        this.url = builder.getClickUrl();
        this.builder = builder.getTrackInfo();
    }


    /**
     * Any other AdState, including a null one, counts as inactive.
     */
    public boolean isActive() {
        return state == AdState.RUNNING || state == AdState.WAITING;
    }

    @Override
    @NonNull
    public String toString() {
        // The nullable title, description and url print as "null" when absent. Each label is
        // concatenated directly before its value.
        return StringDecoder.decode("") + type + ""
                + StringDecoder.decode("") + source + ""
                + StringDecoder.decode("") + packageName + ""
                + StringDecoder.decode("") + url + ""
                + StringDecoder.decode("") + state
                + StringDecoder.decode("") + format
                + StringDecoder.decode("") + clickable
                + StringDecoder.decode("") + title + ""
                + StringDecoder.decode("") + description + ""
                + StringDecoder.decode("") + platform + "";
    }
}
