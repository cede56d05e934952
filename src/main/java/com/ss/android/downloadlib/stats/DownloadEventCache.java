/*
 * Keeps a small SQLite record of download ids paired with a URL taken from an event's extra JSON,
 * so that other code can ask whether a pair was recorded recently. addEvent inserts a row and then
 * runs a delete using a 14-day cutoff, the id and the URL. hasEvent queries with the same three
 * arguments. All three depend on the one writable database opened when the singleton is first
 * created; if that open fails, database stays null and they do nothing.
 */
package com.ss.android.downloadlib.stats;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.hunting.matrix_callershow.StringDecoder;
import com.ss.android.downloadlib.addownload.DownloadEnvironment;
import com.ss.android.downloadlib.utils.DownloadUtils;
import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import org.json.JSONObject;

public class DownloadEventCache {
    private SQLiteDatabase database;
    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to other
     * threads, and the inner null check stops two threads that both passed the outer check from
     * each creating a cache.
     */
    private static volatile DownloadEventCache instance;

    public static DownloadEventCache getInstance() {
        if (instance == null) {
            synchronized (DownloadEventCache.class) {
                if (instance == null) {
                    instance = new DownloadEventCache();
                }
            }
        }
        return instance;
    }

    /**
     * If opening the database throws, the error is logged and database stays null, which the guard
     * in each database method then catches.
     */
    private DownloadEventCache() {
        DatabaseHelper helper = new DatabaseHelper(DownloadEnvironment.getContext());
        try {
            database = helper.getWritableDatabase();
        } catch (Throwable t) {
            DownloadUtils.logException(t);
        }
    }

    /**
     * Reads one decoded global setting with default 0, where 1 means on and 2 means off; 0 or any
     * other value satisfies neither isSettingOn nor isSettingOff.
     */
    public boolean isSettingOn() {
        return DownloadSetting.getGlobal().optInt(StringDecoder.decode(""), 0) == 1;
    }

    public boolean isSettingOff() {
        return DownloadSetting.getGlobal().optInt(StringDecoder.decode(""), 0) == 2;
    }

    /**
     * url holds JSON text: one decoded field is read from it, and a row is stored only when that
     * field is non-empty. After the insert attempt, deleteEvent runs with the same arguments
     * whether or not the insert succeeded.
     */
    public void addEvent(long downloadId, String url) {

        if (database == null || !database.isOpen()) return;

        if (downloadId <= 0 || TextUtils.isEmpty(url)) return;

        try {
            JSONObject urlJsonObj = new JSONObject(url);
            String jsonUrl = urlJsonObj.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(jsonUrl)) return;

            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(""), downloadId);
            values.put(StringDecoder.decode(""), jsonUrl);
            values.put(StringDecoder.decode(""), System.currentTimeMillis());

            database.insert(StringDecoder.decode(""), null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        deleteEvent(downloadId, url);
    }

    /**
     * Returns true when the query with the cutoff, id and extracted URL yields at least one row.
     * Invalid JSON, an empty field, a closed database or any query error all give false, and the
     * cursor is closed in finally whenever it was opened.
     */
    public boolean hasEvent(long downloadId, String url) {

        if (database == null || !database.isOpen()) return false;

        if (downloadId <= 0 || TextUtils.isEmpty(url)) return false;

        boolean hasCache = false;

        Cursor cursor = null;

        try {
            JSONObject urlJsonObj = new JSONObject(url);
            String jsonUrl = urlJsonObj.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(jsonUrl)) return false;

            String selection = StringDecoder.decode("");
            String[] selectionArgs = new String[]{
                    // 14 days ago
                    String.valueOf(System.currentTimeMillis() - 1209600000L),
                    String.valueOf(downloadId),
                    jsonUrl
            };
            cursor = database.query(StringDecoder.decode(""), DatabaseHelper.columns, selection, selectionArgs, null, null, null, null);

            if (cursor.getCount() > 0) {
                hasCache = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hasCache;
    }

    /**
     * Runs a delete with the decoded where clause, passing the 14-day cutoff, the id and the
     * extracted URL as arguments; errors are printed and ignored.
     */
    private void deleteEvent(long downloadId, String url) {

        if (database == null || !database.isOpen()) return;

        if (downloadId <= 0 || TextUtils.isEmpty(url)) return;

        try {
            JSONObject urlJsonObj = new JSONObject(url);
            String jsonUrl = urlJsonObj.optString(StringDecoder.decode(""));
            if (TextUtils.isEmpty(jsonUrl)) return;

            String whereClause = StringDecoder.decode("");
            String[] whereArgs = new String[]{
                    // 14 days ago
                    String.valueOf(System.currentTimeMillis() - 1209600000L),
                    String.valueOf(downloadId),
                    jsonUrl
            };
            database.delete(StringDecoder.decode(""), whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
