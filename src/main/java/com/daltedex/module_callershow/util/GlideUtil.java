/*
 * Looks up an image that Glide has already stored on disk for a URL, without starting a load. It
 * opens a disk LRU cache over Glide's photo cache directory and queries it with a key built from
 * the URL and the empty signature. A hit returns the cached file, a miss returns null, and both
 * outcomes are logged.
 */
package com.daltedex.module_callershow.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.signature.EmptySignature;
import com.daltedex.base.tplog.TLog;
import com.daltedex.module_callershow.CallerEntry;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class GlideUtil {

    private static final String TAG = StringDecoder.decode("");

    public static File getCachedImageIfPresent(String url){
        return getCachedImageIfPresent(CallerEntry.getAppContext(), url);
    }

    public static File getCachedImageIfPresent(Context context, String url) {
        // The size limit is 100 × 1024 × 1024 = 104857600 bytes.
        DiskCache diskCache = DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(context), 100 * 1024 * 1024);
        // An entry matches only if updateDiskCacheKey feeds the digest the same bytes as the key
        // the entry was written under.
        File resourceFile = diskCache.get(new OriginalKey(url, EmptySignature.obtain()));
        if (resourceFile != null) {
            TLog.i(TAG, StringDecoder.decode("") + resourceFile.getTotalSpace());
            return resourceFile;
        } else {
            TLog.i(TAG, StringDecoder.decode(""));
            return null;
        }
    }

    /**
     * Cache key made of the URL string and a signature. equals and hashCode use both fields, and
     * the disk digest covers the URL bytes followed by the signature's own contribution.
     */
    private static class OriginalKey implements Key {
        private final String id;
        private final Key signature;

        private OriginalKey(String id, Key signature) {
            this.id = id;
            this.signature = signature;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            OriginalKey that = (OriginalKey) o;
            // Both fields must be non-null, because the constructor stores them as given and they
            // are dereferenced here.
            return id.equals(that.id) && signature.equals(that.signature);
        }

        @Override
        public int hashCode() {
            int result = id.hashCode();
            // Combines the two hashes with the usual multiplier of 31, so keys that are equal also
            // hash equally.
            result = 31 * result + signature.hashCode();
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
            // The charset name is a decoded constant, and a name the platform does not support
            // throws UnsupportedEncodingException to the cache.
            messageDigest.update(id.getBytes(StringDecoder.decode("")));
            signature.updateDiskCacheKey(messageDigest);
        }
    }
}
