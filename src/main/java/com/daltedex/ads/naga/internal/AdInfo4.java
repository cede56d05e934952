/*
 * Holds one ad's display settings, tracking URL lists, platform report data and preload items as
 * an immutable value that can travel through a Parcel. fromAdContext builds an instance from a
 * request's config and response. writeToParcel and the Parcel constructor form a matched pair: the
 * reader pulls values by position, so both must use the same field order. CREATOR rebuilds
 * instances through that constructor.
 */
package com.daltedex.ads.naga.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class AdInfo4 implements Parcelable {
    public final String name;
    public final int width;
    public final int height;
    public final int duration;
    public final int timeout;
    public final int retryCount;
    public final StringListsBundle template;
    @NonNull
    public final AdInfo2 platform;
    public final List<PreloadItem> items;

    public AdInfo4(String name, int width, int height, int duration, int timeout, int retryCount, StringListsBundle template,
            @NonNull AdInfo2 platform, @Nullable List<PreloadItem> items) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.template = template;
        this.platform = platform;
        this.items = items;
    }

    /**
     * Name and width come from the response's ad info. Height, duration, timeout and retry count
     * are each read from the request config under a decoded key. The four tracking URL lists are
     * bundled into one StringListsBundle, and the platform info is created with the default report
     * type. Preload items are taken from the response as they are, so items may be null.
     */
    public static AdInfo4 fromAdContext(RequestParams requestParams, String appKey) {
        AdConfig adConfig = requestParams.config;
        AdInfo3 adInfo3 = requestParams.response.adInfo;
        return new AdInfo4(adInfo3.name,
                           adInfo3.width,
                           adConfig.getInt(StringDecoder.decode("")),
                           adConfig.getInt(StringDecoder.decode("")),
                           adConfig.getInt(StringDecoder.decode("")),
                           adConfig.getInt(StringDecoder.decode("")),
                           new StringListsBundle(adInfo3.impressionUrls, adInfo3.clickUrls, adInfo3.downloadUrls, adInfo3.installUrls),
                           AdInfo2.create(requestParams, appKey, AdStrategy.ReportType.DEFAULT),
                           requestParams.response.adInfo.preloadItems);
    }

    @Override
    public int describeContents() {
        // No special content flags are reported for this object.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. The Parcel constructor reads the same order, so
        // adding, removing or reordering a field on one side only shifts every later value.
        dest.writeString(name);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
        dest.writeInt(timeout);
        dest.writeInt(retryCount);
        dest.writeParcelable(template, 0);
        dest.writeParcelable(platform, 0);
        // writeTypedList writes a -1 marker for a null list, so createTypedArrayList on the
        // reading side gives back null rather than an empty list.
        dest.writeTypedList(items);
    }

    public AdInfo4(Parcel in) {
        this.name = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readInt();
        this.timeout = in.readInt();
        this.retryCount = in.readInt();
        // Each nested Parcelable is read with its own class's loader so that it can be resolved on
        // the receiving side.
        this.template = in.readParcelable(StringListsBundle.class.getClassLoader());
        this.platform = in.readParcelable(AdInfo2.class.getClassLoader());
        this.items = in.createTypedArrayList(PreloadItem.CREATOR);
    }

    public static final Creator<AdInfo4> CREATOR = new Creator<AdInfo4>() {

        @Override
        public AdInfo4 createFromParcel(Parcel source) {
            return new AdInfo4(source);
        }

        @Override
        public AdInfo4[] newArray(int size) {
            return new AdInfo4[size];
        }
    };
}
