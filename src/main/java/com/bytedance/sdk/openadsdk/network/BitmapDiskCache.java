/*
 * Caches bitmaps in two levels: the in-memory cache inherited from MemoryImageCache, backed by PNG
 * files in one directory under AdNet's cache directory. get tries memory, then the file, and
 * copies disk hits into memory; put stores in memory, then writes the file through a temporary
 * file and hands it to FileSizeCache for trimming. get and put use their key argument directly as
 * the file name. createCacheKey turns a URL into a digest and remembers it per URL.
 */
package com.bytedance.sdk.openadsdk.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.image.MemoryImageCache;
import com.bytedance.sdk.openadsdk.cache.CacheStrategy;
import com.bytedance.sdk.openadsdk.cache.FileSizeCache;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.utils.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.bytedance.sdk.adnet.AdNet;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.WeakHashMap;

class BitmapDiskCache extends MemoryImageCache {


    /**
     * Static, so every instance shares one directory path, resolved once by getCacheDir.
     */
    private static String cacheDir;

    private final CacheStrategy trimmer = new FileSizeCache();

    /**
     * Weak keys let entries vanish once a URL string is no longer referenced elsewhere, so a later
     * call may compute the digest again.
     */
    private WeakHashMap<String, String> keyCache = new WeakHashMap<String, String>();

    /**
     * Instances come only from create().
     */
    private BitmapDiskCache() {
    }

    public static BitmapDiskCache create() {
        return new BitmapDiskCache();
    }

    @Override
    public Bitmap get(String url) {
        Bitmap bitmap = super.get(url);
        if (bitmap == null) {
            File file = new File(getCacheDir(), url);
            if (file.exists()) {
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(file);
                    // A file that cannot be decoded yields null, which is not cached and is
                    // returned as is.
                    bitmap = BitmapFactory.decodeFileDescriptor(fileInputStream.getFD(), null, null);
                    if (bitmap != null) {
                        // Copying the disk hit into memory lets the next get skip file I/O.
                        super.put(url, bitmap);
                    }
                } catch (Throwable e) {
                    Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ex) {
                        }
                    }
                }
            }
        }
        return bitmap;
    }

    @Override
    public void put(String url, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        super.put(url, bitmap);
        File file = new File(getCacheDir(), url);
        // A non-empty file already on disk is kept, even if this bitmap differs from it.
        if (file.exists() && file.isFile() && file.length() > 0) {
            return;
        }
        // Writing to a sibling temp file first means a half-written image never sits under the
        // final name.
        File tempFile = new File(file + StringDecoder.decode(""));
        // Clears any temp file left by an earlier failed write.
        tempFile.delete();
        FileOutputStream tempFos = null;
        try {
            tempFile.createNewFile();
            tempFos = new FileOutputStream(tempFile);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, tempFos);
            tempFos.flush();
            if (tempFile.exists() && tempFile.length() > 0) {
                // The renameTo result is not checked; if it fails, no final file exists, yet
                // trimming still runs.
                tempFile.renameTo(file);
            }
            trimmer.trim(file);
        } catch (Throwable e) {
            Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            // Both files are removed so a later get cannot decode a partial image; the memory
            // entry stays.
            tempFile.delete();
            file.delete();
        } finally {
            if (tempFos != null) {
                try {
                    tempFos.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Derives the cache key from the url and remembers it per url.
     */
    @Override
    public String createCacheKey(String url, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        // A null or empty URL gives a null key.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Reusing the stored digest means the same URL asked for twice is hashed only once while
        // its entry lives.
        String cacheKey = keyCache.get(url);
        if (!TextUtils.isEmpty(cacheKey)) {
            return cacheKey;
        }
        cacheKey = DigestUtils.digest(url);
        keyCache.put(url, cacheKey);
        return cacheKey;
    }

    private static String getCacheDir() {
        // The directory is created and its path stored on first use; the result of mkdirs is not
        // checked.
        if (TextUtils.isEmpty(cacheDir)) {
            File file = new File(AdNet.getCacheDir(AppContextHolder.getContext()), StringDecoder.decode(""));
            file.mkdirs();
            cacheDir = file.getAbsolutePath();
        }
        return cacheDir;
    }
}
