/*
 * An in-memory singleton map of ints and strings, lost when the process ends; every access locks
 * the instance.
 */
package com.daltedex.lamech.common.utils;

import java.util.HashMap;
import java.util.Map;

/** Values the library keeps for the life of the process. */
public class LamechMemory {
    private static final LamechMemory sInstance = new LamechMemory();
    private final Map<String, Object> mValues = new HashMap<>();

    public static LamechMemory getInstance() {
        return sInstance;
    }

    public synchronized int getIntOrDefault(String key, int defValue) {
        Object value = mValues.get(key);
        // A missing key or a value of another type yields the default: after putString("k", "5"),
        // getIntOrDefault("k", 0) returns 0. Both types share one map, so a put replaces the other
        // type under the same key.
        return value instanceof Integer ? (Integer) value : defValue;
    }

    public synchronized void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public synchronized String getString(String key) {
        Object value = mValues.get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized void putString(String key, String value) {
        mValues.put(key, value);
    }
}
