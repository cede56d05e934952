/*
 * Persists a_2 events in a table reached through the multipro helper, and keeps a boolean flag and
 * an int counter in the d_2 preference store. Inserts write the id, the serialised payload, the
 * creation time and a zero counter. Reads rebuild events from the id and payload columns. Deletes
 * and updates are raw SQL strings whose id lists are split into chunks by the private a(String,
 * List, int, boolean). The table writes are synchronized on the instance, so calls from different
 * threads run one after another.
 */
package com.bytedance.sdk.openadsdk.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.d_2;
import com.bytedance.sdk.openadsdk.utils.s;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class f implements e<a_2> {
    private final d_2 b_3;

    private final Context a;

    /**
     * When the store was built with a null context, falls back to core.p.a(); every table call
     * goes through here.
     */
    public Context c() {
        if (a != null) {
            return a;
        }

        return com.bytedance.sdk.openadsdk.core.p.a();
    }

    /**
     * d_2 is bound through c(), so the preference store uses the same fallback context as the
     * table calls.
     */
    public f(Context context) {
        this.a = context;
        this.b_3 = d_2.a(c());
    }

    /**
     * The limit is appended to the order text, so it only takes effect when both are given. For
     * example, limit 100 with a non-empty order becomes order + decoded separator + "100". With
     * limit 0 or an empty order, sortOrder stays null and every row is returned.
     */
    @Override
    public List<a_2> a(int limit, String order) {
        String sortOrder = null;
        if (limit > 0 && !TextUtils.isEmpty(order)) {
            sortOrder = order + StringDecoder.decode("") + limit;
        }

        List<a_2> result = new LinkedList<>();

        Cursor cursor = null;
        try {
            cursor = com.bytedance.sdk.openadsdk.multipro.a.a_2.a(c(), StringDecoder.decode(""),
                    new String[]{}, null, null, null, null, sortOrder);
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                String payload = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                JSONObject payloadObject;
                // A row whose payload is not valid JSON is skipped, so one bad row does not fail
                // the whole read.
                try {
                    payloadObject = new JSONObject(payload);
                    a_2 record = new a_2(id, payloadObject);
                    result.add(record);
                } catch (JSONException ignored) {
                }
            }

        } finally {
            // The finally block closes the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    public synchronized void a(a_2 event) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), event.a);
        values.put(StringDecoder.decode(""), event.b_3 == null ? "" : event.b_3.toString());
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        values.put(StringDecoder.decode(""), 0);
        com.bytedance.sdk.openadsdk.multipro.a.a_2.a(getContextForInsert(), StringDecoder.decode(""), values);
    }

    private Context getContextForInsert() {
        return c();
    }

    @Override
    public void a(List<a_2> events) {
        synchronized (this) {
            if (s.a(events)) {
                return;
            }
            List<String> ids = new LinkedList<>();
            for (a_2 event : events) {
                ids.add(event.a);
            }
            // The ids become a chunked clause of at most 1000 ids per chunk, appended to a decoded
            // statement prefix.
            String sql = StringDecoder.decode("") + a(StringDecoder.decode(""), ids, 1000, true);
            com.bytedance.sdk.openadsdk.multipro.a.a_2.a(c(), sql);
        }
    }

    @Override
    public synchronized void a(int maxRetries, long maxAge) {
        b(maxRetries, maxAge);
    }

    private synchronized void b(int maxRetries, long maxAge) {
        long minCreated = System.currentTimeMillis() - maxAge;

        com.bytedance.sdk.openadsdk.multipro.a.a_2.a(c(), StringDecoder.decode(""), StringDecoder.decode(""),
                new String[]{});
    }

    @Override
    public synchronized void a(List<a_2> events, int maxRetries, long maxAge) {
        if (s.a(events)) {
            return;
        }

        try {
            b(events);
            b(maxRetries, maxAge);
        } catch (Exception ignored) {
        }
    }

    @VisibleForTesting
    private void b(List<a_2> events) {
        synchronized (this) {
            List<String> ids = new LinkedList<>();
            for (a_2 event : events) {
                ids.add(event.a);
            }

            // The ids are handled the same way as in the delete path: a decoded statement followed
            // by the chunked id clause.
            String sql = StringDecoder.decode("") +
                    StringDecoder.decode("") + StringDecoder.decode("") +
                    StringDecoder.decode("") + StringDecoder.decode("") +
                    StringDecoder.decode("") + StringDecoder.decode("") +
                    StringDecoder.decode("") +
                    a(StringDecoder.decode(""), ids, 1000, true);
            com.bytedance.sdk.openadsdk.multipro.a.a_2.a(c(), sql);
        }
    }

    /**
     * g persists its backoff flag through this pair and reads it back at restore; the default is
     * false.
     */
    @Override
    public void a(boolean value) {
        b_3.a(StringDecoder.decode(""), value);
    }

    @Override
    public boolean a() {
        return b_3.b(StringDecoder.decode(""), false);
    }

    /**
     * g persists its failure count through this pair; when nothing has been stored, the count
     * reads as 0.
     */
    @Override
    public int b() {
        return b_3.b(StringDecoder.decode(""), 0);
    }

    @Override
    public void a(int value) {
        b_3.a(StringDecoder.decode(""), value);
    }

    public static String d() {
        return StringDecoder.decode("") +
                StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") + StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("") +
                StringDecoder.decode("");
    }

    /**
     * Splits items into ceil(total / size) chunks, where size is min(maxInSize, 1000). For
     * example, 2500 ids with maxInSize 1000 give chunks [0,1000), [1000,2000) and [2000,2500).
     * Each chunk is written as column + leftTag + decoded opener + joined ids + decoded closer,
     * and rightTag is placed between consecutive chunks.
     */
    private static String a(String column, List<?> items, int maxInSize, boolean mergeOr) {
        String leftTag = StringDecoder.decode(mergeOr ? "" : "");
        String rightTag = StringDecoder.decode(mergeOr ? "" : "");

        StringBuilder inSql = new StringBuilder();
        // Capped at 1000, so a larger maxInSize still yields chunks of at most 1000.
        int subSize = Math.min(maxInSize, 1000);
        int totalSize = items.size();
        int count = totalSize / subSize;
        if (totalSize % subSize != 0) {
            count++;
        }

        for (int i = 0; i < count; i++) {
            int start = i * subSize;
            int end = Math.min(start + subSize, totalSize);
            String joined = a(TextUtils.join(StringDecoder.decode(""), items.subList(start, end)), "");

            if (i != 0) {
                inSql.append(rightTag);
            }
            inSql.append(column).append(leftTag).append(StringDecoder.decode("")).append(joined).append(StringDecoder.decode(""));
        }

        // With no items, count is 0 and inSql is empty, so the fallback column + leftTag + decoded
        // text is returned.
        return a(inSql.toString(), column + leftTag + StringDecoder.decode(""));
    }

    private static String a(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }
}
