/*
 * Packs a share request into a Parcelable so it can travel in an Intent extra: the callback goes
 * as a strong binder, and the text, image URL and image path go as strings. The receiver rebuilds
 * the request through CREATOR and turns the binder back into the callback.
 */
package com.daltedex.smartdialer.sns;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/** A share request handed to {@link ShareSDKStub}: the result callback and the text and image to share. */
public class ShareRemoteCallbackWrapper implements Parcelable {
    final IBinder callback;
    final String text;
    final String imageUrl;
    final String imagePath;

    /**
     * Public callers must pass a Stub, so the binder sent is always one that asInterface can map
     * back to the same object in this process.
     */
    public ShareRemoteCallbackWrapper(IShareRemoteCallback.Stub callback, String text, String imageUrl, String imagePath) {
        this(callback.asBinder(), text, imageUrl, imagePath);
    }

    private ShareRemoteCallbackWrapper(IBinder callback, String text, String imageUrl, String imagePath) {
        this.callback = callback;
        this.text = text;
        this.imageUrl = imageUrl;
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (binder, text, imageUrl, imagePath) must match the reads in
        // createFromParcel; if one side changes its order, the fields get mixed up.
        dest.writeStrongBinder(callback);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeString(imagePath);
    }

    public static final Creator<ShareRemoteCallbackWrapper> CREATOR = new Creator<ShareRemoteCallbackWrapper>() {
        @Override
        public ShareRemoteCallbackWrapper createFromParcel(Parcel in) {
            return new ShareRemoteCallbackWrapper(in.readStrongBinder(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public ShareRemoteCallbackWrapper[] newArray(int size) {
            return new ShareRemoteCallbackWrapper[size];
        }
    };
}
