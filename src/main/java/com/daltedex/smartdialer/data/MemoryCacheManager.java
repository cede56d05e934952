/*
 * One eager instance holds longs by key in a concurrent map, lost when the process ends.
 */
package com.daltedex.smartdialer.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values kept for this run of the app only.
 */
public class MemoryCacheManager {
    private static final MemoryCacheManager sInst = new MemoryCacheManager();
    private final ConcurrentHashMap<String, Long> mLongs = new ConcurrentHashMap<>();

    public static MemoryCacheManager getsInst() {
        return sInst;
    }

    public void setKeyLong(String key, long value) {
        // The same key overwrites; a null key throws a NullPointerException.
        mLongs.put(key, value);
    }
}
