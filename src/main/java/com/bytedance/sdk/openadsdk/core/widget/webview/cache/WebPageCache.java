/*
 * Persists cached web records through ContentProviderHelper and mirrors them in an LruCache that
 * every caller of the single instance shares. findPage reads memory first and falls back to the
 * provider, while loadAll reads every provider row; both put what they read into memory, so a
 * later findPage for that key needs no query. saveResource checks the provider for an existing
 * row, then updates or inserts and refreshes the memory copy. removeKeys drops keys from memory
 * and issues one provider delete per key. LruCache gets, puts and removes all happen inside
 * synchronized(lock), and every cursor that is opened is closed after use.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.model.CachedResource;
import com.bytedance.sdk.openadsdk.multipro.provider.ContentProviderHelper;
import com.bytedance.sdk.openadsdk.utils.Logger2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores cached web resources through the shared content provider and keeps
 * an in-memory LRU copy of them.
 */
class WebPageCache {
    /**
     * Written at most once, inside the class lock in getInstance; volatile lets the unlocked first
     * check see a fully built object.
     */
    private static volatile WebPageCache instance;
    /**
     * Guards access to the in-memory cache.
     */
    private Object lock = new Object();
    /**
     * In-memory cache of records, keyed by their item key; every entry counts as one.
     */
    private LruCache<String, CachedResource> cache = new LruCache<String, CachedResource>(2000) {
        @Override
        protected int sizeOf(String key, CachedResource value) {
            // Because weigh returns 1, the 2000 given to the constructor is a count of records,
            // and a put beyond it evicts the least recently accessed entry.
            return weigh(key, value);
        }

        protected int weigh(String key, CachedResource value) {
            return 1;
        }
    };
    /**
     * Keys of all records that have been loaded or stored.
     */
    private Set<String> recordKeys = Collections.synchronizedSet(new HashSet<String>());

    private WebPageCache() {
    }

