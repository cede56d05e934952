/*
 * Built from a ring's show_id, name and url, all fixed once set. Equality and hash use the id
 * alone, so the same ring taken from two lists is one song. Parcel writing and reading go in the
 * same order: id, name, url.
 */
package com.daltedex.module_callershow.ringtone.litePlayer;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.daltedex.module_callershow.ringtone.bean.ShowRingModel;

/** A ringtone in the music service's queue; two are the same song when their ids are. */
public class Music implements Parcelable {
    private final String musicId;
    private final String musicName;
    private final String musicUrl;

    public Music(ShowRingModel.ResultBean.DataBean ring) {
        this(ring.getShow_id(), ring.getName(), ring.getUrl());
    }

    private Music(String id, String name, String url) {
        musicId = id;
        musicName = name;
        musicUrl = url;
    }

    public String getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null ids as equal, matching hashCode's 0 for null.
        return o instanceof Music && TextUtils.equals(musicId, ((Music) o).musicId);
    }

    @Override
    public int hashCode() {
        return musicId == null ? 0 : musicId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicId);
        dest.writeString(musicName);
        dest.writeString(musicUrl);
    }

    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads follow the order of
            // writeToParcel.
            return new Music(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
