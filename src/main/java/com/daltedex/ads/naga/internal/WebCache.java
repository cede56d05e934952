/*
 * Lazily creates one process-wide disk cache under the app cache directory, using double-checked
 * locking on a volatile field so concurrent first calls build it once. If creation throws
 * IOException, null is returned and the next call tries again. CacheKeyResolver maps lookups to a
 * SHA-1 hex of its stored key.
 */
package com.daltedex.ads.naga.internal;

import static com.hunting.matrix_callershow.StringDecoder.strEx;

import com.daltedex.ads.naga.NagaAds;

import java.io.File;
import java.io.IOException;

public class WebCache {

    public static volatile Cache instance;

    public static Cache getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (WebCache.class) {
            if (instance != null) {
                return instance;
            }
            try {
                File baseDir = new File(NagaAds.getContext().getCacheDir(), strEx(""
                ));
                long freeDiskSpace = NagaUtils.getAvailableStorage(baseDir.getParent());
                // The size is a tenth of free space, clamped between 30 MB and 100 MB. For
                // example, 500 MB free gives 50 MB, 2 GB free gives 100 MB, and 100 MB free gives
                // 30 MB.
                long cacheSize = Math.max(Math.min(freeDiskSpace / 10, 100 * 1024 * 1024), 30
                    * 1024 * 1024);
                long size = cacheSize / 1024 / 1024;
                instance = new DiskCache(baseDir, cacheSize);
                String message = strEx("") + size + strEx("");
            } catch (IOException e) {
            }
            return instance;
        }
    }

    /**
     * Key resolver.
     */
    public static class CacheKeyResolver implements KeyMappingStore.KeyMapper {

        public String key;

        public CacheKeyResolver(String key) {
            this.key = key;
        }

        /**
         * The argument is ignored and only the stored key is hashed, so every lookup through one
         * resolver maps to the same entry.
         */
        @Override
        public String mapKey(String key) {
            return NagaUtils.sha1Hex(this.key);
        }
    }

    /**
     * Simple cache key marker interface.
     */
    public interface CacheKeyMarker {
    }

}
