/*
 * Caches byte payloads such as image data in a five-megabyte in-memory LRU and in one of two
 * on-disk directories, all through one lazily created singleton. put picks a writer from
 * ImageCacheConfig.useLargeDiskCache: writeInternal stores files under the directory from
 * getExternalDir and passes them to diskCache, while writeExternal stores them under
 * getInternalDir and passes them to largeDiskCache. The readers follow the same split: get reads
 * from getExternalDir and getInternal reads from getInternalDir, and both check memory first. File
 * names come from getHashedName. Every public instance method locks the singleton, so reads and
 * writes run one at a time.
 */
package com.bytedance.sdk.openadsdk.cache3;

import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.AdNet;
import com.bytedance.sdk.openadsdk.cache.CacheStrategy;
import com.bytedance.sdk.openadsdk.cache.FileSizeCache;
import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.utils.DigestUtils;
import com.bytedance.sdk.openadsdk.utils.FileUtils2;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.WeakHashMap;

public class FileCache {

    // 单例
    private static volatile FileCache instance;
    /**
     * Directory paths are resolved on first use by getExternalDir and getInternalDir; while
     * createCacheDir returns an empty string they stay empty and are resolved again on the next
     * call.
     */
    private static String cacheDirExternal;
    private static String cacheDirInternal;

    // 用于存储 key 和对应的文件名的映射
    private WeakHashMap<String, String> keyMap = new WeakHashMap<>();
    // 内存缓存大小为5M
    private final LruCache<String, Entry> memoryCache =
            new LruCache<String, Entry>(5 * 1024 * 1024) {

                @Override
                protected int sizeOf(String key, Entry value) {
                    // Weighs an entry by its byte count, so the 5 * 1024 * 1024 limit is a byte
                    // budget; for example, a 200 KB image counts 204800. An entry with null or
                    // empty data weighs zero here and falls back to LruCache's default weight of
                    // 1, so it still counts against the limit.
                    int size = sizeOfEntry(key, value);
                    if (size != 0) return size;
                    return super.sizeOf(key, value);
                }

                protected int sizeOfEntry(String key, Entry value) {
                    int size = 0;
                    if (value.data != null)
                        size += value.data.length;
                    return size;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Every removal, whether from eviction or from replacement by put, is
                    // forwarded to the hook below.
                    onEntryRemoved(evicted, key, oldValue, newValue);
                }

                protected void onEntryRemoved(boolean evicted, String key, Entry oldValue, Entry newValue) {
                    // An evicted entry keeps its data: a caller of get may still hold it
                }
            };

    private final CacheStrategy diskCache = new FileSizeCache();
    //Cache limit 20M
    private final CacheStrategy largeDiskCache = new FileSizeCache(20L * 1024 * 1024, true);

    private FileCache() {
    }

    /**
     * Double-checked locking on the volatile field, so only the first callers pay for the lock and
     * exactly one instance is built.
     */
    public static FileCache getInstance() {
        if (instance == null) {
            synchronized (FileCache.class) {
                if (instance == null) {
                    instance = new FileCache();
                }
            }
        }
        return instance;
    }

    public synchronized void put(String key, byte[] data) {

        Logger2.debug(StringDecoder.decode(""),
                StringDecoder.decode("") + ImageCacheConfig.useLargeDiskCache);
        // The flag is read on every call, so changing it redirects later writes without moving
        // files already stored.
        if (ImageCacheConfig.useLargeDiskCache) {
            writeExternal(key, data);
        } else {
            writeInternal(key, data);
        }
    }

