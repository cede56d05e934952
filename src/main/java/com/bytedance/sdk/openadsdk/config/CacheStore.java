/*
 * Keeps cache records in two layers: an in-memory map per record type and a SQLite table reached
 * through CacheDbHelper, shared through one process-wide instance. Reads check memory first and
 * fall back to the database, copying any row found back into memory. Saves and whole-type clears
 * update memory at once and queue their database writes on one background thread, so those writes
 * run in submission order. deleteKeys instead writes on the calling thread. Database errors are
 * swallowed, so callers just see a miss or a skipped write.
 */
package com.bytedance.sdk.openadsdk.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.executor.NamedThreadFactory;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CacheStore {
    private volatile static CacheStore instance;
    private final CacheDbHelper helper;
    /**
     * Only types 0 and 1 get a memory map. Records of any other type skip the memory layer and go
     * straight to the database.
     */
    private final SparseArray<Map<String, CacheEntry>> byType = new SparseArray<Map<String, CacheEntry>>(2);

    /**
     * Compiled lazily by the first save and reused with fresh bindings afterwards; only tasks on
     * the executor below touch it. That executor has no core threads, at most one worker and an
     * unbounded queue. Queued writes therefore run one at a time in order, and the thread exits
     * after 60 idle seconds.
     */
    private volatile SQLiteStatement insertStatement;
    // 用一条线程写入数据库
    private final Executor executor = new ThreadPoolExecutor(
            0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),
            new NamedThreadFactory(5, StringDecoder.decode("")));

    private CacheStore(Context context) {
        helper = new CacheDbHelper(context.getApplicationContext());

        byType.put(0, new ConcurrentHashMap<String, CacheEntry>());
        byType.put(1, new ConcurrentHashMap<String, CacheEntry>());
    }

    /**
     * Double-checked locking on the volatile field creates the store once. The context of the
     * first call wins, and contexts passed later are ignored.
     */
    public static CacheStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheStore.class) {
                if (instance == null) {
                    instance = new CacheStore(context);
                }
            }
        }
        return instance;
    }

    // 内存没有则尝试从数据库读取
    public CacheEntry load(String key, int type) {
        // A null or empty key returns null without touching memory or the database.
        if (!TextUtils.isEmpty(key)) {
            CacheEntry entry;
            // 内存
            final Map<String, CacheEntry> map = byType.get(type);
            entry = map == null ? null : map.get(key);
            if (entry != null) {
                return entry;
            }
            // 数据库查询
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                Cursor cursor = db.query(StringDecoder.decode(""),
                        null, StringDecoder.decode(""),
                        new String[]{key, String.valueOf(type)}, null, null, null, StringDecoder.decode(""));
                if (cursor != null) {
                    // Only the first row of the result becomes an entry. An empty result leaves
                    // entry null, and load returns null.
                    if (cursor.getCount() > 0 && cursor.moveToNext()) {
                        String fkey = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        int state = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                        String extra = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                        entry = new CacheEntry(fkey, path, state, type, extra);
                    }
                    cursor.close();
                }
                // 缓存到内存
                if (entry != null && map != null) {
                    // A row found in the database is kept in memory, so the next load of this key
                    // skips the query.
                    map.put(key, entry);
                }
                return entry;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    // asynchronize
    public void save(final CacheEntry entry) {
        // Memory is updated synchronously, so a load right after save sees the entry before the
        // database write has run.
        if (entry != null) {
            final Map<String, CacheEntry> map = byType.get(entry.type);
            if (map != null) {
                map.put(entry.key, entry);
            }
            // 异步保存
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // reuse
                        if (insertStatement == null) {
                            insertStatement = helper.getWritableDatabase().compileStatement(
                                    StringDecoder.decode(""));
                        } else {
                            insertStatement.clearBindings();
                        }

                        // A null key, path or extra makes bindString throw, and the catch swallows
                        // it. That entry then stays only in memory.
                        insertStatement.bindString(1, entry.key);
                        insertStatement.bindString(2, entry.path);
                        insertStatement.bindLong(3, entry.state);
                        insertStatement.bindLong(4, entry.type);
                        insertStatement.bindString(5, entry.extra);
                        insertStatement.executeInsert();
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }

    /**
     * Removes the given keys of one type from memory, then from the database in a single delete on
     * the calling thread. A null or empty collection does nothing.
     */
    public void deleteKeys(Collection<String> keys, int type) {
        final int keyCount;
        if (keys != null && !keys.isEmpty()) {
            keyCount = keys.size();
        } else {
            return;
        }

        // Holds every key followed by the type as the last argument. For keys {a, b} and type 1
        // the array is [a, b, "1"], and placeholders(2) supplies the matching slots.
        final String[] args = new String[keyCount + 1];
        // keys
        int index = -1;
        final Map<String, CacheEntry> map = byType.get(type);
        for (String key : keys) {
            if (map != null) {
                map.remove(key);
            }
            args[++index] = key;
        }
        // type
        args[++index] = String.valueOf(type);
        // delete
        try {
            helper.getWritableDatabase().delete(StringDecoder.decode(""),
                    StringDecoder.decode("") + placeholders(keyCount) + StringDecoder.decode("")
                            + StringDecoder.decode("") + StringDecoder.decode(""),
                    args);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds the placeholder run for count keys: one first piece, then count minus one further
     * pieces, so 3 keys give three pieces. Zero or less returns an empty string.
     */
    private String placeholders(int count) {
        if (count <= 0) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(count << 1);
        sb.append(StringDecoder.decode(""));
        for (int i = 1; i < count; ++i) {
            sb.append(StringDecoder.decode(""));
        }
        return sb.toString();
    }

    /**
     * Memory for the type is cleared at once. The database rows of that type are deleted later on
     * the write thread, after any saves already queued.
     */
    public void clearType(final int type) {
        final Map<String, CacheEntry> map = byType.get(type);
        if (map != null) {
            map.clear();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    helper.getWritableDatabase().delete(StringDecoder.decode(""),
                            StringDecoder.decode(""),
                            new String[]{String.valueOf(type)});
                } catch (Throwable ignored) {
                }
            }
        });
    }

}
