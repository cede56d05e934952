/*
 * Holds an ad's report type, duration, index and AdData as immutable fields and carries them
 * across Parcel boundaries. create builds one from request parameters, and copyWith rebuilds one
 * from an AdInfo4 with a new id and the DEFAULT report type. writeToParcel and the Parcel
 * constructor must keep the same field order for CREATOR to restore an instance.
 */
package com.daltedex.ads.naga.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.hunting.matrix_callershow.StringDecoder;

public final class AdInfo2 implements Parcelable
{
    public final int duration;

    public final int index;

    @NonNull
    public final AdData data;

    @NonNull
    public final AdStrategy.ReportType type;

    public AdInfo2(@NonNull AdStrategy.ReportType type, int duration, int index, @NonNull AdData data)
    {
        this.type = type;
        this.duration = duration;
        this.index = index;
        this.data = data;
    }

    public static AdInfo2 create(@NonNull RequestParams params, @NonNull String platformId, @NonNull AdStrategy.ReportType type)
    {
        final int duration = NagaUtils.getIntValue(params.config);
        // Index falls back to 0 when there is no config; NagaUtils.getIntValue on the line above
        // receives the config even when it is null.
        final int index = params.config == null ? 0 : params.config.get(StringDecoder.decode(""));
        return new AdInfo2(type, duration, index, AdData.fromContext(params, platformId));
    }

    public static AdInfo2 copyWith(@NonNull AdInfo4 platform, @NonNull String id)
    {
        // Every field except the AdData id comes from platform.platform, so the copy differs from
        // its source only in id and in having the DEFAULT report type.
        return new AdInfo2(AdStrategy.ReportType.DEFAULT,
                           platform.platform.duration,
                           platform.platform.index,
                           new AdData(id,
                                      platform.platform.data.adType,
                                      platform.platform.data.title,
                                      platform.platform.data.description,
                                      platform.platform.data.iconUrl,
                                      platform.platform.data.imageUrl,
                                      platform.platform.data.landingUrl,
                                      platform.platform.data.trackingUrl,
                                      platform.platform.data.createTime,
                                      platform.platform.data.source));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

        // The report type travels as its ordinal, so reordering the ReportType constants changes
        // how already-written parcels are read back.
        dest.writeInt(type.ordinal());
        dest.writeInt(duration);
        dest.writeInt(index);
        dest.writeParcelable(data, 0);
    }

    public AdInfo2(Parcel in)
    {
        // Fields are read in the order writeToParcel wrote them: ordinal, duration, index, then
        // the AdData parcelable; an ordinal outside values() throws
        // ArrayIndexOutOfBoundsException.
        type = AdStrategy.ReportType.values()[in.readInt()];
        duration = in.readInt();
        index = in.readInt();
        // AdData's class loader is passed so the nested parcelable can be instantiated.
        data = in.readParcelable(AdData.class.getClassLoader());
    }

    public static final Creator<AdInfo2> CREATOR = new Creator<AdInfo2>() {
        @Override
        public AdInfo2 createFromParcel(Parcel in)
        {
            return new AdInfo2(in);
        }

        @Override
        public AdInfo2[] newArray(int size)
        {
            return new AdInfo2[size];
        }
    };
}
