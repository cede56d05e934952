/*
 * Opens the version-1 SQLite database behind DownloadEventCache. Its file name, schema and column
 * list all come from decoded strings, and columns is the projection the cache queries with.
 */
package com.ss.android.downloadlib.stats;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.hunting.matrix_callershow.StringDecoder;

public class DatabaseHelper extends SQLiteOpenHelper {
    static final String[] columns = new String[]{
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    };

    public DatabaseHelper(@Nullable Context context) {
        super(context, StringDecoder.decode(""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(""));
    }

    /**
     * Any version change runs one decoded statement and then onCreate, so the schema is rebuilt
     * from scratch.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(StringDecoder.decode(""));
        onCreate(db);
    }
}