    public synchronized void writeInternal(String key, byte[] data) {

        Logger2.debug(StringDecoder.decode(""),
                StringDecoder.decode("")
                        + key);
        // An empty key or null data is ignored silently, and nothing is cached in memory or on
        // disk.
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        //memory
        if (!isGif(data)) {
            try {
                memoryCache.put(key, new Entry(data));
            } catch (Throwable e) {
                Logger2.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }
        File file = new File(getExternalDir(), key);
        // An existing non-empty file is kept as it is: the first bytes written for a key stay on
        // disk, and later writes for that key only change memory.
        if (file.exists() && file.isFile() && file.length() > 0) {
            return;
        }

        Logger2.debug(StringDecoder.decode(""),
                StringDecoder.decode("") + file.getPath());
        // Bytes go to a sibling temp file first, after any stale one is removed, and the target
        // name is swapped in only after a non-empty write, so an interrupted write leaves at most
        // the temp file.
        File temp = new File(file + StringDecoder.decode(""));
        temp.delete();
        FileOutputStream fos = null;
        try {
            temp.createNewFile();
            fos = new FileOutputStream(temp);
            fos.write(data);
            fos.flush();
            if (temp.exists() && temp.length() > 0) {
                if (file.exists()) {
                    file.delete();
                }
                temp.renameTo(file);
            }
            // Every write that reaches this point is passed to diskCache.trim, including one where
            // the temp file came out empty and no rename happened.
            diskCache.trim(file);
        } catch (Throwable e) {
            // Any failure deletes both the temp file and the target, so no partial file is left
            // under the key.
            temp.delete();
            file.delete();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    public synchronized void writeExternal(String key, byte[] data) {

        Logger2.debug(StringDecoder.decode(""),
                StringDecoder.decode("")
                        + key);
        if (TextUtils.isEmpty(key) || data == null) {
            return;
        }
        //memory
        if (!isGif(data)) {
            try {
                memoryCache.put(key, new Entry(data));
            } catch (Throwable e) {
                Logger2.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            }
        }

        Logger2.debug(StringDecoder.decode(""),
                StringDecoder.decode("") + getInternalDir());
        // The write sequence matches writeInternal, but files go under getInternalDir and are
        // passed to largeDiskCache.
        File file = new File(getInternalDir(), key);
        if (file.exists() && file.isFile() && file.length() > 0) {
            Logger2.debug(StringDecoder.decode(""),
                    StringDecoder.decode("") + key);
            return;
        }
        File temp = new File(file + StringDecoder.decode(""));
        temp.delete();
        FileOutputStream fos = null;
        try {
            temp.createNewFile();
            fos = new FileOutputStream(temp);
            fos.write(data);
            fos.flush();

            Logger2.debug(StringDecoder.decode(""),
                    StringDecoder.decode("") + key);
            if (temp.exists() && temp.length() > 0) {
                if (file.exists()) {
                    file.delete();
                }
                temp.renameTo(file);
            }
            if (largeDiskCache != null) {
                largeDiskCache.trim(file);
            }
        } catch (Throwable e) {
            temp.delete();
            file.delete();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    private boolean isGif(byte[] data) {
        // Matches the ASCII signature at the start of a GIF file: bytes 0x47 0x49 0x46, which are
        // 'G', 'I' and 'F'. Arrays shorter than three bytes are never treated as GIF.
        return data != null && data.length >= 3 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F';
    }

    public synchronized File getFile(String key, boolean isExternal) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        File file;
        // When isExternal is true the lookup uses getInternalDir, where writeExternal stores
        // files; when false it uses getExternalDir, where writeInternal stores them. A zero-length
        // file counts as absent.
        if (isExternal) {
            file = new File(getInternalDir(), key);
        } else {
            file = new File(getExternalDir(), key);
        }
        if (file.exists() && file.length() > 0)
            return file;
        return null;
    }

    public Entry get(String key) {

        synchronized (this) {
            Entry entry;

            if (TextUtils.isEmpty(key)) {
                return null;
            }
            //get from memory cache
            entry = memoryCache.get(key);

            if (entry != null)
                return entry;
            // On a miss, the lookup reads from getExternalDir, the directory that writeInternal
            // writes to.
            File file = new File(getExternalDir(), key);
            if (!file.exists())
                return null;
            //get from disk cache

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized to the file length and backed by a heap array, so
                // buffer.array() returns an array exactly as long as the file.
                ByteBuffer buffer = ByteBuffer.allocate(Long.valueOf(file.length()).intValue());
                fis.getChannel().read(buffer);
                byte[] data = buffer.array();
                try {
                    entry = new Entry(data);
                    return entry;
                } catch (Throwable e) {
                    if (data != null) {
                        entry = new Entry(data);
                        //write back to cache
                        memoryCache.put(key, entry);
                        return entry;
                    }
                }
            } catch (Throwable e) {
                // Any failure to open or read the file is logged and turned into a null result.
                Logger2.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
                return null;
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                }
            }
            return null;
        }
    }

    public Entry getInternal(String key) {
        synchronized (this) {
            Entry entry;
            Logger2.debug(StringDecoder.decode(""),
                    StringDecoder.decode("") + key);
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            //get from memory cache
            entry = memoryCache.get(key);
            if (entry != null)
                return entry;

            Logger2.debug(StringDecoder.decode(""),
                    StringDecoder.decode("")
                            + getInternalDir() + StringDecoder.decode("") + key);
            // Disk lookups here use getInternalDir, the directory that writeExternal writes to.
            File file = new File(getInternalDir(), key);
            try {
                // A failure from touch is printed and ignored, so the read still goes ahead.
                FileUtils2.touch(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!file.exists()) {
                Logger2.debug(StringDecoder.decode(""),
                        StringDecoder.decode("")
                                + key);
                return null;
            }
            //get from disk cache
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                ByteBuffer buffer = ByteBuffer.allocate(Long.valueOf(file.length()).intValue());
                fis.getChannel().read(buffer);
                byte[] data = buffer.array();
                try {
                    entry = new Entry(data);
                    return entry;
                } catch (Throwable e) {
                    if (data != null) {
                        entry = new Entry(data);
                        //write back to cache
                        memoryCache.put(key, entry);
                        Logger2.debug(StringDecoder.decode(""),
                                StringDecoder.decode("")
                                        + key);
                        return entry;
                    }
                }
            } catch (Throwable e) {
                Logger2.error(StringDecoder.decode(""),
                        StringDecoder.decode(""), e);
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                }
            }
            Logger2.debug(StringDecoder.decode(""),
                    StringDecoder.decode("")
                            + key);
            // This point is reached only after a logged read failure, and the caller gets null.
            return null;
        }
    }

    public synchronized String getHashedName(String url, int maxWidth,
                                             int maxHeight, ImageView.ScaleType scaleType) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A url that starts with a given decoded prefix has that first occurrence rewritten before
        // lookup and hashing.
        if (url.startsWith(StringDecoder.decode(""))) {
            url = url.replaceFirst(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        String key = keyMap.get(url);
        if (!TextUtils.isEmpty(key)) {
            return key;
        }
        // On a miss, the url is hashed with DigestUtils.hash and the result is remembered; a null
        // or empty value found in the map also leads to hashing again.
        key = DigestUtils.hash(url);
        keyMap.put(url, key);
        return key;
    }

    private static String getExternalDir() {
        if (TextUtils.isEmpty(cacheDirExternal)) {
            cacheDirExternal = createCacheDir(StringDecoder.decode(""));
        }
        return cacheDirExternal;
    }

    private static String createCacheDir(String diskCacheName) {
        if (TextUtils.isEmpty(diskCacheName))
            return "";
        // A setting value of 1 forces the directory under AdNet.getCacheDir; any other value
        // prefers the app's external cache directory.
        int cacheDir = AppContextHolder.getSettings().getCacheDirType();
        if (cacheDir == 1) {
            File cacheLocation = new File(AdNet.getCacheDir(AppContextHolder.getContext()), diskCacheName);
            cacheLocation.mkdirs();
            return cacheLocation.getAbsolutePath();
        }
        // External storage counts as usable when its state equals a decoded constant or, failing
        // that, when the storage is not removable.
        boolean hasExternalStorage = StringDecoder.decode("").equals(Environment.getExternalStorageState());
        if (!hasExternalStorage)
            hasExternalStorage = !Environment.isExternalStorageRemovable();
        String cacheLocation = "";
        File cacheFile = null;
        try {
            if (hasExternalStorage) {
                Logger2.debug(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                cacheFile = new File(AppContextHolder.getContext().getExternalCacheDir(), diskCacheName);
                cacheFile.mkdirs();
                cacheLocation = cacheFile.getAbsolutePath();
            }

            // Falls back to AdNet's cache directory when external storage was not usable.
            if (cacheFile == null) {
                File f = new File(AdNet.getCacheDir(AppContextHolder.getContext()), diskCacheName);
                f.mkdirs();
                cacheLocation = f.getAbsolutePath();
            }
        } catch (Throwable e) {

        }
        // An exception leaves cacheLocation as it was, possibly empty, which makes the directory
        // getters try again on their next call.
        return cacheLocation;
    }

    public static String getInternalDir() {
        if (TextUtils.isEmpty(cacheDirInternal)) {
            cacheDirInternal = createCacheDir(StringDecoder.decode(""));
        }
        return cacheDirInternal;
    }

    /**
     * Wraps the given array without copying it, so callers and the memory cache share the same
     * bytes.
     */
    public static class Entry {
        byte[] data;

        public Entry(byte[] data) {
            this.data = data;
        }
    }
}