    public static WebPageCache getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (WebPageCache.class) {
                if (instance == null) {
                    instance = new WebPageCache();
                }
            }
        }
        return instance;
    }

    /**
     * Looks up a record by key, first in memory and then in the provider.
     */
    CachedResource findPage(String key) {
        // A null or empty key returns null without touching memory or the provider.
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        CachedResource record = null;

        synchronized (lock) {
            // LruCache.get counts as an access and moves a hit to most recently used, which delays
            // its eviction.
            record = cache.get(String.valueOf(key));
        }
        // A memory hit returns at once, so the provider is queried only on a miss.
        if (record != null) {
            return record;
        }

        Context context = AppContextHolder.getContext();
        Cursor cursor = ContentProviderHelper.query(context, StringDecoder.decode(""), null, StringDecoder.decode(""), new String[]{}, null, null, null);
        // A null cursor returns null and caches nothing.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read; further rows are ignored, and an empty cursor leaves
            // record null.
            if (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String tag = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String urllist = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String urlgroup = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String domain = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String html = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                Long timestamp = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));

                record = new CachedResource()
                        .setCreativeId(id)
                        .setItemId(tag)
                        .setHtml(urllist)
                        .setUrl(urlgroup)
                        .setVersion(domain)
                        .setDomain(html)
                        .setTimestamp(timestamp);
                // The record is cached under the key column read from the row, so a later memory
                // lookup for that key finds it.
                synchronized (lock) {
                    cache.put(tag, record);
                }
                recordKeys.add(tag);
            }
        } catch (Throwable e) {
            Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            record = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return record;
    }

    /**
     * Collects the key column of every row the provider returns into a new set, without touching
     * the memory cache. Returns null for an empty key or a null cursor but an empty set when there
     * are no rows; read errors are not caught here, though the cursor is still closed.
     */
    Set<String> queryKeys(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        Set<String> keys = new HashSet<>();

        Cursor cursor = null;
        try {
            Context context = AppContextHolder.getContext();
            cursor = ContentProviderHelper.query(context, StringDecoder.decode(""), null, StringDecoder.decode(""), new String[]{}, null, null, null);
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                String tag = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                keys.add(tag);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keys;
    }

    /**
     * Loads every stored record and puts each one into the in-memory cache.
     */
    @NonNull
    List<CachedResource> loadAll() {
        List<CachedResource> list = new ArrayList<CachedResource>();
        Context context = AppContextHolder.getContext();
        Cursor cursor = ContentProviderHelper.query(context, StringDecoder.decode(""), null, null, null, null, null, null);
        // A null cursor gives the empty list, never null, so callers can test isEmpty directly.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String tag = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String urllist = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String urlgroup = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String domain = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String html = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                Long timestamp = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));

                CachedResource record = new CachedResource()
                        .setCreativeId(id)
                        .setItemId(tag)
                        .setHtml(urllist)
                        .setUrl(urlgroup)
                        .setVersion(domain)
                        .setDomain(html)
                        .setTimestamp(timestamp);

                list.add(record);
                synchronized (lock) {
                    // list.get(size - 1) is the record just added, so the returned list and memory
                    // hold the same object.
                    cache.put(tag, list.get(list.size() - 1));
                }
                recordKeys.add(tag);
            }
        } catch (Throwable e) {
            Logger2.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Inserts the record, or updates it when the provider already holds it.
     */
    void saveResource(CachedResource resource) {
        if (resource == null) {
            return;
        }
        // Records without an item id are skipped, because that id is the key used for memory and
        // the key set.
        if (TextUtils.isEmpty(resource.getItemId())) {
            return;
        }
        boolean exitst = false;
        Context context = AppContextHolder.getContext();
        Cursor cursor = ContentProviderHelper.query(context, StringDecoder.decode(""), null, StringDecoder.decode(""), new String[]{}, null, null, null);
        // A row count above zero selects update below; a null cursor or zero rows selects insert.
        if (cursor != null && cursor.getCount() > 0) {
            exitst = true;
        }
        // The cursor is closed before writing, and a failed close is swallowed so the write still
        // runs.
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                // a failed close does not affect the write below
            }
        }
        ContentValues value = new ContentValues();
        value.put(StringDecoder.decode(""), resource.getCreativeId());
        value.put(StringDecoder.decode(""), resource.getItemId());
        value.put(StringDecoder.decode(""), resource.getHtml());
        value.put(StringDecoder.decode(""), resource.getUrl());
        value.put(StringDecoder.decode(""), resource.getVersion());
        value.put(StringDecoder.decode(""), resource.getDomain());
        value.put(StringDecoder.decode(""), resource.getTimestamp());

        if (exitst) {
            ContentProviderHelper.update(AppContextHolder.getContext(), StringDecoder.decode(""), value, StringDecoder.decode(""), new String[]{});
        } else {
            ContentProviderHelper.insert(AppContextHolder.getContext(), StringDecoder.decode(""), value);
        }
        // The memory copy is replaced after either provider call, so a later findPage returns this
        // object without a query.
        synchronized (lock) {
            cache.put(resource.getItemId(), resource);
        }
        recordKeys.add(resource.getItemId());
    }

    /**
     * Removes the given keys from memory and from the provider.
     */
    void removeKeys(Set<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        // The set is copied to an array, and each key is then evicted from memory before its own
        // provider delete is issued.
        String[] staleIds = keys.toArray(new String[keys.size()]);
        if (staleIds.length > 0) {
            for (int i = 0; i < staleIds.length; i++) {
                evict(staleIds[i]);
                ContentProviderHelper.delete(AppContextHolder.getContext(), StringDecoder.decode(""), StringDecoder.decode(""), new String[]{});
            }
        }
    }

    /**
     * Removes a key from the in-memory cache only.
     */
    private void evict(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // An empty cache has nothing to remove, so the lock is not taken.
        if (cache == null || cache.size() <= 0) {
            return;
        }
        synchronized (lock) {
            cache.remove(key);
        }
    }

    /**
     * Rebuilds the string on every call by joining the results of the StringDecoder.decode calls
     * in order; the value is not stored.
     */
    public static String getTableName() {
        return StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("");
    }
}
