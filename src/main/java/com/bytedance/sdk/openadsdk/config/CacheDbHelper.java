/*
 * Opens the SQLite database behind the cache records at schema version 3. A new database runs the
 * create statement, and an older one runs a migration path.
 */
package com.bytedance.sdk.openadsdk.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hunting.matrix_callershow.StringDecoder;

public class CacheDbHelper extends SQLiteOpenHelper {
    public CacheDbHelper(Context context) {
        super(context, StringDecoder.decode(""), null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(StringDecoder.decode(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Versions 1 and 2 each run their own statements. Any other old version runs one statement
        // and then repeats onCreate.
        if (oldVersion == 1) {
            sqLiteDatabase.execSQL(StringDecoder.decode(""));
            sqLiteDatabase.execSQL(StringDecoder.decode(""));
        } else if (oldVersion == 2) {
            sqLiteDatabase.execSQL(StringDecoder.decode(""));
        } else {
            sqLiteDatabase.execSQL(StringDecoder.decode(""));
            onCreate(sqLiteDatabase);
        }
    }
}
