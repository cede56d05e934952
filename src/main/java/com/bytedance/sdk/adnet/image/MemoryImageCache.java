/*
 * An in-memory LRU bitmap cache for ImageLoader, sized to one sixteenth of the maximum heap and
 * measuring each entry in bytes. Errors from get and put are logged instead of thrown, and
 * createCacheKey returns null so ImageLoader always builds its own key.
 */
package com.bytedance.sdk.adnet.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.core.ErrorLogger;
import com.hunting.matrix_callershow.StringDecoder;

public class MemoryImageCache implements ImageLoader.ImageCache{

    protected LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        int maxMemory = Long.valueOf(Runtime.getRuntime().maxMemory()).intValue();
        // Capacity and entry size are both in bytes; with a 256 MB heap the cache holds 16 MB, and
        // a 1000-pixel-high bitmap with 2000 row bytes takes 2,000,000 of them.
        cache = new LruCache<String, Bitmap>(maxMemory / 16) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    @Override
    public Bitmap get(String key) {
        try {
            return cache.get(key);
        } catch (Throwable e) {
            // A failed lookup is logged and treated as a miss.
            ErrorLogger.error(e, StringDecoder.decode(""));
            return null;
        }
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        // Empty keys and null bitmaps are ignored, so a failed download's null result is never
        // stored.
        if (TextUtils.isEmpty(key) || bitmap == null) {
            return;
        }
        try {
            cache.put(key, bitmap);
        } catch (Throwable e) {
            ErrorLogger.error(e, StringDecoder.decode(""));
        }
    }

    @Override
    public String createCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // Null makes ImageLoader fall back to its own key.
        return null;
    }
}
