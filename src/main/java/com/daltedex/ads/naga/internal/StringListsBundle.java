/*
 * Groups click, impression, close and download url lists, which come from JSON, from a Parcel, or
 * from merging two bundles. The list constructor passes each list through copyList, so a field is
 * either null or a fresh non-empty copy. The Parcel round trip keeps this: a null list is written
 * as a marker that createStringArrayList reads back as null. writeToParcel and the Parcel
 * constructor must use the same four-field order.
 */
package com.daltedex.ads.naga.internal;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.hunting.matrix_callershow.StringDecoder;

/**
 * Holds four string lists and can be written to a Parcel.
 */
public class StringListsBundle implements Parcelable {
    /**
     * Fields built from lists are never empty: a field is either null or holds at least one url.
     */
    public final ArrayList<String> clickUrls, impressionUrls, closeUrls, downloadUrls;

    public StringListsBundle(List<String> clickUrls,
                             List<String> impressionUrls,
                             List<String> closeUrls,
                             List<String> downloadUrls) {

        this.clickUrls = copyList(clickUrls);
        this.impressionUrls = copyList(impressionUrls);
        this.closeUrls = copyList(closeUrls);
        this.downloadUrls = copyList(downloadUrls);
    }

    /**
     * An input of null or [] yields null, and [a, b] yields a new list [a, b]. Later changes to
     * the caller's list therefore do not reach the bundle.
     */
    public final ArrayList<String> copyList(@Nullable List<String> list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        return new ArrayList<>(list);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.clickUrls);
        dest.writeStringList(this.impressionUrls);
        dest.writeStringList(this.closeUrls);
        dest.writeStringList(this.downloadUrls);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; changing one order without the
     * other shifts every list into the wrong field.
     */
    public StringListsBundle(Parcel in) {
        clickUrls = in.createStringArrayList();
        impressionUrls = in.createStringArrayList();
        closeUrls = in.createStringArrayList();
        downloadUrls = in.createStringArrayList();
    }

    /**
     * The Parcelable framework uses this to rebuild bundles from a Parcel and to allocate arrays
     * of them.
     */
    public static final Parcelable.Creator<StringListsBundle> CREATOR = new Parcelable.Creator<StringListsBundle>() {
        @Override
        public StringListsBundle createFromParcel(Parcel source) {
            return new StringListsBundle(source);
        }

        @Override
        public StringListsBundle[] newArray(int size) {
            return new StringListsBundle[size];
        }
    };


    /**
     * Lists from a come before those from b, and duplicates are kept. With a.clickUrls [x] and
     * b.clickUrls [y, z] the result is [x, y, z]. If both inputs are null, every list stays empty,
     * and the constructor turns all four fields into null.
     */
    public static StringListsBundle merge(@Nullable StringListsBundle a, @Nullable StringListsBundle b) {
        ArrayList<String> clickUrls = new ArrayList<>();
        ArrayList<String> impressionUrls = new ArrayList<>();
        ArrayList<String> closeUrls = new ArrayList<>();
        ArrayList<String> downloadUrls = new ArrayList<>();

        if (a != null) {
            appendAll(clickUrls, a.clickUrls);
            appendAll(impressionUrls, a.impressionUrls);
            appendAll(closeUrls, a.closeUrls);
            appendAll(downloadUrls, a.downloadUrls);
        }

        if (b != null) {
            appendAll(clickUrls, b.clickUrls);
            appendAll(impressionUrls, b.impressionUrls);
            appendAll(closeUrls, b.closeUrls);
            appendAll(downloadUrls, b.downloadUrls);
        }

        return new StringListsBundle(clickUrls, impressionUrls, closeUrls, downloadUrls);
    }

    /**
     * Appends {@code items} to {@code list} in place.
     */
    public static void appendAll(List<String> list, List<String> items) {
        // items can be null because bundle fields are null for empty lists; such items add
        // nothing.
        if (list == null || items == null || items.size() == 0) {
            return;
        }
        list.addAll(items);
    }

    @Override
    public int describeContents() {
        // 0 means the written data contains no file descriptors.
        return 0;
    }

    @Nullable
    public static StringListsBundle fromJson(String json) {
        // A null or empty string returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        List<String> clicks;
        List<String> impressions;
        List<String> closes;
        List<String> downloads;

        try {
            JSONObject jsonObject = new JSONObject(json);
            clicks = NagaUtils.getStringList(jsonObject, StringDecoder.decode(""));
            impressions = NagaUtils.getStringList(jsonObject, StringDecoder.decode(""));
            closes = NagaUtils.getStringList(jsonObject, StringDecoder.decode(""));
            downloads = NagaUtils.getStringList(jsonObject, StringDecoder.decode(""));
            return new StringListsBundle(clicks, impressions, closes, downloads);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
