/*
 * Stores event records in a table reached through ContentProviderHelper, so reads and writes go
 * through a content provider rather than a direct database handle. Rows hold an id and the
 * record's JSON, which loadEntries parses back into EventRecord objects, while deletes build SQL
 * with the chunked clause from buildInClause. Mutating methods lock on the instance, and the
 * enabled flag and count live in PreferenceHelper rather than in the table.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.PreferenceHelper;
import com.bytedance.sdk.openadsdk.eventcache.EventManager;
import com.bytedance.sdk.openadsdk.multipro.db.ContentProviderHelper;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils2;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 ContentProvider 读写事件缓存表。
 */
public class ProviderCacheStore implements CacheStore<EventManager.EventRecord> {

    private final Context context;
    protected final PreferenceHelper prefs;

    public ProviderCacheStore(Context context) {
        this.context = context;
        // prefs is built through getContext(), so a null context falls back to the application
        // context for preferences too.
        this.prefs = PreferenceHelper.getInstance(this.getContext());
    }

    public Context getContext() {
        return context == null ? AppContextHolder.getContext() : context;
    }

    public String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public List<EventManager.EventRecord> loadEntries(int max, String orderByColumn) {
        String orderBy = null;
        // An order clause is formed only when max is positive and a column is given, with max
        // appended after it; otherwise the query has no ordering.
        if (max > 0 && !TextUtils.isEmpty(orderByColumn)) {
            orderBy = orderByColumn + StringDecoder.decode("") + max;
        }
        List<EventManager.EventRecord> list = new LinkedList<>();
        Cursor cursor = ContentProviderHelper.query(getContext(), getTableName(), new String[]{}, null, null, null, null, orderBy);//数据库查询功能
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String eventId = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String json = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    // Rows whose stored text is not valid JSON are skipped silently, so the list
                    // can be shorter than the row count.
                    try {
                        JSONObject data = new JSONObject(json);
                        list.add(new EventManager.EventRecord(eventId, data));
                    } catch (JSONException ignore) {
                    }
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    @Override
    public void save(EventManager.EventRecord record) {
        synchronized (this) {
            ContentValues cv = new ContentValues();
            cv.put(StringDecoder.decode(""), record.eventId);
            // A null data object is stored as an empty string, which loadEntries would later fail
            // to parse and skip.
            cv.put(StringDecoder.decode(""), record.data != null ? record.data.toString() : "");
            // Each row also gets the insert time in milliseconds and a zero in a fourth column.
            cv.put(StringDecoder.decode(""), System.currentTimeMillis());
            cv.put(StringDecoder.decode(""), 0);
            ContentProviderHelper.insert(this.getContext(), getTableName(), cv);
        }
    }

    @Override
    public void deleteEntries(List<EventManager.EventRecord> records) {
        synchronized (this) {
            // A null or empty list returns before any SQL is run.
            if (CollectionUtils2.isEmpty(records)) {
                return;
            }
            List<String> idList = new LinkedList<>();
            for (EventManager.EventRecord item : records) {
                idList.add(item.eventId);
            }
            String eventTableName = getTableName();
            // Ids are grouped into chunks of up to 1000, so no single clause group lists more
            // values than that.
            String sql = StringDecoder.decode("") + eventTableName + StringDecoder.decode("") + buildInClause(StringDecoder.decode(""), idList, 1000, true);

            ContentProviderHelper.execSql(getContext(), sql);
        }
    }

    @Override
    public void trimExpired(int maxCount, long maxAgeMs) {
        synchronized (this) {
            // deleteExpired is itself synchronized on this, so the nested lock is reentrant and
            // cannot deadlock.
            deleteExpired(maxCount, maxAgeMs);
        }
    }

    private synchronized void deleteExpired(int maxCount, long maxAgeMs) {
        long ageSec = System.currentTimeMillis() - maxAgeMs;
        ContentProviderHelper.delete(this.getContext(), getTableName(), StringDecoder.decode(""), new String[]{});
    }

    @Override
    public void saveAndTrim(List<EventManager.EventRecord> records, int maxCount, long maxAgeMs) {
        synchronized (this) {
            if (CollectionUtils2.isEmpty(records)) {
                return;
            }
            // Inserts nothing: rows whose ids match are deleted, then the expiry delete runs, and
            // any exception from either step is ignored.
            try {
                deleteByKeys(records);
                deleteExpired(maxCount, maxAgeMs);
            } catch (Exception ignore) {
            }
        }
    }

    @VisibleForTesting
    private void deleteByKeys(List<EventManager.EventRecord> records) {
        synchronized (this) {
            List<String> idList = new LinkedList<>();
            for (EventManager.EventRecord item : records) {
                idList.add(item.eventId);
            }
            String eventTableName = getTableName();
            // Builds a longer statement from several decoded pieces, ending with the same chunked
            // id clause as deleteEntries.
            String sql = StringDecoder.decode("") + eventTableName + StringDecoder.decode("") + StringDecoder.decode("") +
                    StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") + StringDecoder.decode("") +
                    buildInClause(StringDecoder.decode(""), idList, 1000, true);
            ContentProviderHelper.execSql(getContext(), sql);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The enabled flag and the count are kept in preferences and read back as false and 0 when
        // never written.
        prefs.putBoolean(StringDecoder.decode(""), enabled);
    }

    @Override
    public boolean isEnabled() {
        return prefs.getBoolean(StringDecoder.decode(""), false);
    }

    @Override
    public int getCount() {
        return prefs.getInt(StringDecoder.decode(""), 0);
    }

    @Override
    public void setCount(int count) {
        prefs.putInt(StringDecoder.decode(""), count);
    }

    public static String getCreateTableSql() {
        // Concatenates decoded fragments into the table definition; being static, it can be called
        // without an instance.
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
                StringDecoder.decode("");
    }

    // 按每组最多 groupSize（不超过 1000）个值拼接条件子句
    private static String buildInClause(String columnName, List<?> value, int groupSize, boolean in) {
        // The in flag picks one pair of operator and joiner strings, the other branch another; sp
        // joins consecutive chunk clauses.
        String symbol;
        String sp;
        if (in) {
            symbol = StringDecoder.decode("");
            sp = StringDecoder.decode("");
        } else {
            symbol = StringDecoder.decode("");
            sp = StringDecoder.decode("");
        }
        int max = 1000;
        int len = Math.min(groupSize, max);
        int size = value.size();
        // Chunk count is a ceiling division: for 2500 ids and groupSize 1000, len is 1000 and
        // maxLoop is 3, covering index ranges 0–1000, 1000–2000 and 2000–2500. groupSize must be
        // positive, or the modulo throws ArithmeticException.
        int maxLoop = size % len == 0 ? (size / len) : (size / len + 1);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < maxLoop; i++) {
            int start = i * len;
            int end = Math.min(start + len, size);
            // Each chunk's values are joined by their toString forms and wrapped between two
            // decoded strings after the column and operator.
            String st = TextUtils.join(StringDecoder.decode(""), value.subList(start, end));
            st = defaultIfEmpty(st, "");
            if (i != 0) {
                all.append(sp);
            }
            all.append(columnName).append(symbol).append(StringDecoder.decode("")).append(st).append(StringDecoder.decode(""));
        }
        String q = all.toString();
        // An empty list gives zero chunks and an empty string, so a fallback clause with the
        // column and operator is returned instead.
        q = defaultIfEmpty(q, columnName + symbol + StringDecoder.decode(""));
        return q;
    }

    private static String defaultIfEmpty(String target, String defaultValue) {
        return TextUtils.isEmpty(target) ? defaultValue : target;
    }
}
