/*
 * Loads an ad thumbnail off the main thread from a video link and an icon URL, and hands it to a
 * callback on the main thread. The icon is tried first through an in-memory byte cache, which is
 * filled by a download when the URL is absent. If that gives nothing and the video link is a
 * network URL, a frame is taken from the video and stored as PNG bytes under the link, or decoded
 * from the cache when already stored. The result may then be blurred, and any Throwable ends the
 * work with whatever bitmap was reached.
 */
package com.daltedex.ads.naga.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import com.hunting.matrix_callershow.StringDecoder;

import java.io.ByteArrayOutputStream;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    public BitmapCallback callback;
    public boolean rounded;
    public int size;

    public BitmapLoadTask(int size, boolean rounded, BitmapCallback callback) {
        this.callback = callback;
        this.size = size;
        this.rounded = rounded;
    }

    @Override
    public Bitmap doInBackground(String... params) {
        Bitmap bitmap = null;
        // Arguments are read by position: params[0] is the video link and params[1] the icon URL,
        // and fewer than two give a null result.
        if (params == null || params.length < 2) {
            return bitmap;
        }
        String videoLink = params[0];
        String iconUrl = params[1];

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // inSampleSize 2 decodes at half width and half height, so a 200x100 image gives a
            // 100x50 bitmap, and inMutable lets the result be changed later.
            options.inSampleSize = 2;
            if (RequestBuilder.isValid(iconUrl)) {
                ByteArrayCache iconCache = (ByteArrayCache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
                if (!iconCache.contains(iconUrl)) {
                    NagaUtils.downloadToMemoryCache(iconUrl, StringDecoder.decode(""));
                }
                ByteArrayCache bitmapCache = (ByteArrayCache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
                byte[] bytes = bitmapCache.getBytes(iconUrl);
                if (bytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                }
            }

            if (bitmap == null && URLUtil.isNetworkUrl(videoLink)) {
                ByteArrayCache videoFrameCache = (ByteArrayCache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
                // A frame is extracted only when the link has no cached bytes, and it is then
                // stored so later runs decode it from the cache.
                if (!videoFrameCache.contains(videoLink)) {
                    bitmap = NagaUtils.extractVideoFrame(videoLink, size * 990);
                    if (bitmap != null) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        ByteArrayCache bitmapCache = (ByteArrayCache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
                        bitmapCache.putBytes(videoLink, out.toByteArray());
                    }
                } else {
                    ByteArrayCache cache = (ByteArrayCache) NagaUtils.createMemoryCache(StringDecoder.decode(""));
                    byte[] bytes = cache.getBytes(videoLink);
                    if (bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    }
                }
            }

            // The rounded flag sends the bitmap through the blur helper with an argument of 10.
            if (bitmap != null && rounded) {
                bitmap = NagaUtils.blurBitmap(bitmap, 10);
            }
        } catch (Throwable t) {

        }
        return bitmap;
    }

    @Override
    public void onPostExecute(Bitmap bitmap) {
        // A cancelled task never calls back, and otherwise the callback may receive null when
        // nothing could be loaded.
        if (!isCancelled()) {
            String s = StringDecoder.decode("") + bitmap;
            if (callback != null) {
                callback.onBitmapLoaded(bitmap);
            }
        }
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
