/*
 * Stores and looks up TimedEntry records in a SQLite database at schema version 1, keyed by a
 * string. find runs a single-row query with the key as a bound argument and builds a TimedEntry
 * from the row's columns. save calls find first, then updates the matching row or inserts a new
 * one. onCreate runs one creation statement, and onUpgrade throws, so the database can only be
 * opened at version 1.
 */
package com.daltedex.ads.naga.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.hunting.matrix_callershow.StringDecoder;

public class AdCacheHelper extends SQLiteOpenHelper implements AdCacheStore {

    /**
     * Projection passed to the query in find; any column read there but missing here makes
     * getColumnIndexOrThrow throw IllegalArgumentException.
     */
    public static final String[] columns = {
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    public AdCacheHelper(Context context) {
        // The null cursor factory selects the default cursor; context is checked for null only
        // after super has received it.
        super(context, StringDecoder.decode(""), null, 1);
        Preconditions.requireNonNull((Object) context);
    }

    @Override
    public TimedEntry find(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
        Cursor cursor = null;
        try {
            // The key is bound as a selection argument rather than joined into the SQL, and only
            // the first matching row is read.
            cursor = getReadableDatabase().query(StringDecoder.decode(""), columns, StringDecoder.decode(""), new String[] { key }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return new TimedEntry(
                        cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))),
                        cursor.getLong(cursor.getColumnIndexOrThrow(StringDecoder.decode(""))),
                        cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode("")))
                );
            }
            return null;
        } finally {
            // Runs on both return paths and when the query throws, so the cursor is closed in
            // every case.
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            throw new NullPointerException();
        }
        db.execSQL(StringDecoder.decode(""));
    }

    /**
     * Throws when the database was opened at a version different from the stored one, so raising
     * the version passed to super without changing this fails at open.
     */
    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No upgrade
        throw new IllegalStateException(StringDecoder.decode(""));
    }

    @Override public void save(String key, TimedEntry entry) {
        if (key == null || entry == null) {
            throw new NullPointerException();
        }
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode(""), entry.key);
        values.put(StringDecoder.decode(""), entry.time);
        values.put(StringDecoder.decode(""), entry.value);

        // The existence check reuses find, so each save costs one read plus one write.
        boolean toUpdate = find(key) != null;
        if (toUpdate) {
            getWritableDatabase().update(StringDecoder.decode(""), values, StringDecoder.decode(""), new String[] { key });
        } else {
            getWritableDatabase().insert(StringDecoder.decode(""), null, values);
        }
    }
}
