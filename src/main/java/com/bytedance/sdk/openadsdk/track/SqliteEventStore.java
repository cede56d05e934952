/*
 * Persists TrackEvent records through ContentProviderHelper, one row per event, holding its key,
 * URL, OM flag and remaining resend count. Rows are updated and deleted by the event key. Every
 * data method is synchronized on the store instance, so concurrent TrackTasks sharing one store
 * run their reads and writes one at a time. getCreateSql returns the statement text that creates
 * the table.
 */
package com.bytedance.sdk.openadsdk.track;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bytedance.sdk.openadsdk.multipro.provider.ContentProviderHelper;

import com.hunting.matrix_callershow.StringDecoder;

import java.util.LinkedList;
import java.util.List;

/**
 * 待上报事件数据库的存储类
 * 主要规则：
 * 1.对于来客户端的埋点，先存库，如果上报成功，再移除，失败，则重试：
 * 规则，一个事件可以重发5次。5次还不成功，从数据库中删除，如果有一次成功，也从数据库中删除
 */
public class SqliteEventStore implements EventStore {
    /**
     * Passed to every ContentProviderHelper call.
     */
    private Context context;

    public SqliteEventStore(Context context) {
        this.context = context;
    }

    @Override
    public synchronized List<TrackEvent> queryEvents() {
        // The result is an empty list, never null, when the query returns no cursor or no rows.
        List<TrackEvent> rst = new LinkedList<>();
        Cursor cursor = ContentProviderHelper.query(context,
                StringDecoder.decode(""),
                null, null, null, null, null, null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String key = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    String url = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
                    // The OM flag is stored as 1 or 0 by insertEvent and updateEvent; any positive
                    // value reads back as true.
                    boolean isOMEvent = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(""))) > 0;
                    int resendCount = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("")));
                    rst.add(new TrackEvent(key, url, isOMEvent, resendCount));
                }
            }
        } finally {
            // Runs even if a column lookup throws, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rst;
    }

    @Override
    public synchronized void insertEvent(TrackEvent event) {
        // Stores the OM flag as an integer, 1 for true and 0 for false, which queryEvents reads
        // back with > 0.
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(""), event.getKey());
        contentValues.put(StringDecoder.decode(""), event.getUrl());
        contentValues.put(StringDecoder.decode(""), event.isOMEvent() ? 1 : 0);
        contentValues.put(StringDecoder.decode(""), event.getResendCount());
        ContentProviderHelper.insert(context, StringDecoder.decode(""), contentValues);
    }

    @Override
    public synchronized void updateEvent(TrackEvent event) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(""), event.getKey());
        contentValues.put(StringDecoder.decode(""), event.getUrl());
        contentValues.put(StringDecoder.decode(""), event.isOMEvent() ? 1 : 0);
        contentValues.put(StringDecoder.decode(""), event.getResendCount());
        ContentProviderHelper.update(context, StringDecoder.decode(""),
                contentValues, StringDecoder.decode(""), new String[]{event.getKey()});
    }

    @Override
    public synchronized void deleteEvent(TrackEvent event) {
        // Selects the row by the event key, passed as a selection argument rather than built into
        // the clause text.
        ContentProviderHelper.delete(context, StringDecoder.decode(""),
                StringDecoder.decode(""), new String[]{event.getKey()});
    }

    public static String getCreateSql() {
        // The fragments are joined into a single statement string.
        return StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("")
                + StringDecoder.decode("");
    }
}
