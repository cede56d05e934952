/*
 * Backs the provider with real SharedPreferences files, one file per store name, and keeps a
 * soft-referenced in-memory copy of values already read or written. Writes compare the new value
 * with the cached one and reach the file only when it differs. Reads check the cache first, then
 * load from the file using a type name and cache the result. The garbage collector may drop the
 * whole cache at any time and it is rebuilt lazily, so the file remains the source of truth.
 */
package com.bytedance.sdk.openadsdk.multipro.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SpCacheHelper {
    /**
     * A null context yields null so callers can stop early. Mode 0 is Context.MODE_PRIVATE.
     */
    private static SharedPreferences getPrefs(Context context, String path) {
        if (context == null)
            return null;
        return context.getSharedPreferences(safeName(path), 0);
    }

    /**
     * Maps a null or empty store name to one decoded default name, so every helper here resolves
     * the default store to the same file and cache entry.
     */
    private static String safeName(String s) {
        return TextUtils.isEmpty(s) ? StringDecoder.decode("") : s;
    }

    /**
     * Maps a store name to that store's key-to-value map. The SoftReference lets memory pressure
     * clear the cache. The outer map is concurrent, but the inner maps are plain HashMaps.
     */
    private static SoftReference<ConcurrentHashMap<String, Map<String, Object>>> cache;

    /**
     * A null result means the key is not cached, the cache was collected, or null itself was
     * cached; callers cannot tell these cases apart.
     */
    private static Object getCached(String spPath, String key) {
        SoftReference<ConcurrentHashMap<String, Map<String, Object>>> ref = cache;
        if (ref != null) {
            ConcurrentHashMap<String, Map<String, Object>> map = ref.get();
            if (map != null) {
                Map<String, Object> pathMap = map.get(safeName(spPath));
                if (pathMap != null)
                    return pathMap.get(key);
            }
        }
        return null;
    }

    /**
     * Recreates the outer map if it was never built or has been collected, then creates the
     * store's inner map the first time that store is used.
     */
    private static void putCached(String spPath, String key, Object value) {
        if (cache == null || cache.get() == null)
            cache = new SoftReference<>(new ConcurrentHashMap<String, Map<String, Object>>());
        String path = safeName(spPath);
        ConcurrentHashMap<String, Map<String, Object>> map = cache.get();
        if (map.get(path) == null)
            map.put(path, new HashMap<String, Object>());
        map.get(path).put(key, value);
    }

    /**
     * Empties the store's inner map in place instead of removing it, so later putCached calls
     * reuse the same map.
     */
    private static void clearCached(String spPath) {
        if (cache != null && cache.get() != null) {
            Map<String, Object> obj = cache.get().get(safeName(spPath));
            if (obj == null)
                return;
            obj.clear();
        }
    }

    /**
     * Skips the write when the cached value equals the new one. For example, writing 5 twice
     * reaches the file only once while the cache survives.
     */
    static synchronized <T> void putValue(Context context, String path, String key, T value) {
        SharedPreferences sp = getPrefs(context, path);
        if (sp == null)
            return;
        if (value.equals(getCached(path, key)))
            return;
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        if (value instanceof String)
            editor.putString(key, (String) value);
        if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        if (value instanceof Long)
            editor.putLong(key, (Long) value);
        if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the cache is updated after that.
        editor.apply();
        putCached(path, key, value);
    }


    /**
     * Produces the text that getType returns. A cached value is turned into text by string
     * concatenation. On a miss, the result of loadValue is cached first, and a null result becomes
     * the text null.
     */
    static String getValue(Context context, String path, String key, String value) {
        Object obj = getCached(path, key);
        if (obj != null)
            return obj + "";
        obj = loadValue(context, path, key, value);
        putCached(path, key, obj);
        return obj + "";
    }

    /**
     * Returns null when the key is absent, so the 0, false or null defaults of the typed getters
     * are never cached as stored values. Otherwise the type name, compared without regard to case
     * against decoded names, selects the typed getter, and an unmatched name returns null.
     */
    private static Object loadValue(Context mContext, String path, String key, String value) {
        path = safeName(path);
        if (!contains(mContext, path, key)) {
            return null;
        }
        if (value.equalsIgnoreCase(StringDecoder.decode("")))
            return getStringPref(mContext, path, key, null);
        else if (value.equalsIgnoreCase(StringDecoder.decode("")))
            return getBooleanPref(mContext, path, key, false);
        else if (value.equalsIgnoreCase(StringDecoder.decode("")))
            return getIntPref(mContext, path, key, 0);
        else if (value.equalsIgnoreCase(StringDecoder.decode("")))
            return getLongPref(mContext, path, key, 0);
        else if (value.equalsIgnoreCase(StringDecoder.decode("")))
            return getFloatPref(mContext, path, key, 0);
        else if (value.equalsIgnoreCase(StringDecoder.decode("")))
            return getStringPref(mContext, path, key, null);
        return null;
    }

    private static String getStringPref(Context context, String path, String key, String value) {
        SharedPreferences sp = getPrefs(context, path);
        if (sp == null)
            return value;
        return sp.getString(key, value);
    }

    private static int getIntPref(Context context, String path, String key, int value) {
        SharedPreferences sp = getPrefs(context, path);
        if (sp == null)
            return value;
        return sp.getInt(key, value);
    }

    private static float getFloatPref(Context context, String path, String key, float value) {
        SharedPreferences sp = getPrefs(context, path);
        if (sp == null)
            return value;
        return sp.getFloat(key, value);
    }

    private static boolean getBooleanPref(Context context, String path, String key, boolean value) {
        SharedPreferences sp = getPrefs(context, path);
        if (sp == null)
            return value;
        return sp.getBoolean(key, value);
    }

    private static long getLongPref(Context context, String path, String key, long value) {
        SharedPreferences sp = getPrefs(context, path);
        if (sp == null)
            return value;
        return sp.getLong(key, value);
    }

    static boolean contains(Context context, String path, String key) {
        SharedPreferences sp = getPrefs(context, path);
        if (sp == null || !sp.contains(key))
            return false;
        return true;
    }

    /**
     * Removes the key from the file, then from the cache only when that store's map exists and is
     * not empty. Any exception is swallowed.
     */
    static void remove(Context context, String path, String key) {
        try {
            SharedPreferences sp = getPrefs(context, path);
            if (sp == null)
                return;
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(key);
            edit.apply();
            if (SpCacheHelper.cache != null && SpCacheHelper.cache.get() != null) {
                path = safeName(path);
                if (TextUtils.isEmpty(path))
                    return;
                Map<String, Object> cacheMap = SpCacheHelper.cache.get().get(path);
                if (cacheMap != null && cacheMap.size() != 0) {
                    cacheMap.remove(key);
                    if (SpCacheHelper.cache != null && SpCacheHelper.cache.get() != null) {
                        SpCacheHelper.cache.get().put(path, cacheMap);
                    }
                }
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Clears the file and then empties that store's cached map, so later reads go back to the
     * file.
     */
    static void clear(Context mContext, String path) {
        SharedPreferences.Editor editor = getPrefs(mContext, path).edit();
        editor.clear();
        editor.apply();
        clearCached(path);
    }

    /**
     * Returns every entry in the store's file; the provider's query uses this to list all of them.
     */
    static Map<String, ?> getAll2(Context context, String path) {
        SharedPreferences sp = getPrefs(context, path);
        return sp.getAll();
    }
}
